package unnamed;

import android.app.Activity;

/** Paths of the app's own storage. */
public final class ContextHelper {
    public static String getStoragePath(Activity activity) {
        return activity.getFilesDir().getAbsolutePath();
    }
}
