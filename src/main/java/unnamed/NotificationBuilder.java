package unnamed;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/** The service's notification on a channel, with its own small and big views. */
public class NotificationBuilder {

    private final NotificationCompat.Builder builder;

    /**
     * From API 26 on, channelId must name an existing channel, or the notification is not shown.
     */
    public NotificationBuilder(Context context, String channelId) {
        // Low priority unless setVivoFlag raises it.
        builder = new NotificationCompat.Builder(context, channelId)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }

    public NotificationBuilder setGroup(String group) {
        builder.setGroup(group);
        return this;
    }

    /** vivo's system hides low-priority ongoing notifications, so they are raised there. */
    public NotificationBuilder setVivoFlag(boolean isVivo) {
        // Passing false leaves the priority as it was; it does not set it back to low.
        if (isVivo) builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return this;
    }

    /** The icon resource the status bar shows; the system tints it. */
    public NotificationBuilder setSmallIcon(int iconRes) {
        builder.setSmallIcon(iconRes);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationBuilder setCustomContentView(RemoteViews views) {
        builder.setCustomContentView(views);
        return this;
    }

    public NotificationBuilder setCustomBigContentView(RemoteViews views) {
        builder.setCustomBigContentView(views);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
