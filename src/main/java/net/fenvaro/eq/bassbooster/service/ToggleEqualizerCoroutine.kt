package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActionConfig
import unnamed.IntentHelper

class ToggleEqualizerCoroutine(private val enabled: Boolean, private val service: EQService) {
    suspend fun invokeWith() {
        // Enabling when effects are already on is a no-op, so repeated enable requests skip the
        // broadcasts and widget refresh.
        if (enabled && service.eqAudioEffect.areEffectsEnabled()) return
        var enabled2 = enabled
        // When disabling, the shared flag stays on only if a loudness enhancer is still present.
        if (!enabled) {
            enabled2 = service.eqAudioEffect.hasLoudnessEnhancer()
        }
        // The shared flag is set before the effects flag and callEnableEffect, so the enable step
        // sees both in their final state.
        service.eqAudioEffect.setEqualizerCreated(enabled2)
        service.eqAudioEffect.setEffectsEnabled(enabled)
        service.enableEffectIfAllowed()
        // Widget and theme updates run on the main thread; the broadcasts below run on the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            if (service.switchWidget != null) {
                service.switchWidget!!.updateSwitchState(service)
            }
            if (service.presetsWidget != null) {
                service.presetsWidget!!.performUpdate(service)
            }
            service.onNightModeChanged()
        }
        // A failure building or sending any broadcast is only logged, so later broadcasts may be
        // skipped but the notification update still runs.
        try {
            val intent = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getEqualizerStateAction()
            )
            // Each extra is read back from the effect after the change, so receivers get the
            // resulting state rather than the requested one.
            intent.putExtra(
                "bundle_is_equalizer_enable",
                service.eqAudioEffect.isEqualizerEnabled
            )
            service.sendBroadcast(intent)
            val intent2 = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getBassStateAction()
            )
            intent2.putExtra(
                "bundle_is_bass_enable",
                service.eqAudioEffect.isBassBoostEnabled
            )
            service.sendBroadcast(intent2)
            val intent4 = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getVirtualizerStateAction()
            )
            intent4.putExtra(
                "bundle_is_virtualizer_enable",
                service.eqAudioEffect.isVirtualizerEnabled
            )
            service.sendBroadcast(intent4)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        service.onNightModeChanged()
    }
}
