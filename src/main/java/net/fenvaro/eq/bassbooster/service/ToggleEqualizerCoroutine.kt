/*
 * Turns the equalizer effects on or off and updates the shared chain flag, then refreshes widgets
 * and the notification on the main thread. It finally broadcasts the equalizer, bass and
 * virtualizer states so listeners can resynchronise all three.
 */
package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActionConfig
import unnamed.IntentHelper

class ToggleEqualizerCoroutine(private val enabled: Boolean, private val service: EQService) {
    suspend fun invokeWith() {
        // Enabling while effects are already on returns early; a disable request always proceeds.
        if (enabled && service.eqAudioEffect.areEffectsEnabled()) return
        var chainEnabled = enabled
        // When disabling, the chain stays created only if a loudness enhancer remains; for
        // example, enabled=false with an enhancer present gives true.
        if (!enabled) {
            chainEnabled = service.eqAudioEffect.hasLoudnessEnhancer()
        }
        service.eqAudioEffect.setEqualizerCreated(chainEnabled)
        service.eqAudioEffect.setEffectsEnabled(enabled)
        service.enableEffectIfAllowed()
        withContext(Dispatchers.Main) {
            if (service.switchWidget != null) {
                service.switchWidget!!.updateSwitchState(service)
            }
            if (service.presetsWidget != null) {
                service.presetsWidget!!.performUpdate(service)
            }
            service.refreshNotification()
        }
        // Any exception while building or sending the three broadcasts is printed and swallowed,
        // so the final notification refresh still runs.
        try {
            val intent = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getEqualizerStateAction()
            )
            intent.putExtra(
                "bundle_is_equalizer_enable",
                service.eqAudioEffect.isEqualizerEnabled
            )
            service.sendBroadcast(intent)
            val bassIntent = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getBassStateAction()
            )
            bassIntent.putExtra(
                "bundle_is_bass_enable",
                service.eqAudioEffect.isBassBoostEnabled
            )
            service.sendBroadcast(bassIntent)
            val virtualizerIntent = IntentHelper.createIntent(
                service,
                ActionConfig.getInstance(service).getVirtualizerStateAction()
            )
            virtualizerIntent.putExtra(
                "bundle_is_virtualizer_enable",
                service.eqAudioEffect.isVirtualizerEnabled
            )
            service.sendBroadcast(virtualizerIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after the broadcasts, on whatever dispatcher called invokeWith, unlike the earlier
        // refresh inside withContext.
        service.refreshNotification()
    }
}
