/*
 * Drives the Liftoff and Meta interstitial units through token collection, bid loading and
 * showing, then reads the JSON messages Unity got on ObveroAdProviderCallbacks. It checks the
 * action order, ad unit ids, network names and the "(code=..., message=...)" error strings. Each
 * test starts the Unity activity first, so that UnitySendMessage calls are logged under the
 * UnityPlayer tag where TestUnity reads them back. A last test checks that Liftoff publisher
 * signals are logged under the VungleAds tag.
 */
package com.obvero.adprovider;

import static com.obvero.TestUnity.actions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obvero.TestUnity;
import com.obvero.liftoff.LiftoffPublisherSignals;
import com.obvero.liftoffadprovider.LiftoffAdProvider;
import com.obvero.metaadprovider.MetaAdProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiddingAdProviderTest {

    /**
     * The four actions of one successful run; no click or display-failure event is expected in
     * between.
     */
    private static final List<String> PLAYED = Arrays.asList("OnTokenCollectedEvent", "OnInterstitialLoadedEvent",
            "OnInterstitialAdRevenuePaidEvent", "OnInterstitialAdHiddenEvent");

    @Before
    public void startGame() {
        TestUnity.start(null);
    }

    private static List<JSONObject> unity() throws JSONException {
        return TestUnity.adMessages("ObveroAdProviderCallbacks");
    }

    /**
     * Calls run in the order the units need: token first, then load with a bid payload in test
     * mode, then show.
     */
    private static void play(InterstitialAdUnit unit) {
        unit.requestBiddingToken();
        unit.requestWithBidPayload("winning-bid", true);
        unit.show();
    }

    @Test
    public void liftoffUnitCollectsATokenLoadsAndPlays() throws Exception {
        play(new LiftoffAdProvider().getInterstitialAdUnit("liftoff-ok"));

        List<JSONObject> got = unity();
        assertEquals(PLAYED, actions(got));
        assertFalse(got.get(0).getString("token").isEmpty());
        String creativeId = got.get(1).getString("creative_id");
        assertFalse(creativeId.isEmpty());
        // Messages 1 to 3 are the load, revenue and hidden events; the token message at index 0 is
        // skipped here.
        for (JSONObject message : got.subList(1, 4)) {
            assertEquals("liftoff-ok", message.getString("adunit_id"));
            assertEquals("liftoff", message.getString("network_name"));
            assertEquals(creativeId, message.getString("creative_id"));
            // Liftoff reports a revenue of -1 rather than an amount.
            assertEquals(-1, message.getDouble("revenue"), 0);
        }
    }

    @Test
    public void liftoffFailuresReachUnity() throws Exception {
        // Expected trace: show before load gives failure 0 "Ad not loaded"; play gives events 1 to
        // 4; showing the played ad again gives failure 5 "Ad cannot be played"; an empty payload
        // gives load failure 6 with code 2; a failed token request gives event 7.
        InterstitialAdUnit unit = new LiftoffAdProvider().getInterstitialAdUnit("liftoff-failing");
        unit.show();
        play(unit);
        unit.show();
        unit.requestWithBidPayload("", false);
        // Clearing Unity's current context is what makes the next token request fail.
        UnityPlayer.currentContext = null;
        unit.requestBiddingToken();

        List<JSONObject> got = unity();
        assertEquals("OnInterstitialAdFailedToDisplayEvent", actions(got).get(0));
        assertEquals("(code=\"-1\", message=\"Ad not loaded\")", got.get(0).getString("error_message"));
        assertEquals("OnInterstitialAdFailedToDisplayEvent", actions(got).get(5));
        assertEquals("(code=\"-1\", message=\"Ad cannot be played\")", got.get(5).getString("error_message"));
        assertEquals(Arrays.asList("OnInterstitialLoadFailedEvent", "OnTokenFailedToCollectEvent"), actions(got).subList(6, 8));
        assertEquals("(code=\"2\", message=\"Empty bid payload\")", got.get(6).getString("error_message"));
    }

    @Test
    public void metaUnitCollectsATokenLoadsAndShows() throws Exception {
        play(new MetaAdProvider().getInterstitialAdUnit("meta-ok"));

        List<JSONObject> got = unity();
        assertEquals(PLAYED, actions(got));
        assertFalse(got.get(0).getString("token").isEmpty());
        for (JSONObject message : got) {
            assertEquals("meta-ok", message.getString("adunit_id"));
            // Meta's unit reports itself as "Facebook", and here every message, the token one
            // included, carries the ad unit id.
            assertEquals("Facebook", message.getString("network_name"));
        }
    }

    @Test
    public void metaShowChecksAndErrorsByLoadState() throws Exception {
        // Trace: show before load gives 0; the empty payload gives 1; the real load gives 2; the
        // listener's onError after loading is reported as display failure 3; the first show gives
        // revenue 4 and hidden 5; the second show gives 6, because a shown ad is used up.
        InterstitialAdUnit unit = new MetaAdProvider().getInterstitialAdUnit("meta-failing");
        unit.show();
        unit.requestWithBidPayload("", false);
        unit.requestWithBidPayload("winning-bid", false);
        ((InterstitialAdListener) unit).onError(null, new AdError(2001, "Internal error"));
        unit.show();
        unit.show();

        List<JSONObject> got = unity();
        assertEquals(Arrays.asList("OnInterstitialAdFailedToDisplayEvent", "OnInterstitialLoadFailedEvent",
                "OnInterstitialLoadedEvent", "OnInterstitialAdFailedToDisplayEvent",
                "OnInterstitialAdRevenuePaidEvent", "OnInterstitialAdHiddenEvent",
                "OnInterstitialAdFailedToDisplayEvent"), actions(got));
        assertEquals("(code=\"-1\", message=\"Load was not called, requested ad was missing\")", got.get(0).getString("error_message"));
        assertEquals("(code=\"2001\", message=\"Internal error\")", got.get(3).getString("error_message"));
        assertEquals("(code=\"-1\", message=\"Ad was not loaded.\")", got.get(6).getString("error_message"));
    }

    @Test
    public void publisherSignalsReachVungleFirstPartyData() {
        // The test environment logs each signal call under VungleAds, so one set followed by
        // clearAll must give exactly two lines in that order.
        LiftoffPublisherSignals.getInstance().setLast30DaysUserPltvUsd(12.5);
        LiftoffPublisherSignals.getInstance().clearAll();

        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VungleAds")) {
            reported.add(item.msg);
        }
        assertEquals(Arrays.asList("firstPartyData revenue last30DaysUserPltvUsd=12.5", "firstPartyData cleared"), reported);
    }
}
