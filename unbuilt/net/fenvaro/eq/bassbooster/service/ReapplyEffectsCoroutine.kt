package net.fenvaro.eq.bassbooster.service

import unnamed.EqualizerPrefs

/**
 * Pushes the saved equalizer, bass boost and virtualizer settings back onto the live effect.
 */
internal suspend fun reapplyEffectsCoroutine(service: EQService, isAudioEffectLinked: Boolean) {
    EqualizerPrefs.applyEqualizer(service, isAudioEffectLinked)
    EqualizerPrefs.applyBassBoost(service, isAudioEffectLinked)
    EqualizerPrefs.applyVirtualizer(service, isAudioEffectLinked)
}
