package net.fenvaro.eq.bassbooster.service

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EqualizerPrefs

class ApplyPresetCoroutine(
    private val service: EQService,
    private val preset: Int,
    private val context: Context
) {
    suspend fun invokeWith() {
        service.eqAudioEffect.setVirtualizerStrength(preset)
        // Saves the strength the effect reports after the call, not the preset value, so prefs
        // match what was actually applied.
        EqualizerPrefs.saveVirtualizerStrength(context, service.eqAudioEffect.virtualizerStrength)
        withContext(Dispatchers.Main) { sendVirtualizerBroadcastAltCoroutine(service, preset) }
    }
}
