/*
 * Covers push notifications end to end with Robolectric: token requests with and without Play
 * services, FCM messages while the game is in front or behind, how notification fields are built,
 * the cached big-picture download, and reopening the game from a tapped notification. Messages are
 * passed straight to a freshly created ObveroFirebaseMessagingService. What Unity got is read from
 * the log, and posted notifications are read from the shadow notification manager.
 */
package com.obvero.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.obvero.TestUnity;
import com.sun.net.httpserver.HttpServer;
import com.zm.waterpack.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, used to count and read what was posted.
     */
    private final ShadowNotificationManager posted = shadowOf(app.getSystemService(android.app.NotificationManager.class));

    @Before
    public void startGame() {
        TestUnity.start(null);
    }

    /**
     * Each call builds and creates a new service instance and passes it the bundle wrapped as a
     * RemoteMessage.
     */
    private static void deliver(Bundle bundle) {
        Robolectric.buildService(ObveroFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Puts the game behind and grants POST_NOTIFICATIONS before delivering. It returns the first
     * active notification, so a caller that delivers more than once must cancel the earlier ones
     * first.
     */
    private Notification deliverBehind(Bundle bundle) {
        NotificationManager.getInstance().onApplicationFocus(false);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver(bundle);
        return posted.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void tokenReachesUnityOnlyOnADeviceWithPlayServices() {
        // Without the Play services package installed, the request only logs that it was skipped
        // and Unity gets nothing.
        NotificationManager.getInstance().requestToken();
        assertEquals(Collections.emptyList(), TestUnity.messages());
        assertEquals("[TDSSDK][PushNotifications] Google services unavailable, skipping request token operation", ShadowLog.getLogsForTag("Unity").get(0).msg);

        TestUnity.install("com.google.android.gms");
        NotificationManager.getInstance().requestToken();
        // A refreshed token is forwarded as a second OnTokenReceived; the first token's text is
        // not fixed, so only its shape is matched.
        Robolectric.buildService(ObveroFirebaseMessagingService.class).create().get().onNewToken("refreshed");

        List<String> got = TestUnity.messages();
        assertEquals(2, got.size());
        assertTrue(got.get(0).matches("NotificationManagerCallbacksBehaviour\\.OnTokenReceived\\(.+\\)"));
        assertEquals("NotificationManagerCallbacksBehaviour.OnTokenReceived(refreshed)", got.get(1));
    }

    @Test
    public void messageWithTheGameInFrontGoesToUnityUnlessItLacksATitle() {
        // In front, a titled message goes to Unity with notification_id -1 and an empty
        // channel_id; the untitled one is neither sent nor posted.
        NotificationManager.getInstance().onApplicationFocus(true);
        deliver(TestUnity.fcmMessage("Daily gift", "{\"gift\":\"coins\"}"));
        deliver(TestUnity.fcmMessage(null, "{}"));

        assertEquals(Collections.singletonList("NotificationManagerCallbacksBehaviour.OnMessageReceived({\"notification_id\":-1,\"channel_id\":\"\",\"data\":{\"gift\":\"coins\"}})"),
                TestUnity.messages());
        assertEquals(0, posted.size());
    }

    @Test
    public void messageWithTheGameBehindIsPostedOnlyWithThePermission() {
        NotificationManager.getInstance().onApplicationFocus(false);
        // Without the permission, nothing is posted even though the game is behind.
        deliver(TestUnity.fcmMessage("No permission", "{}"));
        assertEquals(0, posted.size());

        Bundle bundle = TestUnity.fcmMessage("Weekend sale", "{}");
        bundle.putString("alert", "All packs half price");
        // An icon name not bundled with the app falls back to the app icon, as checked below.
        bundle.putString("small_icon", "ic_not_bundled");
        // "#FF8800" is parsed with full alpha, giving 0xFFFF8800.
        bundle.putString("small_icon_color", "#FF8800");
        // The expanded title and body become the big-text style's title and text.
        bundle.putString("expanded_view_title", "Sale!");
        bundle.putString("expanded_view_body", "Until Monday.");
        Notification notification = deliverBehind(bundle);

        assertEquals(1, posted.size());
        assertEquals("fcm_fallback_notification_channel", notification.getChannelId());
        assertEquals("Weekend sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("All packs half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.app_icon, notification.getSmallIcon().getResId());
        assertEquals(0xFFFF8800, notification.color);
        assertEquals("Sale!", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Until Monday.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void bigPictureUrlIsDownloadedOnceThenReadFromTheCache() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        HttpServer server = TestUnity.pictureServer(downloads);
        try {
            // The same picture URL is used in both rounds; the counter staying at 1 shows the
            // second round read it from the cache.
            for (int i = 0; i < 2; i++) {
                Bundle bundle = TestUnity.fcmMessage("Picture " + i, "{}");
                bundle.putString("big_picture", "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png");
                bundle.putString("expanded_view_title", "Sale!");
                bundle.putString("expanded_view_body", "Until Monday.");
                // An unparsable colour leaves the notification's default colour.
                bundle.putString("small_icon_color", "not-a-colour");
                // Clears the previous round's notification so that deliverBehind returns this
                // round's one.
                app.getSystemService(android.app.NotificationManager.class).cancelAll();
                Notification notification = deliverBehind(bundle);

                assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
                // When a picture is shown, the expanded body becomes the summary text and no big
                // text is set.
                assertEquals("Until Monday.", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
                assertNull(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
                assertEquals(Notification.COLOR_DEFAULT, notification.color);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, downloads.get());
    }

    @Test
    public void tappedNotificationOpensTheLaunchActivityWithItsMessage() {
        // No notification intent is recorded before a tap.
        assertNull(NotificationManager.getInstance().getLastNotificationIntent());
        Notification notification = deliverBehind(TestUnity.fcmMessage("Tap me", "{\"level\":12}"));
        int id = posted.getActiveNotifications()[0].getId();

        // Starting the activity with the notification's saved intent records the message as JSON,
        // with the posted id and the fallback channel.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        TestUnity.start(tap);

        assertEquals("{\"notification_id\":" + id + ",\"channel_id\":\"fcm_fallback_notification_channel\",\"data\":{\"level\":12}}",
                NotificationManager.getInstance().getLastNotificationIntent());
        assertEquals("com.unity3d.player.UnityPlayerActivity", NotificationManager.getInstance().getLaunchActivityClassName());
    }
}
