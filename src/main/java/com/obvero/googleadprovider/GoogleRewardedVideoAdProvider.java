/*
 * Loads and shows Google rewarded ads per ad unit id, forwarding load, revenue, click, reward,
 * close and failure events to Unity as JSON messages. requestRewardedVideo zeroes the unit's
 * revenue and, on the UI thread, loads an ad whose request carries the floor price; a successful
 * load stores the ad, sets an estimated revenue and attaches callbacks. showRewardedVideo plays a
 * stored ad with a reward listener or reports that none is ready. sendMessage reads both shared
 * maps to add creative id and revenue to every message. Loading must finish before showing, and a
 * dismissed ad is removed, so each ad plays once.
 */
package com.obvero.googleadprovider;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obvero.logging.TDSLog;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GoogleRewardedVideoAdProvider {

    private static final String TAG = "Unity";

    /**
     * Stored from onAdLoaded until the ad is dismissed; reloading the same unit overwrites the
     * entry.
     */
    private Map<String, RewardedAd> rewardedVideoAdsMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Per-unit revenue in USD: 0 once requested, floor/1000 after loading, and the paid value
     * after each paid event.
     */
    private Map<String, Float> revenueMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Lazy singleton: the holder class, and so the instance, is initialised only on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        static final GoogleRewardedVideoAdProvider instance = new GoogleRewardedVideoAdProvider();
    }

    public static GoogleRewardedVideoAdProvider getInstance() {
        return InstanceHolder.instance;
    }

    public void requestRewardedVideo(String adUnitId, float cpmFloorUSD) {
        // Set on the calling thread before the load is queued, so a failed load reports 0 instead
        // of a previous ad's revenue.
        revenueMap.put(adUnitId, 0.0f);
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Bundle extras = new Bundle();
            // Floor in truncated cents as a string, e.g. 0.499 dollars gives 49 and "49".
            extras.putString("rusd", Integer.toString((int) (100 * cpmFloorUSD)));
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            RewardedAd.load(UnityPlayer.currentActivity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    TDSLog.info("[TDSSDK][Ads][Google] Loaded rewarded video");
                    rewardedVideoAdsMap.put(adUnitId, rewardedAd);
                    // Per-impression estimate from a CPM floor: a floor of 4.0 yields 0.004 until
                    // a paid event replaces it.
                    revenueMap.put(adUnitId, roundToSixDigits(cpmFloorUSD) * 0.001f);

                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            TDSLog.info("[TDSSDK][Ads][Google] Paid " + adValue.getValueMicros() + " currencyCode " + adValue.getCurrencyCode() + " precision " + adValue.getPrecisionType());
                            // Reported micros become dollars, e.g. 2500 micros gives 0.0025; the
                            // later value overwrites the estimate.
                            revenueMap.put(adUnitId, adValue.getValueMicros() / 1000000.0f);
                            sendAction(adUnitId, "OnRewardedAdRevenuePaidEvent");
                        }
                    });

                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            TDSLog.info("[TDSSDK][Ads][Google] Rewarded video click");
                            sendAction(adUnitId, "OnRewardedAdClickedEvent");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            TDSLog.info("[TDSSDK][Ads][Google] Rewarded video closed");
                            // Must run before the removal, or the hidden event would lose the
                            // creative id.
                            sendAction(adUnitId, "OnRewardedAdHiddenEvent");
                            rewardedVideoAdsMap.remove(adUnitId);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError e) {
                            TDSLog.info("[TDSSDK][Ads][Google] Rewarded video failed to display");
                            // Failed shows keep the ad stored, so a retry through
                            // showRewardedVideo reuses it.
                            Message message = new Message("OnRewardedAdDisplayFailedEvent");
                            message.errorMessage = e.getMessage();
                            sendMessage(adUnitId, message);
                        }

                        @Override
                        public void onAdImpression() {
                            // Do nothing
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Do nothing
                        }
                    });
                    // Reported only after both callbacks are set, so events that follow always
                    // find them attached.
                    sendAction(adUnitId, "OnRewardedAdLoadedEvent");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    TDSLog.warning("[TDSSDK][Ads][Google] Failed to load rewarded video");
                    TDSLog.warning(e.toString());
                    Message message = new Message("OnRewardedAdLoadFailedEvent");
                    message.adUnitId = adUnitId;
                    message.errorMessage = e.getMessage();
                    sendMessage(adUnitId, message);
                }
            });
        });
    }

    public void showRewardedVideo(String adUnitId) {
        TDSLog.info("[TDSSDK][Ads][Google] Show rewarded video \"" + adUnitId + "\"");
        RewardedAd rewardedAd = rewardedVideoAdsMap.get(adUnitId);

        if (rewardedAd != null) {
            // The reward listener only forwards an event; the amount is logged but not sent in the
            // message, so Unity receives no reward amount from it.
            UnityPlayer.currentActivity.runOnUiThread(() -> rewardedAd.show(UnityPlayer.currentActivity, item -> {
                TDSLog.info("[TDSSDK][Ads][Google] Rewarded video reward received " + item.getAmount());
                sendAction(adUnitId, "OnRewardedAdReceivedRewardEvent");
            }));
        } else {
            // Covers units never requested, still loading, failed to load, or already dismissed.
            TDSLog.warning("[TDSSDK][Ads][Google] Rewarded video not found: " + adUnitId);
            Message message = new Message("OnRewardedAdDisplayFailedEvent");
            message.adUnitId = adUnitId;
            message.errorMessage = "Ad not loaded";
            sendMessage(adUnitId, message);
        }
    }

    private void sendAction(String adUnitId, String action) {
        sendMessage(adUnitId, new Message(action));
    }

    /**
     * Fills adunit_id, the stored ad's response id when present, and the unit's revenue (0 if the
     * unit was never requested), then passes the JSON to Unity's callbacks object.
     */
    private void sendMessage(String adUnitId, Message message) {
        message.adUnitId = adUnitId;
        RewardedAd rewardedAd = rewardedVideoAdsMap.get(adUnitId);
        if (rewardedAd != null) {
            message.creativeId = rewardedAd.getResponseInfo().getResponseId();
        }
        if (revenueMap.containsKey(adUnitId)) {
            message.revenue = revenueMap.get(adUnitId);
        }
        try {
            UnityPlayer.UnitySendMessage("ObveroGoogleAdProviderCallbacks", "MessageFromNative", message.toJson());
        } catch (Exception e) {
            TDSLog.error("[TDSSDK][Ads][Google] Error convert to JSON", e);
        }
    }

    /**
     * Drops digits past the sixth decimal instead of rounding, e.g. 0.1234569 gives 0.123456; the
     * scaled value must fit in an int.
     */
    private float roundToSixDigits(float value) {
        return ((int) (value * 1000000)) / 1000000.0f;
    }
}
