/*
 * The start: does Unity's part (opens the launcher activity, calls each plug-in as the game's C#
 * would), FCM's part (builds the messaging service and delivers messages) and the device's part
 * (packages, the notification permission, a thermal change, time passing), and prints every log
 * line, Unity's messages ("I/UnityPlayer: object.method(message)") among them.
 * Run it with: mvn -q test -Dtest=Example
 */
package com.zm.waterpack;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obvero.TestUnity;
import com.obvero.adprovider.InterstitialAdUnit;
import com.obvero.commandline.CommandLine;
import com.obvero.googleadprovider.GoogleInterstitialAdProvider;
import com.obvero.googleadprovider.GoogleRewardedVideoAdProvider;
import com.obvero.liftoff.LiftoffPublisherSignals;
import com.obvero.liftoffadprovider.LiftoffAdProvider;
import com.obvero.logging.TDSLog;
import com.obvero.metaadprovider.MetaAdProvider;
import com.obvero.pushnotifications.NotificationManager;
import com.obvero.pushnotifications.ObveroFirebaseMessagingService;
import com.obvero.review.NativeReview;
import com.obvero.telemetry.AndroidActivityStartupTime;
import com.obvero.telemetry.AndroidPerformanceWrapper;
import com.obvero.telemetry.AndroidThermalStatus;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one scripted session through the plug-ins and prints what happens rather than asserting.
 * The steps share one application, so their order matters: later steps depend on the packages
 * installed, the permission granted and the log level left by earlier ones.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built through Robolectric so that onCreate has run; messages and token refreshes are passed
     * to it directly, not through FCM.
     */
    private final ObveroFirebaseMessagingService service = Robolectric.buildService(ObveroFirebaseMessagingService.class).create().get();

    @Test
    public void run() throws Exception {
        // Robolectric's log output goes to standard out, interleaved in order with this class's
        // printed lines.
        ShadowLog.stream = System.out;

        step("command line: the game is launched with two extras");
        // CommandLine reads back this intent's two string extras below, and the unset key prints
        // as null.
        Intent launch = new Intent(app, UnityPlayerActivity.class).putExtra("server", "eu-2").putExtra("level", "7");
        TestUnity.start(launch);
        print("server=" + CommandLine.get("server") + " level=" + CommandLine.get("level") + " missing=" + CommandLine.get("missing"));

        step("startup time since the Unity activity's onCreate (wall clock), then again");
        print("timeSinceOnCreate=" + AndroidActivityStartupTime.timeSinceOnCreate() + " then " + AndroidActivityStartupTime.timeSinceOnCreate());

        step("log levels -1 to 3");
        // Every level gets one message of each kind, which shows which kinds pass at which level;
        // the last pass leaves level 3, and no later step changes it.
        for (int level = -1; level <= 3; level++) {
            print("setLogLevel(" + level + ")");
            TDSLog.setLogLevel(level);
            TDSLog.error("an error at level " + level);
            TDSLog.warning("a warning at level " + level);
            TDSLog.info("an info at level " + level);
            TDSLog.verbose("a verbose line at level " + level);
        }

        step("Google interstitial: two units with floors 2.5 and 1.257, a unit never loaded, an empty unit id");
        GoogleInterstitialAdProvider interstitials = GoogleInterstitialAdProvider.getInstance();
        interstitials.requestInterstitial("ca-app-pub-interstitial-a", 2.5f);
        interstitials.requestInterstitial("ca-app-pub-interstitial-b", 1.257f);
        // No idle step comes between request and show, so a unit plays only if its load completed
        // within the request call.
        interstitials.showInterstitial("ca-app-pub-interstitial-a");
        interstitials.showInterstitial("ca-app-pub-interstitial-b");
        // The empty-id request comes after all the shows, so it cannot change them; the third id
        // is never requested.
        interstitials.showInterstitial("ca-app-pub-never-requested");
        interstitials.requestInterstitial("", 1f);

        step("Google rewarded video: two units with floors 4.0 and 0.499, a unit never loaded, an empty unit id");
        GoogleRewardedVideoAdProvider rewarded = GoogleRewardedVideoAdProvider.getInstance();
        rewarded.requestRewardedVideo("ca-app-pub-rewarded-a", 4.0f);
        rewarded.requestRewardedVideo("ca-app-pub-rewarded-b", 0.499f);
        rewarded.showRewardedVideo("ca-app-pub-rewarded-a");
        rewarded.showRewardedVideo("ca-app-pub-rewarded-b");
        rewarded.showRewardedVideo("ca-app-pub-never-requested");
        rewarded.requestRewardedVideo("", 1f);

        step("Liftoff interstitial");
        bidding(new LiftoffAdProvider(), "LIFTOFF_A", "LIFTOFF_B");

        step("Meta interstitial");
        InterstitialAdUnit meta = bidding(new MetaAdProvider(), "META_A", "META_B");
        print("the Meta SDK reports an error after META_A has loaded");
        // Loads META_A once more; the next line reports error 2001 with a null Ad straight into
        // the unit, which must implement the SDK listener or the cast throws ClassCastException.
        meta.requestWithBidPayload("meta-bid-3", true);
        ((InterstitialAdListener) meta).onError(null, new AdError(2001, "Internal error"));

        step("Liftoff publisher signals");
        LiftoffPublisherSignals.getInstance().setLast30DaysUserPltvUsd(12.75);
        LiftoffPublisherSignals.getInstance().clearAll();

        step("push token: a device without Play services, then with them, then FCM refreshes the token");
        NotificationManager notifications = NotificationManager.getInstance();
        // The two requests differ only in whether Play services is installed, and the install
        // happens between them.
        notifications.requestToken();
        TestUnity.install("com.google.android.gms");
        print("the device now has com.google.android.gms");
        notifications.requestToken();
        service.onNewToken("refreshed-token-from-fcm");

        step("push messages with the game in front: two with a title, one without");
        // The next three messages arrive with the game focused, and the third has a null title.
        notifications.onApplicationFocus(true);
        deliver(TestUnity.fcmMessage("Daily gift", "{\"gift\":\"coins\",\"amount\":50}"));
        deliver(TestUnity.fcmMessage("New level", "{\"level\":12}"));
        deliver(TestUnity.fcmMessage(null, "{\"ignored\":true}"));

        step("push messages with the game behind: first without the notification permission");
        // This message comes before POST_NOTIFICATIONS is granted, and the count printed next is
        // what the shadow manager holds.
        notifications.onApplicationFocus(false);
        deliver(TestUnity.fcmMessage("No permission", "{}"));
        print("notifications posted: " + shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AtomicInteger downloads = new AtomicInteger();
        // The port is read from the server's own address, so the URL points at this server on the
        // loopback address.
        HttpServer server = TestUnity.pictureServer(downloads);
        String pictureUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sale.png";
        Bundle bigText = TestUnity.fcmMessage("Weekend sale", "{\"sale\":\"weekend\"}");
        bigText.putString("alert", "All packs half price");
        bigText.putString("small_icon", "ic_not_bundled");
        bigText.putString("small_icon_color", "#FF8800");
        bigText.putString("expanded_view_title", "Weekend sale!");
        bigText.putString("expanded_view_body", "Every pack is half price until Monday.");
        // describe dereferences its argument, so a message that posts nothing makes deliver return
        // null and this line throw NullPointerException.
        print("posted: " + describe(deliver(bigText)));
        // Both messages use the same picture URL, and the count printed after each shows whether
        // the second one downloaded it again.
        for (String title : new String[]{"Picture from the server", "Same picture again"}) {
            Bundle bigPicture = TestUnity.fcmMessage(title, "{\"picture\":true}");
            bigPicture.putString("alert", "Look at this");
            bigPicture.putString("big_picture", pictureUrl);
            // This value is not a colour, so the output shows what colour the notification gets
            // instead.
            bigPicture.putString("small_icon_color", "not-a-colour");
            print("posted: " + describe(deliver(bigPicture)) + "; downloads from the server so far: " + downloads.get());
        }
        server.stop(0);

        step("notification tap: a plain launch, then the launch activity opened with the notification's intent");
        print("getLastNotificationIntent()=" + notifications.getLastNotificationIntent());
        // This needs at least one active notification from the steps above; with none, [0] throws
        // ArrayIndexOutOfBoundsException.
        StatusBarNotification tapped = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getActiveNotifications()[0];
        // The intent saved in the notification's PendingIntent, launched as a tap would launch it.
        Intent tap = shadowOf(tapped.getNotification().contentIntent).getSavedIntent();
        TestUnity.start(tap);
        print("tapped notification " + tapped.getId() + ": getLastNotificationIntent()=" + notifications.getLastNotificationIntent());
        print("getLaunchActivityClassName()=" + notifications.getLaunchActivityClassName());

        step("in-app review: a device without the Play Store, then with it");
        // Both calls pass the same object and method names; the only difference is the Play Store
        // install between them.
        new NativeReview().RequestReview("ReviewBehaviour", "OnReviewFinished");
        TestUnity.install("com.android.vending");
        print("the device now has com.android.vending");
        new NativeReview().RequestReview("ReviewBehaviour", "OnReviewFinished");

        step("performance traces: two traces, a duplicate start, an unknown handle, then collection off");
        AndroidPerformanceWrapper performance = AndroidPerformanceWrapper.getInstance();
        // level_load is started twice, and a metric also goes to a name that was never started;
        // both traces stop in the order they started.
        performance.startTrace("level_load");
        performance.startTrace("shop_open");
        performance.startTrace("level_load");
        performance.setAttribute("level_load", "level", "12");
        performance.setMetric("level_load", "enemies", 30L);
        performance.setAttribute("shop_open", "tab", "gems");
        performance.setMetric("shop_open", "items", 8L);
        performance.setMetric("no_such_trace", "items", 1L);
        // Idle advances Robolectric's clock, so level_load stops after 250 ms of idle and
        // shop_open after 350 ms.
        TestUnity.idle(250);
        performance.stopTrace("level_load");
        TestUnity.idle(100);
        performance.stopTrace("shop_open");
        // Collection is off for one full start and stop, then back on for the rest of the run.
        performance.setEnabled(false);
        performance.startTrace("not_collected");
        performance.stopTrace("not_collected");
        performance.setEnabled(true);

        step("thermal status: two changes with a listener, then one after its removal");
        AndroidThermalStatus thermal = new AndroidThermalStatus();
        PowerManager powerManager = app.getSystemService(PowerManager.class);
        print("getThermalStatus()=" + thermal.getThermalStatus());
        com.obvero.telemetry.ThermalStatusListener listener = status -> print("listener told: thermal status " + status);
        thermal.addStatusListener(listener);
        // Two changes come while the listener is attached and one after its removal, so the
        // printed lines show whether the removal took; the shadow sets the status that
        // PowerManager reports.
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        thermal.removeStatusListener(listener);
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT);
        print("getThermalStatus()=" + thermal.getThermalStatus());

        step("the countdown screen, second by second");
        // setup takes the activity through create, start and resume, so the countdown runs from
        // here.
        Activity screen = Robolectric.buildActivity(Adzcoveenw.class).setup().get();
        Button button = (Button) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Seven readings taken 1000 ms apart; by AppTest's timings, the reading after 5 s is the
        // first with finishing=true.
        for (int second = 0; second <= 6; second++) {
            print("after " + second + " s: label \"" + button.getText() + "\", finishing=" + screen.isFinishing());
            TestUnity.idle(1000);
        }

        step("app resources at the committed R ids");
        print("app_name=" + app.getString(R.string.app_name));
        print("app icon " + app.getResources().getResourceName(R.mipmap.app_icon) + ", application icon is it: " + (app.getApplicationInfo().icon == R.mipmap.app_icon));
        print("network security config " + app.getResources().getResourceName(com.obvero.networksecurityconfig.R.xml.network_security_config));
    }

    /**
     * Drives one provider: a show before any load, a token and payload for unit A, a show, a
     * second show after it has played, then unit B with an empty payload; returns unit A.
     */
    private InterstitialAdUnit bidding(com.obvero.adprovider.AdProvider provider, String unitA, String unitB) {
        InterstitialAdUnit a = provider.getInterstitialAdUnit(unitA);
        print("show before any load");
        a.show();
        a.requestBiddingToken();
        a.requestWithBidPayload(unitA + "-bid-payload", true);
        a.show();
        print("show again after it has played");
        a.show();
        print("a second unit with an empty bid payload");
        InterstitialAdUnit b = provider.getInterstitialAdUnit(unitB);
        b.requestBiddingToken();
        b.requestWithBidPayload("", false);
        return a;
    }

    /**
     * Finds the notification this message posted by comparing the shadow manager's list before and
     * after, or returns null if there is none. Notification doesn't override equals, so contains
     * matches the same object only, and a notification that replaced one with the same id still
     * counts as new.
     */
    private Notification deliver(Bundle bundle) {
        print("FCM delivers " + bundle);
        List<Notification> before = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        service.onMessageReceived(new RemoteMessage(bundle));
        for (Notification posted : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            if (!before.contains(posted)) {
                return posted;
            }
        }
        return null;
    }

    /**
     * The small icon must be a resource icon whose id resolves, or getResId or getResourceName
     * throws. The colour prints as raw hex, e.g. 0xFFFF8800 as ffff8800, and as 0 when unset; the
     * picture prints only as present or not.
     */
    private String describe(Notification n) {
        Bundle extras = n.extras;
        return "channel=" + n.getChannelId() + " title=" + extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + extras.getCharSequence(Notification.EXTRA_TEXT)
                + " smallIcon=" + app.getResources().getResourceName(n.getSmallIcon().getResId())
                + " colour=" + Integer.toHexString(n.color)
                + " bigText=" + extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                + " bigPicture=" + (extras.getParcelable(Notification.EXTRA_PICTURE) != null);
    }

    /**
     * A blank line and === set each step apart from the log lines.
     */
    private static void step(String title) {
        System.out.println("\n=== " + title);
    }

    private static void print(String line) {
        System.out.println("  " + line);
    }
}
