/*
 * Saves the chosen preset index and redraws the presets widget if one exists. It then broadcasts a
 * UI update and refreshes the notification, and it sets notification state again when the
 * equalizer is off.
 */
package net.fenvaro.eq.bassbooster.service

import unnamed.IntentHelper
import unnamed.ThemeManager

class NotifyPresetUpdateCoroutine(private val presetIndex: Int, private val service: EQService) {
    suspend fun invokeWith() {
        ThemeManager.setCurEqPosition(presetIndex)
        if (service.presetsWidget != null) {
            service.presetsWidget!!.performUpdate(service)
        }
        service.sendBroadcast(IntentHelper.createIntent(service, "equalizer.bass.volume.boosternotify_widget_preset_update_ui"))
        service.refreshNotification()
        if (!service.eqAudioEffect.isEqualizerEnabled) {
            service.setNotificationState(true, -1)
        }
    }
}
