package net.fenvaro.eq.bassbooster.service

/**
 * Moves the effects to a new audio session, then enables them if allowed.
 */
class UpdateSessionCoroutine(private val service: EQService, private val sessionId: Int) {
    suspend fun invokeWith() {
        // Moves the effects to the new session before callEnableEffect so the enable step sees the updated state.
        service.eqAudioEffect.updateSessionId(sessionId, true)
        service.enableEffectIfAllowed()
    }
}
