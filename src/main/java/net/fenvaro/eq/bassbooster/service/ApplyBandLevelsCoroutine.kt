package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.MainActivity
import unnamed.ActionConfig
import unnamed.EqualizerPrefs
import unnamed.EqualizerPresets
import unnamed.IntentHelper
import unnamed.ThemeManager

/**
 * levels must hold at least EqualizerPresets.presets.getBandCount() entries, or the loop throws on a short array.
 */
internal suspend fun applyBandLevelsCoroutine(service: EQService, levels: IntArray) {
    for (i in 0 until EqualizerPresets.presets.getBandCount()) {
        service.eqAudioEffect.applyBandLevel(i, levels[i])
    }

    EqualizerPrefs.setPresetPosition(service, ThemeManager.getCurEqPosition())
    // The levels are a preset's, so custom mode ends.
    EqualizerPrefs.setCustomEq(service, false)

    // UI refresh and broadcasts run on the main thread
    withContext(Dispatchers.Main) {
        service.refreshNotification()
        service.presetsWidget?.performUpdate(service.applicationContext)

        if (!service.eqAudioEffect.isEqualizerEnabled) {
            // Turns the equalizer on when a band is changed while it is off.
            service.handleCommand(true, -1)
        }

        // The broadcast is only sent while MainActivity has a live instance.
        if (MainActivity.instance != null) {
            service.sendBroadcast(
                IntentHelper.createIntent(service, ActionConfig.getInstance(service).getPresetResetAction())
            )
        }
    }
}
