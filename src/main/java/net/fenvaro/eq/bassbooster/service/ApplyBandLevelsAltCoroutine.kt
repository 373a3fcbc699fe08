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
 * levels needs at least EqualizerPresets.presets.getBandCount() entries, or indexing past its end throws.
 */
internal suspend fun applyBandLevelsAltCoroutine(service: EQService, levels: IntArray) {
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
            // Enables the equalizer when a band changes while it is switched off.
            service.handleCommand(true, -1)
        }

        // Skips the broadcast when no MainActivity instance exists.
        if (MainActivity.instance != null) {
            service.sendBroadcast(
                IntentHelper.createIntent(service, ActionConfig.getInstance(service).getPresetResetAction())
            )
        }
    }
}
