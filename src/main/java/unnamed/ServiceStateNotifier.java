package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells a partner player whether the equalizer is on: the player asks with
 * "ask.com.kuxun.equalizer.eq.status" and gets "com.kuxun.equalizer.eq.status" back.
 */
public final class ServiceStateNotifier {

    private static final ServiceStateNotifier instance = new ServiceStateNotifier();

    public static ServiceStateNotifier getInstance() {
        return instance;
    }

    /** Only the running service answers, so its start changes nothing here. */
    public void onServiceCreated(Context context) {
    }

    public void onServiceDestroyed(Context context) {
        // A stopping service reports off, so the partner player is not left thinking the equalizer
        // is on.
        notifyEffectsState(context, false);
    }

    public void notifyEffectsState(Context context, boolean enabled) {
        // The extra "status" carries the boolean; no package is set, so any app listening for the
        // action receives it.
        context.sendBroadcast(new Intent("com.kuxun.equalizer.eq.status").putExtra("status", enabled));
    }
}
