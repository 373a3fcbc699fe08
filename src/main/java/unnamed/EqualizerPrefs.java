/*
 * Reads and writes the effect switches, strengths, reverb preset, preset position, custom flag,
 * band levels and tip flag in one private SharedPreferences file. Every setter writes through put
 * or an editor with apply, so the value can be read back at once while the disk write happens
 * later. Band levels are the one value whose key depends on state: it follows the band count from
 * EqualizerPresets, so the five-band and ten-band curves are kept apart.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The effect settings kept between runs. */
public final class EqualizerPrefs {

    private static final String NAME = "setting_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply, not commit: the caller does not wait for the disk write, and a failed write is not
     * reported.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isEqualizerEnabled(Context context) {
        return prefs(context).getBoolean("equalizer_enabled", false);
    }

    public static void setEqualizerEnabled(Context context, boolean enabled) {
        put(context, "equalizer_enabled", enabled);
    }

    public static boolean isBassBoostEnabled(Context context) {
        return prefs(context).getBoolean("bass_boost_enabled", false);
    }

    public static void setBassBoostEnabled(Context context, boolean enabled) {
        put(context, "bass_boost_enabled", enabled);
    }

    public static boolean isVirtualizerEnabled(Context context) {
        return prefs(context).getBoolean("virtualizer_enabled", false);
    }

    public static void setVirtualizerEnabled(Context context, boolean enabled) {
        put(context, "virtualizer_enabled", enabled);
    }

    public static int getBassStrength(Context context) {
        return prefs(context).getInt("bass_strength", 0);
    }

    public static void saveBassStrength(Context context, int strength) {
        put(context, "bass_strength", strength);
    }

    public static int getVirtualizerStrength(Context context) {
        return prefs(context).getInt("virtualizer_strength", 0);
    }

    public static void saveVirtualizerStrength(Context context, int strength) {
        put(context, "virtualizer_strength", strength);
    }

    /**
     * The value is stored as an int and cut to a short here, so only values that fit a short come
     * back unchanged.
     */
    public static short getReverbPreset(Context context) {
        return (short) prefs(context).getInt("reverb_preset", 0);
    }

    public static void setReverbPreset(Context context, int preset) {
        put(context, "reverb_preset", preset);
    }

    /** The selected preset's position in the list; -1 while custom levels are in use. */
    public static int getPresetPosition(Context context) {
        return prefs(context).getInt("preset_position", 0);
    }

    public static void setPresetPosition(Context context, int position) {
        put(context, "preset_position", position);
    }

    public static boolean isCustomEq(Context context) {
        return prefs(context).getBoolean("custom_eq", false);
    }

    public static void setCustomEq(Context context, boolean custom) {
        put(context, "custom_eq", custom);
    }

    public static void setTenBandEnabled(Context context, boolean enabled) {
        put(context, "ten_band_enabled", enabled);
    }

    /** The levels stored for the current band count; all 0 until some are saved. */
    public static int[] getBandLevels(Context context) {
        // The key and the array size both follow the mode at the time of the call: in ten-band
        // mode this reads "band_levels_10" into 10 slots.
        int count = EqualizerPresets.presets.getBandCount();
        int[] levels = new int[count];
        String stored = prefs(context).getString("band_levels_" + count, null);
        if (stored != null && !stored.isEmpty()) {
            String[] parts = stored.split(",");
            // A stored list shorter than count leaves the remaining bands at 0, and extra stored
            // values are ignored, so "3,0,2" read in five-band mode gives {3, 0, 2, 0, 0}.
            for (int i = 0; i < count && i < parts.length; i++) {
                levels[i] = Integer.parseInt(parts[i]);
            }
        }
        return levels;
    }

    /** Kept per band count, so five-band and ten-band levels do not overwrite each other. */
    public static void setBandLevels(Context context, int[] levels) {
        // A null array writes nothing and leaves the stored levels as they were.
        if (levels == null) return;
        StringBuilder stored = new StringBuilder();
        for (int level : levels) {
            if (stored.length() > 0) stored.append(',');
            stored.append(level);
        }
        // The key comes from the array's length, not from the current mode: {3, 0, 0, 0, 3} is
        // saved as "3,0,0,0,3" under "band_levels_5" even while ten-band mode is on.
        prefs(context).edit().putString("band_levels_" + levels.length, stored.toString()).apply();
    }

    /** Whether ten bands are on, as the service stored it: the side menu's switch shows it. */
    public static boolean isSdkSwitchOn(Context context) {
        // Reads the same key that setTenBandEnabled writes, false until it has been set.
        return prefs(context).getBoolean("ten_band_enabled", false);
    }

    public static boolean shouldShowMaxTip(Context context) {
        // Defaults to true, so the tip counts as due until setMaxTipShown stores false.
        return prefs(context).getBoolean("show_max_tip", true);
    }

    public static void setMaxTipShown(Context context, boolean show) {
        put(context, "show_max_tip", show);
    }
}
