package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.content.Context;

/** Settings the native visualizer reads when it loads: its data and cache folders, and whether it runs. */
public final class JniSettings {
    private static final String PREFS = "visualizer_jni";
    private static Context context;
    private static String dataPath;
    private static String cachePath;
    private static boolean enabled;

    public static void configure(Activity activity, String dataPath, String cachePath) {
        // The application context, so the static field does not hold on to the activity.
        context = activity.getApplicationContext();
        JniSettings.dataPath = dataPath;
        JniSettings.cachePath = cachePath;
    }

    public static void setEnabled(boolean enabled) {
        JniSettings.enabled = enabled;
    }

    /** Saves the settings given since configure. */
    public static void apply() {
        // configure must run first, because context is null until then.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("data_path", dataPath)
                .putString("cache_path", cachePath)
                .putBoolean("enabled", enabled)
                .apply();
    }
}
