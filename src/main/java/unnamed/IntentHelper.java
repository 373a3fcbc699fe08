package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Intents and pending intents that stay inside the app. */
public final class IntentHelper {

    /** A broadcast for this app's own receivers. */
    public static Intent createIntent(Context context, String action) {
        // setPackage limits delivery to receivers in this app.
        return new Intent(action).setPackage(context.getPackageName());
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /** Sends the intent as a broadcast; each action gets its own pending intent. */
    public static PendingIntent createPendingIntent(Context context, Intent intent) {
        // Every pending intent uses request code 0. Intents that differ by action stay separate.
        // One with the same action and data is reused, and FLAG_UPDATE_CURRENT replaces its
        // extras. FLAG_IMMUTABLE gives the mutability flag that API 31 and later require.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createActivityPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
