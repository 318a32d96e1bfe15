/*
 * Stand-in for AndroidX Core's NotificationChannelCompat: wraps the platform's channel.
 */
package androidx.core.app;

import android.app.NotificationChannel;

public class NotificationChannelCompat {
    final NotificationChannel channel;

    NotificationChannelCompat(NotificationChannel channel) {
        this.channel = channel;
    }

    public static class Builder {
        private final String id;
        private final int importance;
        private CharSequence name;

        public Builder(String id, int importance) {
            this.id = id;
            this.importance = importance;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public NotificationChannelCompat build() {
            // Builds the platform channel at once, which needs API 26, unlike AndroidX, whose
            // class works on older levels.
            return new NotificationChannelCompat(new NotificationChannel(id, name, importance));
        }
    }
}
