/*
 * Exercises the Google interstitial and rewarded providers, which are process-wide singletons
 * keyed by ad unit id, through request-with-floor and show. It reads the JSON they send to
 * ObveroGoogleAdProviderCallbacks. The checks cover event order, a shared creative id, the revenue
 * derived from the floor, failure reporting, a retry after a failed show, and which keys Message
 * leaves out of its JSON. Each test uses its own ad unit id so that state in the singletons does
 * not carry over between tests.
 */
package com.obvero.googleadprovider;

import static com.obvero.TestUnity.actions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvero.TestUnity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdProviderTest {

    /**
     * Kept so a test can finish the Unity activity and make a show fail.
     */
    private Activity game;

    @Before
    public void startGame() {
        game = TestUnity.start(null);
    }

    private static List<JSONObject> unity() throws JSONException {
        return TestUnity.adMessages("ObveroGoogleAdProviderCallbacks");
    }

    @Test
    public void interstitialLoadsShowsAndPaysItsFloor() throws Exception {
        // A floor of 2.5 per thousand gives a revenue of 2.5 / 1000 = 0.0025 on the loaded, paid
        // and hidden messages alike.
        GoogleInterstitialAdProvider.getInstance().requestInterstitial("interstitial-ok", 2.5f);
        GoogleInterstitialAdProvider.getInstance().showInterstitial("interstitial-ok");

        List<JSONObject> got = unity();
        assertEquals(Arrays.asList("OnInterstitialLoadedEvent", "OnInterstitialAdRevenuePaidEvent", "OnInterstitialAdHiddenEvent"), actions(got));
        String creativeId = got.get(0).getString("creative_id");
        for (JSONObject message : got) {
            assertEquals("interstitial-ok", message.getString("adunit_id"));
            assertEquals("Google AdMob", message.getString("network_name"));
            assertEquals(creativeId, message.getString("creative_id"));
            assertEquals(0.0025f, (float) message.getDouble("revenue"), 1e-8f);
        }
    }

    @Test
    public void rewardedVideoPaysRewardsAndCloses() throws Exception {
        // For rewarded ads the reward event comes between revenue-paid and hidden; a floor of 4
        // gives 0.004 on each message.
        GoogleRewardedVideoAdProvider.getInstance().requestRewardedVideo("rewarded-ok", 4f);
        GoogleRewardedVideoAdProvider.getInstance().showRewardedVideo("rewarded-ok");

        List<JSONObject> got = unity();
        assertEquals(Arrays.asList("OnRewardedAdLoadedEvent", "OnRewardedAdRevenuePaidEvent", "OnRewardedAdReceivedRewardEvent", "OnRewardedAdHiddenEvent"), actions(got));
        for (JSONObject message : got) {
            assertEquals("rewarded-ok", message.getString("adunit_id"));
            assertEquals(got.get(0).getString("creative_id"), message.getString("creative_id"));
            assertEquals(0.004f, (float) message.getDouble("revenue"), 1e-8f);
        }
    }

    @Test
    public void floorIsSentAsTruncatedCentsAndEstimatedPerImpression() throws Exception {
        // 1.257 is chosen because truncating it to whole cents changes it, so the loaded and paid
        // revenues differ by 0.000007.
        GoogleInterstitialAdProvider.getInstance().requestInterstitial("interstitial-cents", 1.257f);
        GoogleInterstitialAdProvider.getInstance().showInterstitial("interstitial-cents");

        List<JSONObject> got = unity();
        // Loaded: floor / 1000. Paid: "125" cents per thousand, so 1250 micros.
        assertEquals(0.001257f, (float) got.get(0).getDouble("revenue"), 1e-9f);
        assertEquals(0.00125f, (float) got.get(1).getDouble("revenue"), 1e-9f);
    }

    @Test
    public void unitsNeverLoadedOrFailingToLoadReportTheirFailure() throws Exception {
        // Showing an id that was never requested reports "Ad not loaded"; an empty id fails at
        // load time.
        GoogleInterstitialAdProvider.getInstance().showInterstitial("interstitial-never");
        GoogleInterstitialAdProvider.getInstance().requestInterstitial("", 1f);
        GoogleRewardedVideoAdProvider.getInstance().showRewardedVideo("rewarded-never");
        GoogleRewardedVideoAdProvider.getInstance().requestRewardedVideo("", 1f);

        List<JSONObject> got = unity();
        assertEquals(Arrays.asList("OnInterstitialAdFailedToDisplayEvent", "OnInterstitialLoadFailedEvent",
                "OnRewardedAdDisplayFailedEvent", "OnRewardedAdLoadFailedEvent"), actions(got));
        assertEquals("Ad not loaded", got.get(0).getString("error_message"));
        assertEquals("Ad not loaded", got.get(2).getString("error_message"));
        // Only the presence of the load error is checked, not its text.
        assertTrue(got.get(1).has("error_message"));
        assertTrue(got.get(3).has("error_message"));
        // Failure events carry a revenue of 0.
        assertEquals(0, got.get(1).getDouble("revenue"), 0);
    }

    @Test
    public void failedShowKeepsTheAdForARetry() throws Exception {
        GoogleInterstitialAdProvider.getInstance().requestInterstitial("interstitial-retry", 1f);
        // With the activity finished the show fails, but the loaded ad is kept; a new activity
        // then shows the same ad, so the failure message and the later events share the first
        // creative id.
        game.finish();
        GoogleInterstitialAdProvider.getInstance().showInterstitial("interstitial-retry");
        TestUnity.start(null);
        GoogleInterstitialAdProvider.getInstance().showInterstitial("interstitial-retry");

        List<JSONObject> got = unity();
        assertEquals(Arrays.asList("OnInterstitialLoadedEvent", "OnInterstitialAdFailedToDisplayEvent",
                "OnInterstitialAdRevenuePaidEvent", "OnInterstitialAdHiddenEvent"), actions(got));
        assertEquals(got.get(0).getString("creative_id"), got.get(1).getString("creative_id"));
    }

    @Test
    public void messageJsonLeavesOutUnsetKeys() throws Exception {
        // A bare Message defaults to the network "Google AdMob" and a revenue of 0, and writes no
        // key for a null field.
        JSONObject json = new JSONObject(new Message("OnSomethingEvent").toJson());

        assertEquals("OnSomethingEvent", json.getString("action"));
        assertEquals("Google AdMob", json.getString("network_name"));
        assertEquals(0, json.getDouble("revenue"), 0);
        assertFalse(json.has("adunit_id"));
        assertFalse(json.has("creative_id"));
        assertFalse(json.has("error_message"));
        assertFalse(json.has("token"));
    }
}
