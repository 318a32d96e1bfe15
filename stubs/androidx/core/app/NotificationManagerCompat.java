/*
 * Stand-in for AndroidX Core's NotificationManagerCompat: hands on to the platform's
 * NotificationManager.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    public static final int IMPORTANCE_DEFAULT = NotificationManager.IMPORTANCE_DEFAULT;

    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public NotificationChannelCompat getNotificationChannelCompat(String channelId) {
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return channel == null ? null : new NotificationChannelCompat(channel);
    }

    public void createNotificationChannel(NotificationChannelCompat channel) {
        // This hands the channel straight to the platform, which needs API 26; the real compat
        // class does nothing below that level.
        notificationManager.createNotificationChannel(channel.channel);
    }

    public void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }
}
