package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a receiver for the music broadcasts: the app's own track-info actions and a partner
 * player's status question, which comes from outside the app.
 */
public class ReceiverRegistrar {

    public void register(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored here and in unregister.
        if (receiver == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionNames.musicInfoAction(context));
        filter.addAction(ActionNames.songInfoAction(context));
        filter.addAction(ActionNames.playStateAction(context));
        filter.addAction(ActionNames.requestSongInfoAction(context));
        // This action comes from another app, so the receiver must accept broadcasts from outside.
        filter.addAction("ask.com.kuxun.equalizer.eq.status");
        // API 33 added the flag saying whether other apps may reach the receiver; older versions
        // have none.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AppLog.error(e);
        }
    }
}
