package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.os.Build;

/** Whether a failed startForeground came from the background-start restriction (API 31). */
public final class ForegroundErrors {

    public static boolean isRestrictionError(Exception e) {
        // The SDK check comes first, so the instanceof on a class added in API 31 never runs on
        // older systems.
        return Build.VERSION.SDK_INT >= 31 && e instanceof ForegroundServiceStartNotAllowedException;
    }
}
