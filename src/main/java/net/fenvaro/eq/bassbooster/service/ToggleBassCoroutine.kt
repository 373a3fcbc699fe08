/*
 * Turns bass boost on or off and keeps the shared effect chain created while any effect still
 * needs it. It broadcasts the resulting bass state, then refreshes the notification and switch
 * widget on the main thread.
 */
package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActionConfig
import unnamed.IntentHelper

class ToggleBassCoroutine(private val enabled: Boolean, private val service: EQService) {
    suspend fun invokeWith() {
        // Enabling a bass boost that is already on does nothing; a disable request always runs.
        if (enabled && service.eqAudioEffect.isBassBoostEnabled) return
        // On when bass is being enabled or any other effect is still active
        val chainEnabled =
            ((service.eqAudioEffect.isEqualizerEnabled) || (enabled) || (service.eqAudioEffect.isVirtualizerEnabled) || (service.eqAudioEffect.hasLoudnessEnhancer()))
        service.eqAudioEffect.setEqualizerCreated(chainEnabled)
        service.eqAudioEffect.setBassBoostEnabled(enabled)
        service.enableEffectIfAllowed()
        val intent = IntentHelper.createIntent(
            service,
            ActionConfig.getInstance(service).getBassStateAction()
        )
        // Sends the state read back from the effect, not the requested flag.
        intent.putExtra("bundle_is_bass_enable", service.eqAudioEffect.isBassBoostEnabled)
        service.sendBroadcast(intent)
        withContext(Dispatchers.Main) {
            service.refreshNotification()
            if (service.switchWidget != null) {
                service.switchWidget!!.updateSwitchState(service)
            }
        }
    }
}
