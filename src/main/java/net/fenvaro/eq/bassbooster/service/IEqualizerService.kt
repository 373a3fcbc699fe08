package net.fenvaro.eq.bassbooster.service

import android.os.Binder
import android.os.IBinder

/** What the screens ask of the equalizer service once bound to it. */
interface IEqualizerService {
    fun refreshVolumeAt60()
    fun setLoudnessGain(value: Int)
    fun toggleEffects()
    fun setEqualizerEnabled(enabled: Boolean)
    fun setBassBoostEnabled(enabled: Boolean)
    fun setVirtualizerEnabled(enabled: Boolean)
    fun refreshNotification()
    fun cancelNotification()
    fun setBandLevel(band: Int, value: Int)
    fun setReverbPreset(preset: Int)
    fun setBassBoostStrength(strength: Int)
    fun setVirtualizerStrength(strength: Int)
    fun isEffectEnabled(): Boolean
    fun isEqualizerEnabled(): Boolean
    fun isBassBoostEnabled(): Boolean
    fun isVirtualizerEnabled(): Boolean
    fun getReverbPreset(): Int
    fun setLoudnessEnabled(on: Boolean)
    fun isSongPlaying(): Boolean
    fun refreshWidgets()
    fun getSongName(): String
    fun getArtist(): String
    fun setVolumeIntercept(intercept: Boolean)
    fun setVolumeValue(value: Int)
    fun updateNotification(bass: Int, virtualizer: Int)

    /** The service's side: it runs in the app's own process, so the binder is the service's object. */
    abstract class EqualizerServiceStub : Binder(), IEqualizerService {
        // asInterface is a plain cast. It returns null for a null binder or for any binder that
        // does not implement IEqualizerService, such as one from another process.
        companion object {
            @JvmStatic
            fun asInterface(binder: IBinder?): IEqualizerService? = binder as? IEqualizerService
        }
    }
}
