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
 * levels must hold at least EqualizerBands.count() entries, or the loop throws on a short array.
 */
internal suspend fun applyBandLevelsCoroutine(service: EQService, levels: IntArray) {
    for (i in 0 until EqualizerBands.count()) {
        // Band index and level are narrowed to Short, so levels outside the Short range wrap.
        service.eqAudioEffect.applyBandLevel(i.toShort(), levels[i].toShort())
    }

    EqualizerPrefs.saveTheme(service, ThemeManager.current())
    // Hand-set band levels mean the active preset no longer applies.
    EqualizerPrefs.setUsingPreset(service, false)

    // UI refresh and broadcasts run on the main thread
    withContext(Dispatchers.Main) {
        service.onNightModeChanged()
        service.getPresetsWidget()?.performUpdate(service.applicationContext)

        if (!service.eqAudioEffect.isEqualizerEnabled) {
            // Turns the equalizer on when a band is changed while it is off.
            service.handleCommand(true, -1)
        }

        // The broadcast is only sent while MainActivity has a live instance.
        if (MainActivity.instance != null) {
            service.sendBroadcast(
                IntentHelper.createIntent(service, BroadcastActions.getInstance(service).equalizerAction)
            )
        }
    }
}
