package unnamed;

import android.media.audiofx.AudioEffect;

/** What the device's audio-effect framework offers, read once. */
public final class EffectEnvironment {

    private static volatile Boolean effectSupported;

    public static void init() {
        if (effectSupported != null) return;
        boolean equalizer = false;
        try {
            for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                equalizer |= AudioEffect.EFFECT_TYPE_EQUALIZER.equals(descriptor.type);
            }
        } catch (RuntimeException e) {
            AppLog.error(e);
        }
        effectSupported = equalizer;
    }

    /** Whether the device lists an equalizer effect it can put on the output mix. */
    public static boolean isEffectSupported() {
        init();
        return effectSupported;
    }
}
