/*
 * Keeps one boolean in the default shared preferences: it reads false until markSettingsRequested
 * has run, and nothing here sets it back to false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/** Remembers when RECORD_AUDIO can only be granted from the settings page. */
public final class PermissionSettings {
    private static final String KEY = "visualizer_permission_settings_requested";

    public static void markSettingsRequested(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(KEY, true).apply();
    }

    static boolean isSettingsRequested(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false);
    }
}
