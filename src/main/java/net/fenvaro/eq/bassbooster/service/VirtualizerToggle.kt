/*
 * Switches the virtualizer in the service's audio effect. It first recomputes chain creation from
 * the new value and the other effect flags, then broadcasts the stored virtualizer state and
 * refreshes the notification and switch widget on the main thread.
 */
package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActionConfig
import unnamed.IntentHelper

suspend fun EQService.VirtualizerToggle(enable: kotlin.Boolean, service: EQService) {
    if (enable) {
        // Enabling a virtualizer that is already on returns before any broadcast. Disabling always
        // proceeds.
        if (service.eqAudioEffect.isVirtualizerEnabled()) {
            return;
        }
    }

    val equalizerController = service.eqAudioEffect;
    // The audio effect chain stays on while any single effect is enabled
    val chainEnabled = equalizerController.isEqualizerEnabled() || equalizerController.isBassBoostEnabled() || enable || equalizerController.loudnessEnabled
    equalizerController.setEqualizerCreated(chainEnabled)

    equalizerController.setVirtualizerEnabled(enable)
    service.enableEffectIfAllowed();

    val intent = IntentHelper.createIntent(service, ActionConfig.getInstance(service).getVirtualizerStateAction())
    intent.putExtra("bundle_is_virtualizer_enable", equalizerController.isVirtualizerEnabled());

    service.sendBroadcast(intent);
    withContext(Dispatchers.Main) {
        SwitchWidgetRefresh(service);
    }
}
