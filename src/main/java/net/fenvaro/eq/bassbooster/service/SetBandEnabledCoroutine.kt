package net.fenvaro.eq.bassbooster.service

class SetBandEnabledCoroutine(private val service: EQService, private val band: Int) {
    suspend fun invokeWith() {
        // Marks the given band before callEnableEffect so the enable step sees the updated state.
        service.eqAudioEffect.updateSessionId(band, true)
        service.enableEffectIfAllowed()
    }
}
