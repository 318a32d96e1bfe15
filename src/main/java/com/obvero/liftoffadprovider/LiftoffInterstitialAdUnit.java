/*
 * Drives one Vungle interstitial through bidding, loading and showing, and relays each SDK
 * callback to the owning provider as a load, display, click, close or revenue event. A token is
 * fetched asynchronously. requestWithBidPayload then builds a fresh ad with this object as its
 * listener, and show plays it only once it is playable. The creative id captured on load is reused
 * for every later event, and all events carry the same fixed revenue value.
 */
package com.obvero.liftoffadprovider;

import com.obvero.adprovider.InterstitialAdUnit;
import com.obvero.logging.TDSLog;
import com.unity3d.player.UnityPlayer;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BaseAdListener;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

public class LiftoffInterstitialAdUnit extends InterstitialAdUnit implements BaseAdListener {

    public LiftoffInterstitialAdUnit(LiftoffAdProvider adProvider, String adUnitId) {
        super(adUnitId);
        this.adProvider = adProvider;
    }

    @Override
    public void requestBiddingToken() {
        // The token arrives on a callback, so this method returns before either the collected or
        // the failed event is sent.
        VungleAds.getBiddingToken(UnityPlayer.currentContext, new BidTokenCallback() {
            @Override
            public void onBidTokenCollected(String token) {
                adProvider.sendTokenCollected(adUnitId, token);
            }

            @Override
            public void onBidTokenError(String errorMessage) {
                adProvider.sendTokenFailedToCollect(adUnitId, errorMessage);
            }
        });
    }

    @Override
    public void requestWithBidPayload(String bidPayload, boolean testMode) {
        // Any earlier ad is dropped and its creative id cleared, so events from the new load never
        // carry the previous creative.
        if (interstitialAd != null) {
            interstitialAd = null;
            creativeId = "";
        }

        interstitialAd = new InterstitialAd(UnityPlayer.currentContext, adUnitId, new AdConfig());
        // The listener is attached before load so that the load result reaches onAdLoaded or
        // onAdFailedToLoad.
        interstitialAd.setAdListener(this);
        interstitialAd.load(bidPayload);
    }

    @Override
    public void show() {
        // Both failure paths report code -1 with a fixed message, since no SDK error exists here;
        // a null ad means no load was ever requested.
        if (interstitialAd == null) {
            String message = "Ad not loaded";
            String error = getErrorString(-1, message);
            TDSLog.error("[TDSSDK][Ads][Liftoff] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
            return;
        }
        if (!interstitialAd.canPlayAd()) {
            String message = "Ad cannot be played";
            String error = getErrorString(-1, message);
            TDSLog.warning("[TDSSDK][Ads][Liftoff] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
            return;
        }
        interstitialAd.play(UnityPlayer.currentContext);
    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        TDSLog.info("[TDSSDK][Ads][Liftoff] Loaded interstitial \"" + adUnitId + "\"");
        // Stored so the impression, click and close events can report the creative that was
        // loaded.
        creativeId = baseAd.getCreativeId();
        adProvider.sendInterstitialLoaded(adUnitId, creativeId, revenue);
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
        TDSLog.warning("[TDSSDK][Ads][Liftoff] Failed to load interstitial \"" + adUnitId + "\" with error: \"" + getErrorString(adError) + "\"");
        adProvider.sendInterstitialFailedToLoad(adUnitId, getErrorString(adError));
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {
        TDSLog.info("[TDSSDK][Ads][Liftoff] Interstitial impression \"" + adUnitId + "\"");
        // Impressions go through sendInterstitialRevenuePaid with the fixed revenue value rather
        // than a figure from the SDK.
        adProvider.sendInterstitialRevenuePaid(adUnitId, creativeId, revenue);
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
        TDSLog.error("[TDSSDK][Ads][Liftoff] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + getErrorString(adError) + "\"");
        adProvider.sendInterstitialFailedToDisplay(adUnitId, getErrorString(adError));
    }

    @Override
    public void onAdStart(BaseAd baseAd) {

    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
        TDSLog.info("[TDSSDK][Ads][Liftoff] Interstitial closed \"" + adUnitId + "\"");
        adProvider.sendInterstitialClosed(adUnitId, creativeId, revenue);
    }

    @Override
    public void onAdClicked(BaseAd baseAd) {
        TDSLog.info("[TDSSDK][Ads][Liftoff] Interstitial clicked \"" + adUnitId + "\"");
        adProvider.sendInterstitialClicked(adUnitId, creativeId, revenue);
    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {
    }

    private String getErrorString(VungleError error) {
        return getErrorString(error.getCode(), error.getErrorMessage());
    }

    /**
     * Formats errors as, for example, (code="-1", message="Ad not loaded") for both logs and
     * provider events.
     */
    private String getErrorString(int code, String message) {
        return "(code=\"" + code + "\", message=\"" + message + "\")";
    }

    private final LiftoffAdProvider adProvider;
    private InterstitialAd interstitialAd;

    /**
     * Never changes, so every event reports the same value.
     */
    private final float revenue = -1f;
    private String creativeId;
}
