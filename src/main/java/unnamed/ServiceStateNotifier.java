package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells a partner player whether the equalizer is on: the player asks with
 * "ask.com.kuxun.equalizer.eq.status" and gets "com.kuxun.equalizer.eq.status" back.
 */
public final class ServiceStateNotifier {

    private static final ServiceStateNotifier instance = new ServiceStateNotifier();

    private volatile boolean running;

    public static ServiceStateNotifier getInstance() {
        return instance;
    }

    public void onServiceCreated(Context context) {
        running = true;
    }

    public void onServiceDestroyed(Context context) {
        running = false;
        notifyEffectsState(context, false);
    }

    public void notifyEffectsState(Context context, boolean enabled) {
        context.sendBroadcast(new Intent("com.kuxun.equalizer.eq.status").putExtra("status", running && enabled));
    }
}
