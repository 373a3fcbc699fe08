package unnamed;

import android.util.Log;

/** The app's logcat output, under one tag. */
public final class AppLog {

    private static final String TAG = "EqBassBooster";

    public static void d(String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        // throwable must not be null; a null message is logged as "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
