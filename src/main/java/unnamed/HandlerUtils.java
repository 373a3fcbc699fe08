/*
 * Sends delayed and immediate messages through one handler on the main looper; each message
 * carries the Handler.Callback that handles it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** One main-thread handler whose messages go to the Handler.Callback they carry. */
public final class HandlerUtils {
    private static Handler handler;

    /**
     * Must run before any other method here, because they all use the handler; a second call
     * leaves the existing handler in place.
     */
    public static void init() {
        if (handler == null) {
            // The callback travels in msg.obj, so this cast needs every message to be posted
            // through this class.
            handler = new Handler(Looper.getMainLooper(), msg -> ((Handler.Callback) msg.obj).handleMessage(msg));
        }
    }

    public static void removeMessages(Handler.Callback callback, int what) {
        // Matches on both what and the callback object, so only that callback's messages of that
        // kind are removed.
        handler.removeMessages(what, callback);
    }

    public static void postMessageAtTime(Handler.Callback callback, int what, int arg1, int arg2, long uptimeMillis) {
        handler.sendMessageAtTime(Message.obtain(handler, what, arg1, arg2, callback), uptimeMillis);
    }

    public static void sendMessage(Handler.Callback callback, int what, int arg1, int arg2) {
        handler.sendMessage(Message.obtain(handler, what, arg1, arg2, callback));
    }
}
