/*
 * Stores one flag into three preferences, so the equalizer, bass boost and virtualizer are all
 * saved as on or off together.
 */
package net.fenvaro.eq.bassbooster.service

import unnamed.EqualizerPrefs

internal suspend fun reapplyEffectsCoroutine(service: EQService, isAudioEffectLinked: Boolean) {
    EqualizerPrefs.setEqualizerEnabled(service, isAudioEffectLinked)
    EqualizerPrefs.setBassBoostEnabled(service, isAudioEffectLinked)
    EqualizerPrefs.setVirtualizerEnabled(service, isAudioEffectLinked)
}
