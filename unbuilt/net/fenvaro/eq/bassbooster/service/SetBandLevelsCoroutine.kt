package net.fenvaro.eq.bassbooster.service

import unnamed.BandConfig

class SetBandLevelsCoroutine(private val service: EQService, private val bandLevels: IntArray) {
    suspend fun invokeWith() {
        val bands: Int = BandConfig.getBandCount()
        for (i in 0 until bands) {
            // bandLevels must hold at least getBandCount() entries or indexing throws; extra
            // entries are ignored.
            service.eqAudioEffect.applyBandLevel(i.toShort(), bandLevels[i].toInt())
        }
    }
}
