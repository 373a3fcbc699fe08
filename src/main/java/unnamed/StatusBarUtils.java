/*
 * Sets the window's status bar colour, either from a colour value or from a colour resource first
 * resolved through ContextColors.
 */
package unnamed;

import android.app.Activity;

/** The status bar's colour. */
public final class StatusBarUtils {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setColorResource(Activity activity, int colorRes) {
        setColor(activity, ContextColors.getColor(activity, colorRes));
    }
}
