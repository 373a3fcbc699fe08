package net.fenvaro.eq.bassbooster.service

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EqualizerPrefs

/**
 * Applies a virtualizer strength, saves it, then broadcasts on the main thread.
 */
class ApplyVirtualizerCoroutine(
    private val service: EQService,
    private val level: Int,
    private val context: Context
) {
    suspend fun invokeWith() {
        service.eqAudioEffect.setVirtualizerStrength(level)
        // Saves the strength the effect reports after the call, not the level, so prefs
        // match what was actually applied.
        EqualizerPrefs.saveVirtualizerStrength(context, service.eqAudioEffect.virtualizerStrength)
        // The broadcast carries the requested level, not the saved strength.
        withContext(Dispatchers.Main) { sendVirtualizerBroadcastAltCoroutine(service, level) }
    }
}
