package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The effect settings kept between runs. */
public final class EqualizerPrefs {

    private static final String NAME = "equalizer_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getBassStrength(Context context) {
        return prefs(context).getInt("bass_strength", 0);
    }

    public static int getVirtualizerStrength(Context context) {
        return prefs(context).getInt("virtualizer_strength", 0);
    }

    public static short getReverbPreset(Context context) {
        return (short) prefs(context).getInt("reverb_preset", 0);
    }

    /** The levels stored for the current band count; all 0 until some are saved. */
    public static int[] getBandLevels(Context context) {
        int count = EffectSupport.INSTANCE.getInstance().isTenBandMode() ? 10 : 5;
        int[] levels = new int[count];
        String stored = prefs(context).getString("band_levels_" + count, null);
        if (stored != null && !stored.isEmpty()) {
            String[] parts = stored.split(",");
            for (int i = 0; i < count && i < parts.length; i++) {
                levels[i] = Integer.parseInt(parts[i]);
            }
        }
        return levels;
    }
}
