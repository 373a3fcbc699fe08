package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowInsets;

/** Screen size, orientation and insets. */
public final class ScreenUtils {
    /** The width taken at the right edge by the system bars or a cut-out, in pixels. */
    public static int getRightInset(Activity activity) {
        // getRootWindowInsets arrives in API 23; before it the inset is taken as 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        // Null until the decor view is attached to a window, which also gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? 0 : insets.getSystemWindowInsetRight();
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The display's full size in pixels. */
    public static Point getDisplayDimension(Activity activity) {
        Point size = new Point();
        // The real size includes the system bars.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
