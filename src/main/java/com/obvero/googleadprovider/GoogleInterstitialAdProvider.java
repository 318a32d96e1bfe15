/*
 * Loads and shows Google interstitial ads per ad unit id and reports each lifecycle event to Unity
 * as a JSON message. requestInterstitial resets the unit's revenue, loads on the UI thread with
 * the floor price as a network extra, and on success stores the ad and attaches its paid and
 * full-screen callbacks. showInterstitial displays a stored ad or reports a display failure. Both
 * maps are keyed by ad unit id and are read by sendMessage to stamp each message with creative id
 * and revenue. A unit must be loaded before it can be shown, and dismissal removes it.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obvero.logging.TDSLog;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GoogleInterstitialAdProvider {
    private static final String TAG = "Unity";

    /**
     * Holds an ad from onAdLoaded until dismissal; a newer load for the same unit replaces the
     * entry.
     */
    private Map<String, InterstitialAd> interstitialAdsMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Revenue in USD sent with each message: 0 after a request, a floor-based estimate after load,
     * then the reported paid amount.
     */
    private Map<String, Float> revenueMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * The instance is created on the first getInstance call, and JVM class initialisation makes
     * that happen exactly once.
     */
    private static final class InstanceHolder {
        static final GoogleInterstitialAdProvider instance = new GoogleInterstitialAdProvider();
    }

    public static GoogleInterstitialAdProvider getInstance() {
        return InstanceHolder.instance;
    }

    public void requestInterstitial(String adUnitId, float cpmFloorUSD) {
        // Reset before loading so a load failure reports revenue 0 rather than a figure left from
        // an earlier ad on this unit.
        revenueMap.put(adUnitId, 0.0f);
        // The request and load run on the UI thread, so this method returns before the outcome is
        // known.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Bundle extras = new Bundle();
            // The floor goes out as whole cents, truncated: 1.257 becomes 125 and is sent as the
            // string "125".
            extras.putString("rusd", Integer.toString((int) (100 * cpmFloorUSD)));
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            InterstitialAd.load(UnityPlayer.currentActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    TDSLog.info("[TDSSDK][Ads][Google] Loaded interstitial");
                    interstitialAdsMap.put(adUnitId, interstitialAd);
                    // Estimate until a paid event arrives: the floor is treated as a CPM, so one
                    // impression is floor/1000, e.g. 2.5 gives 0.0025.
                    revenueMap.put(adUnitId, roundToSixDigits(cpmFloorUSD) * 0.001f);

                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            TDSLog.info("[TDSSDK][Ads][Google] Paid " + adValue.getValueMicros() + " currencyCode " + adValue.getCurrencyCode() + " precision " + adValue.getPrecisionType());
                            // Micros are divided by one million, so 1500 micros becomes 0.0015;
                            // the currency code is logged but never converted.
                            revenueMap.put(adUnitId, adValue.getValueMicros() / 1000000.0f);
                            sendAction(adUnitId, "OnInterstitialAdRevenuePaidEvent");
                        }
                    });

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            TDSLog.info("[TDSSDK][Ads][Google] Ad click");
                            sendAction(adUnitId, "OnInterstitialAdClickedEvent");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            TDSLog.info("[TDSSDK][Ads][Google] Ad closed");
                            // Sent before the removal so sendMessage can still attach this ad's
                            // response id.
                            sendAction(adUnitId, "OnInterstitialAdHiddenEvent");
                            interstitialAdsMap.remove(adUnitId);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError e) {
                            TDSLog.info("[TDSSDK][Ads][Google] Ad failed to display");
                            // The ad is left in the map after a failed show, so a later
                            // showInterstitial call tries it again.
                            Message message = new Message("OnInterstitialAdFailedToDisplayEvent");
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

                    // Sent last so both callbacks are attached before Unity learns the ad is
                    // ready.
                    sendAction(adUnitId, "OnInterstitialLoadedEvent");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    TDSLog.warning("[TDSSDK][Ads][Google] Failed to load interstitial");
                    TDSLog.warning(e.toString());
                    Message message = new Message("OnInterstitialLoadFailedEvent");
                    message.adUnitId = adUnitId;
                    message.errorMessage = e.getMessage();
                    sendMessage(adUnitId, message);
                }
            });
        });
    }

    public void showInterstitial(String adUnitId) {
        TDSLog.info("[TDSSDK][Ads][Google] Show interstitial \"" + adUnitId + "\"");
        InterstitialAd interstitialAd = interstitialAdsMap.get(adUnitId);
        if (interstitialAd != null) {
            // The lookup happens on the calling thread; only the show call is moved to the UI
            // thread.
            UnityPlayer.currentActivity.runOnUiThread(() -> interstitialAd.show(UnityPlayer.currentActivity));
        } else {
            TDSLog.warning("[TDSSDK][Ads][Google] Interstitial not found: " + adUnitId);
            Message message = new Message("OnInterstitialAdFailedToDisplayEvent");
            message.adUnitId = adUnitId;
            message.errorMessage = "Ad not loaded";
            sendMessage(adUnitId, message);
        }
    }

    private void sendAction(String adUnitId, String action) {
        sendMessage(adUnitId, new Message(action));
    }

    /**
     * Fills in the unit id, the stored ad's response id if one is still stored, and the unit's
     * revenue (left at 0 if never requested), then sends the JSON to the Unity callbacks object.
     */
    private void sendMessage(String adUnitId, Message message) {
        message.adUnitId = adUnitId;
        InterstitialAd interstitialAd = interstitialAdsMap.get(adUnitId);
        if (interstitialAd != null) {
            message.creativeId = interstitialAd.getResponseInfo().getResponseId();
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
     * Truncates toward zero via an int cast: 1.2345678 becomes 1.234567; inputs must stay below
     * about 2147 for the scaled value to fit an int.
     */
    private float roundToSixDigits(float value) {
        return ((int) (value * 1000000)) / 1000000.0f;
    }
}
