/*
 * Connects Firebase Cloud Messaging to a Unity game: tokens and foreground messages go to a Unity
 * game object through UnitySendMessage, and a data message that arrives while the app is unfocused
 * is shown as a system notification instead. A single shared instance holds the state. isFocused
 * is set by onApplicationFocus and picks the branch in onMessageReceived. currentContext is set
 * only by onMessageReceived, so sendNotification, getLaunchActivityClassName and the image helpers
 * need a message to have arrived first. Tapping a notification opens the launch activity with the
 * message extras plus notification_id and channel_id. getLastNotificationIntent later reads these
 * back as JSON for Unity.
 */
package com.obvero.pushnotifications;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class NotificationManager {
    /**
     * One channel is created on demand under this id, and the id is also put into each
     * notification's launch intent.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "fcm_fallback_notification_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Miscellaneous";
    /**
     * Keys read from RemoteMessage.getData(); a message without TITLE_KEY is dropped by
     * onMessageReceived.
     */
    private static final String TITLE_KEY = "title";
    private static final String BODY_KEY = "alert";
    private static final String LARGE_ICON_KEY = "licon";
    private static final String BIG_PICTURE_KEY = "big_picture";
    private static final String BIG_PICTURE_SUMMARY_KEY = "expanded_view_body";
    private static final String BIG_PICTURE_TITLE_KEY = "expanded_view_title";
    /**
     * getLastNotificationIntent returns JSON only when the launch extras hold EXTRA_FROM and one
     * of the two message id keys.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";
    private static final String SMALL_ICON_KEY = "small_icon";
    private static final String SMALL_ICON_DEFAULT_NAME = "ic_stat_default_small";
    private static final String SMALL_ICON_COLOR_KEY = "small_icon_color";
    private static final String LARGE_ICON_DEFAULT_NAME = "ic_stat_default_large";

    /**
     * Receiver of OnTokenReceived, OnTokenFailedToReceive and OnMessageReceived.
     */
    private static final String UNITY_GO_NAME = "NotificationManagerCallbacksBehaviour";
    private static final String LOG_TAG = "Unity";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NotificationManager instance;
    /**
     * Used only to draw notification ids.
     */
    private final Random random = new Random();

    /**
     * False until onApplicationFocus(true) is called, so before that every titled message becomes
     * a system notification.
     */
    private boolean isFocused;
    /**
     * Caches the resolved launch activity; it stays null, and is looked up again on each call,
     * while resolution fails.
     */
    private String launchActivityClassName = null;
    private Context currentContext;

    /**
     * Synchronized so that callers on different threads, such as the messaging service and Unity,
     * share one instance.
     */
    public static synchronized NotificationManager getInstance() {
        if (instance == null)
            instance = new NotificationManager();

        return instance;
    }

    public void onApplicationFocus(boolean focus) {
        isFocused = focus;
    }

    public void requestToken() {
        // Reads UnityPlayer.currentActivity, so a Unity activity must exist when the token is
        // requested.
        boolean isAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext()) == ConnectionResult.SUCCESS);
        if (!isAvailable) {
            Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Google services unavailable, skipping request token operation");
            return;
        }

        // The token arrives asynchronously. Success is forwarded through onTokenReceived, and
        // failure sends OnTokenFailedToReceive with an empty string.
        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Fetching FCM registration token failed", task.getException());
                        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "OnTokenFailedToReceive", "");
                        return;
                    }

                    onTokenReceived(task.getResult());
                });
    }

    /**
     * Also called by the messaging service's onNewToken, so Unity hears about rotated tokens as
     * well as requested ones.
     */
    public void onTokenReceived(String token) {
        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "OnTokenReceived", token);
    }

    /**
     * Returns null when the activity's intent has no extras or does not look like it came from
     * Firebase.
     */
    public String getLastNotificationIntent() {
        Bundle extras = UnityPlayer.currentActivity.getIntent().getExtras();
        if (extras == null)
            return null;

        String extraFrom = extras.getString(EXTRA_FROM);
        String extraMessageId = extras.getString(EXTRA_MESSAGE_ID_KEY);
        // Falls back to the key name without the google prefix.
        if (extraMessageId == null)
            extraMessageId = extras.getString(EXTRA_MESSAGE_ID_KEY_SERVER);

        // getInt yields 0 and getString yields null when these keys are absent, since only
        // createPendingIntent adds them.
        int notificationId = extras.getInt("notification_id");
        String channelId = extras.getString("channel_id");

        if (extraMessageId != null && extraFrom != null) {
            // Message was sent from Firebase
            String data = extras.containsKey("custom") ? extras.getString("custom") : "{}";
            // The channel id is quoted but data is inserted raw, so "custom" must already be JSON.
            // For example, id 12345 and custom {"a":1} give
            // {"notification_id":12345,"channel_id":"fcm_fallback_notification_channel","data":{"a":1}}.
            return String.format("{\"notification_id\":%s,\"channel_id\":\"%s\",\"data\":%s}", notificationId, channelId, data);
        }

        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage, Context context) {
        // Messages without a title get neither a Unity callback nor a notification.
        if (!remoteMessage.getData().containsKey(TITLE_KEY))
            return;

        // Stored before branching because sendNotification and every resource and cache helper
        // read it.
        currentContext = context;

        // App is in the foreground: forward the message to Unity.
        if (UnityPlayer.currentActivity != null && isFocused) {
            // No notification is posted on this path, so -1 and an empty channel stand in the
            // JSON.
            int notificationId = -1;
            String channelId = "";

            Map<String, String> data = remoteMessage.getData();
            String customData = data.containsKey("custom") ? data.get("custom") : "{}";

            // Same JSON shape as getLastNotificationIntent, so Unity can parse both the same way.
            String message = String.format("{\"notification_id\":%s,\"channel_id\":\"%s\",\"data\":%s}", notificationId, channelId, customData);
            UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "OnMessageReceived", message);

            return;
        }

        // Only display the notification when the app is not in the foreground.
        sendNotification(remoteMessage);
    }

    /**
     * Returns silently when the POST_NOTIFICATIONS permission is not granted.
     */
    private void sendNotification(final RemoteMessage remoteMessage) {
        if (ActivityCompat.checkSelfPermission(currentContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(currentContext);

        // The channel is created only on the first notification; later calls find it already
        // registered.
        if (notificationManager.getNotificationChannelCompat(NOTIFICATION_CHANNEL_ID) == null) {
            NotificationChannelCompat notificationChannel = new NotificationChannelCompat
                    .Builder(NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(NOTIFICATION_CHANNEL_NAME)
                    .build();

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Serves as both the notification id and the PendingIntent request code.
        int id = getRandomNotificationId();
        Map<String, String> remoteMessageData = remoteMessage.getData();

        CharSequence contentTitle = remoteMessageData.get(TITLE_KEY);
        CharSequence contentText = remoteMessageData.get(BODY_KEY);
        int smallIcon = getSmallIcon(remoteMessageData.get(SMALL_ICON_KEY));
        int smallIconColor = getSmallIconColor(remoteMessageData.get(SMALL_ICON_COLOR_KEY));
        // URL images are downloaded synchronously on the calling thread, up to 10 seconds per
        // connect and per read.
        Bitmap largeIcon = getLargeIcon(remoteMessageData.get(LARGE_ICON_KEY));
        Bitmap bigPicture = getBitmap(remoteMessageData.get(BIG_PICTURE_KEY));
        final String bigPictureTitle = remoteMessageData.get(BIG_PICTURE_TITLE_KEY);
        final String bigPictureSummary = remoteMessageData.get(BIG_PICTURE_SUMMARY_KEY);

        // Without a resolvable launch activity nothing is posted, even though the images may
        // already be fetched.
        PendingIntent intent = createPendingIntent(remoteMessage, id);
        if (intent == null)
            return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(currentContext, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentIntent(intent);

        // -1 is getSmallIconColor's value for a missing or invalid color.
        if (smallIconColor != -1)
            builder.setColor(smallIconColor);

        // The big picture is shown with an optional title and summary when expanded.
        if (bigPicture != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture);

            if (bigPictureTitle != null)
                style.setBigContentTitle(bigPictureTitle);

            if (bigPictureSummary != null)
                style.setSummaryText(bigPictureSummary);

            builder.setStyle(style);
        }

        // Compatibility with Expanded Notifications.
        if (bigPicture == null && bigPictureTitle != null && bigPictureSummary != null) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(bigPictureTitle)
                    .bigText(bigPictureSummary);

            builder.setStyle(style);
        }

        notificationManager.notify(id, builder.build());
    }

    private int getRandomNotificationId() {
        // nextInt(10000) returns 0 to 9999, so ids fall in 10001 to 20000. Two notifications that
        // draw the same id replace each other.
        return random.nextInt(10000) + 10001;
    }

    private PendingIntent createPendingIntent(RemoteMessage remoteMessage, int id) {
        String launchActivity = getLaunchActivityClassName();
        if (launchActivity == null) {
            Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Failed to get launchActivity class name");
            return null;
        }

        // An explicit intent for the launch activity inside this app's own package.
        Intent intent = new Intent().setClassName(currentContext.getPackageName(), launchActivity);

        // Copies the message's extras so getLastNotificationIntent can later find the Firebase
        // from and message id keys.
        intent.putExtras(remoteMessage.toIntent());
        intent.putExtra("notification_id", id);
        intent.putExtra("channel_id", NOTIFICATION_CHANNEL_ID);
        // If the launch activity is already in the task, the activities above it are cleared and
        // the existing instance is reused rather than a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Android 12 and later require a mutability flag. UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent that has the same request code.
        return PendingIntent.getActivity(currentContext.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reads currentContext, so calling it before any message arrives fails.
     */
    public String getLaunchActivityClassName() {
        if (launchActivityClassName != null)
            return launchActivityClassName;

        PackageManager packageManager = currentContext.getPackageManager();
        String packageName = currentContext.getPackageName();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
            ResolveInfo resolveInfo = packageManager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null)
                launchActivityClassName = resolveInfo.activityInfo.name;
        }

        return launchActivityClassName;
    }

    /**
     * Tries the requested drawable, then ic_stat_default_small, then the app icon. For example, an
     * unbundled "ic_promo" gives 0, then the default name is tried, and if that also gives 0 the
     * app's icon is used.
     */
    private int getSmallIcon(String smallIcon) {
        int icon = getResourceIcon(Objects.requireNonNullElse(smallIcon, SMALL_ICON_DEFAULT_NAME));
        if (icon == 0) {
            Log.w(LOG_TAG, "[TDSSDK][PushNotifications] Notification data contains custom small icon '" + smallIcon + "', but it is not bundled with the app.");
            icon = getResourceIcon(SMALL_ICON_DEFAULT_NAME);
        }

        if (icon == 0)
            icon = currentContext.getApplicationInfo().icon;

        return icon;
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and named colors; anything else logs a warning
     * and yields -1.
     */
    private int getSmallIconColor(String smallIconColorString) {
        if (smallIconColorString == null)
            return -1;

        try {
            return Color.parseColor(smallIconColorString);
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "[TDSSDK][PushNotifications] Invalid small icon color: " + smallIconColorString);
            return -1;
        }
    }

    /**
     * No key means no large icon. A key that fails to load falls back to the default drawable,
     * which may also be null.
     */
    private Bitmap getLargeIcon(String largeIcon) {
        if (largeIcon == null)
            return null;

        Bitmap bitmap = getBitmap(largeIcon);
        if (bitmap == null)
            bitmap = getBitmapFromResourceName(LARGE_ICON_DEFAULT_NAME);

        return bitmap;
    }

    /**
     * An empty or null name gives null; an http or https prefix means download, and anything else
     * is treated as a drawable name.
     */
    private Bitmap getBitmap(String name) {
        if (name == null || name.isEmpty())
            return null;

        if (name.startsWith("http://") || name.startsWith("https://"))
            return getBitmapFromUrl(name);

        return getBitmapFromResourceName(name);
    }

    /**
     * The disk cache is checked first, so a URL that was downloaded successfully once is not
     * fetched again.
     */
    private Bitmap getBitmapFromUrl(String url) {
        Bitmap cachedBitmap = getCachedBitmap(url);
        if (cachedBitmap != null)
            return cachedBitmap;

        HttpURLConnection connection = null;
        try {
            URL imageUrl = new URL(url);
            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data that is not an image, and only non-null results
            // are cached.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();

            if (bitmap != null) {
                saveBitmapToCache(url, bitmap);
            }

            return bitmap;
        } catch (Exception e) {
            Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Failed to download image from URL: " + url, e);
            return null;
        } finally {
            // Also closes the stream when the read fails part way.
            if (connection != null)
                connection.disconnect();
        }
    }

    private File getFileFromCache(String cacheKey) {
        // The key's hashCode names the file, so a negative hash gives a name like "-123.png", and
        // URLs with equal hashes share one file.
        String fileName = cacheKey.hashCode() + ".png";
        return new File(currentContext.getCacheDir(), fileName);
    }

    private void saveBitmapToCache(String url, Bitmap bitmap) {
        try {
            File cacheFile = getFileFromCache(url);
            FileOutputStream out = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Failed to save bitmap to cache", e);
        }
    }

    private Bitmap getCachedBitmap(String url) {
        File cacheFile = getFileFromCache(url);
        // decodeFile returns null for an unreadable file, and the caller then downloads the image
        // again.
        if (cacheFile.exists()) {
            return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * An unknown name returns null without logging; only an exception is logged.
     */
    private Bitmap getBitmapFromResourceName(String resourceName) {
        try {
            int resourceIcon = getResourceIcon(resourceName);
            if (resourceIcon != 0)
                return BitmapFactory.decodeResource(currentContext.getResources(), resourceIcon);

        } catch (Exception e) {
            Log.e(LOG_TAG, "[TDSSDK][PushNotifications] Failed to find resource '" + resourceName + "' in app bundle");
        }

        return null;
    }

    private int getResourceIcon(String resourceIcon) {
        if (resourceIcon == null)
            return 0;

        // Surrounding whitespace in the message value is removed before lookup.
        resourceIcon = resourceIcon.trim();
        if (!isValidResourceName(resourceIcon))
            return 0;

        return getDrawableId(resourceIcon);
    }

    private int getDrawableId(String resourceIcon) {
        // getIdentifier returns 0 when no drawable has this name.
        return currentContext.getResources().getIdentifier(resourceIcon, "drawable", currentContext.getPackageName());
    }

    private boolean isValidResourceName(String name) {
        // String.matches tests the whole string, so only a name that is exactly one digit is
        // rejected here.
        return name != null && !name.matches("^[0-9]");
    }
}
