/*
 * Switches the equalizer in the service's audio effect. It first recomputes whether the effect
 * chain should exist from the new value and the bass boost, virtualizer and loudness flags, then
 * broadcasts the stored equalizer state and refreshes the preset and switch UI on the main thread.
 */
package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActionConfig
import unnamed.IntentHelper

suspend fun EQService.EqualizerToggle(enable: kotlin.Boolean, service: EQService) {
    if (enable) {
        // Enabling an equalizer that is already on returns at once, with no broadcast. Disabling
        // always runs.
        if (service.eqAudioEffect.isEqualizerEnabled()) {
            return;
        }
    }

    val equalizerController = service.eqAudioEffect;
    // The audio effect chain stays on while any single effect is enabled
    val chainEnabled = enable || equalizerController.isBassBoostEnabled() || equalizerController.isVirtualizerEnabled() || equalizerController.loudnessEnabled
    equalizerController.setEqualizerCreated(chainEnabled)

    equalizerController.setEqualizerEnabled(enable)
    service.enableEffectIfAllowed();

    val intent = IntentHelper.createIntent(service, ActionConfig.getInstance(service).getEqualizerStateAction())
    intent.putExtra("bundle_is_equalizer_enable", equalizerController.isEqualizerEnabled());

    service.sendBroadcast(intent);
    withContext(Dispatchers.Main) {
        UpdatePresetAndSwitchCoroutine(enable, service).invokeWith();
    }
}
