/*
 * Applies one level per equalizer band, in band order.
 */
package net.fenvaro.eq.bassbooster.service

import unnamed.EqualizerPresets

class SetBandLevelsCoroutine(private val service: EQService, private val bandLevels: IntArray) {
    suspend fun invokeWith() {
        val bands: Int = EqualizerPresets.presets.getBandCount()
        // bandLevels needs at least as many entries as the preset band count, or indexing throws.
        for (i in 0 until bands) {
            service.eqAudioEffect.applyBandLevel(i, bandLevels[i])
        }
    }
}
