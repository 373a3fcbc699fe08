package unnamed;

import android.content.Context;

/** The loudness boost on top of the full stream volume, in millibels (0 to 10000). */
public final class VolumePrefs {

    /**
     * 0, no boost, when nothing has been stored yet.
     */
    public static int getLinearVolume(Context context) {
        return context.getSharedPreferences("setting_preference", Context.MODE_PRIVATE).getInt("linear_volume", 0);
    }

    public static void setLinearVolume(Context context, int boost) {
        context.getSharedPreferences("setting_preference", Context.MODE_PRIVATE).edit().putInt("linear_volume", boost).apply();
    }
}
