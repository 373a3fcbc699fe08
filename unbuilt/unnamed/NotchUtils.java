/*
 * Adjusts an activity's window and a NotchHelper for a screen notch. From API 26 on,
 * applyNotchMode sets window flags by mode and asynchronously requests notch info. The helper that
 * arrives goes to applyNotch, which relies on checkNotchFit to clear its notch settings when the
 * window root sits at or below the notch height.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class NotchUtils {

  /**
   * 适配手机刘海
   */
  public static void applyNotch(Activity activity, NotchHelper helper) {
    checkNotchFit(activity, helper);
  }

  public static void checkNotchFit(Activity activity, NotchHelper helper) {
    View decorView = activity.getWindow().getDecorView();
    View rootView = decorView.getRootView();
    if (rootView != null) {
      int[] location = new int[2];
      rootView.getLocationOnScreen(location);
      int y = location[1];
      int notchHeight = helper.getNotchHeight();
      // A window that already starts below the notch has been fitted by the system
      if (y < notchHeight) {
        return;
      }

      // Example: a root at y 80 with a notch height of 80 reaches here, and the flag, top margin
      // and notch height are all cleared.
      helper.setNotchEnabled(false);
      helper.setMarginTop(0);
      helper.setNotchHeight(0);
      Logger.log(helper.getManufacturer() + " fit notch finish by system(系统自动完成刘海适配)");
    }
  }

  /**
   * 根据刘海模式适配刘海
   */
  public static void applyNotchMode(Activity activity, NotchMode mode, NotchCallback callback) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    if (mode != NotchMode.CUSTOM) {
      NotchManager.getInstance().getNotchScreen().setDisplayInNotch(activity, true);
    }

    if (mode == NotchMode.FULL_SCREEN) {
      WindowFlags.setFullScreen(activity);
    } else if (mode == NotchMode.TRANSLUCENT) {
      WindowFlags.setTranslucent(activity);
    }

    // The helper is applied only when it reports the notch enabled, but a non-null callback
    // receives the helper in either case.
    new NotchRequest().request(activity, info -> NotchManager.getInstance().getNotchScreen()
        .getNotchInfo(activity, helper -> {
          if (helper.isNotchEnabled()) {
            helper.setNotchInfo(info);
            applyNotch(activity, helper);
          }

          if (callback != null) {
            callback.onNotchReady(helper);
          }
        }));
  }
}
