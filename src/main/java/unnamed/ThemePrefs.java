/*
 * Keeps the chosen theme index and two first-run flags in the private "setting_preference"
 * preferences file, one key per getter and setter pair. Each setter uses apply, which writes to
 * disk in the background, while later reads in the same process see the new value at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The chosen theme and the first-run flags. */
public final class ThemePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("setting_preference", Context.MODE_PRIVATE);
    }

    /** 0 is the dark theme, 1 the light one. */
    public static int getThemeIndex(Context context) {
        // Pass saveThemeIndex only 0 or 1, because ThemeManager.setThemeIndex looks this value up
        // in a list of two themes.
        return prefs(context).getInt("theme_index", 0);
    }

    public static void saveThemeIndex(Context context, int index) {
        prefs(context).edit().putInt("theme_index", index).apply();
    }

    public static boolean isFirstLaunch(Context context) {
        // Both flags default to true, so a fresh install counts as a first launch and shows the
        // guide until a setter stores false.
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public static boolean shouldShowGuide(Context context) {
        return prefs(context).getBoolean("show_guide", true);
    }

    public static void setShowGuide(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_guide", show).apply();
    }
}
