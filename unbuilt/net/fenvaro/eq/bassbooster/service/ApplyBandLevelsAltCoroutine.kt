package net.fenvaro.eq.bassbooster.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.MainActivity
import unnamed.BroadcastActions
import unnamed.EqualizerBands
import unnamed.EqualizerPrefs
import unnamed.IntentHelper
import unnamed.ThemeManager

/**
 * levels needs at least EqualizerBands.count() entries, or indexing past its end throws.
 */
internal suspend fun applyBandLevelsAltCoroutine(service: EQService, levels: IntArray) {
    for (i in 0 until EqualizerBands.count()) {
        // Index and level are cast to Short, so out-of-range values wrap rather than clamp.
        service.eqAudioEffect.applyBandLevel(i.toShort(), levels[i].toShort())
    }

    EqualizerPrefs.saveTheme(service, ThemeManager.current())
    // Manual band levels clear the preset flag, since they no longer match any preset.
    EqualizerPrefs.setUsingPreset(service, false)

    // UI refresh and broadcasts run on the main thread
    withContext(Dispatchers.Main) {
        service.onNightModeChanged()
        service.getPresetsWidget()?.performUpdate(service.applicationContext)

        if (!service.eqAudioEffect.isEqualizerEnabled) {
            // Enables the equalizer when a band changes while it is switched off.
            service.handleCommand(true, -1)
        }

        // Skips the broadcast when no MainActivity instance exists.
        if (MainActivity.instance != null) {
            service.sendBroadcast(
                IntentHelper.createIntent(service, BroadcastActions.getInstance(service).equalizerAction)
            )
        }
    }
}
