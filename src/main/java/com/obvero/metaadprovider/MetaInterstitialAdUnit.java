/*
 * Drives one Meta ads SDK interstitial through bidding, loading and showing, and relays SDK
 * callbacks to the owning provider. requestWithBidPayload replaces any earlier ad and loads the
 * bid, and show runs a chain of checks before it displays anything. adState is set to LOADING on
 * each request and to LOADED on success, which lets the single onError callback tell load failures
 * from display failures. Every event carries an empty creative id and the same fixed revenue
 * value.
 */
package com.obvero.metaadprovider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obvero.adprovider.InterstitialAdUnit;
import com.obvero.logging.TDSLog;
import com.unity3d.player.UnityPlayer;

public class MetaInterstitialAdUnit extends InterstitialAdUnit implements InterstitialAdListener {

    public MetaInterstitialAdUnit(MetaAdProvider adProvider, String adUnitId) {
        super(adUnitId);
        this.adProvider = adProvider;
    }

    @Override
    public void requestBiddingToken() {
        // The token is read synchronously, so the collected event is sent before this method
        // returns; this path has no failure event.
        String token = BidderTokenProvider.getBidderToken(UnityPlayer.currentActivity);
        adProvider.sendTokenCollected(adUnitId, token);
    }

    @Override
    public void requestWithBidPayload(String bidPayload, boolean testMode) {
        TDSLog.info("[TDSSDK][Ads][Meta] Loading interstitial creative \"" + adUnitId + "\"");
        TDSLog.info("[TDSSDK][Ads][Meta] Bid payload \"" + bidPayload + "\"");

        // Must be set before loadAd so that an error during this load is reported as a load
        // failure by onError.
        adState = AdState.LOADING;

        // setTestMode is static, so it is not tied to this unit; the flag from the latest request
        // is the one in effect.
        AdSettings.setTestMode(testMode);

        if (interstitialAd != null) {
            // The previous ad is destroyed, not just dropped, before a new one is built for this
            // bid.
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new InterstitialAd(UnityPlayer.currentActivity, adUnitId);
        InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bidPayload)
                .build();
        interstitialAd.loadAd(adConfig);
    }

    @Override
    public void show() {
        TDSLog.info("[TDSSDK][Ads][Meta] Show interstitial \"" + adUnitId + "\"");

        // Checks run in order: missing ad, not loaded, invalidated, then the return value of show;
        // each failure reports code -1 with its own message and stops.
        if (interstitialAd == null) {
            String message = "Load was not called, requested ad was missing";
            String error = getErrorString(-1, message);
            TDSLog.error("[TDSSDK][Ads][Meta] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
            return;
        }
        if (!interstitialAd.isAdLoaded()) {
            String message = "Ad was not loaded.";
            String error = getErrorString(-1, message);
            TDSLog.warning("[TDSSDK][Ads][Meta] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            String message = "Ad was invalidated";
            String error = getErrorString(-1, message);
            TDSLog.warning("[TDSSDK][Ads][Meta] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
            return;
        }
        if (!interstitialAd.show()) {
            String message = "Ad failed to show";
            String error = getErrorString(-1, message);
            TDSLog.warning("[TDSSDK][Ads][Meta] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + error + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, error);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        TDSLog.info("[TDSSDK][Ads][Meta] Loaded interstitial \"" + adUnitId + "\"");
        adProvider.sendInterstitialLoaded(adUnitId, creativeId, revenue);
        // The state changes only after the loaded event is sent, and from here on any onError
        // counts as a display failure.
        adState = AdState.LOADED;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the state decides the branch: with LOADING the error is a load failure, and after
        // onAdLoaded any error becomes a display failure until the next request sets LOADING
        // again.
        if (adState == AdState.LOADING) {
            TDSLog.warning("[TDSSDK][Ads][Meta] Failed to load interstitial \"" + adUnitId + "\" with error: \"" + getErrorString(adError) + "\"");
            adProvider.sendInterstitialFailedToLoad(adUnitId, getErrorString(adError));
        } else {
            TDSLog.warning("[TDSSDK][Ads][Meta] Failed to show interstitial \"" + adUnitId + "\" with error: \"" + getErrorString(adError) + "\"");
            adProvider.sendInterstitialFailedToDisplay(adUnitId, getErrorString(adError));
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        TDSLog.info("[TDSSDK][Ads][Meta] Interstitial closed \"" + adUnitId + "\"");
        adProvider.sendInterstitialClosed(adUnitId, creativeId, revenue);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Display is only logged; the provider gets no event until an impression, click or
        // dismissal.
        TDSLog.info("[TDSSDK][Ads][Meta] Interstitial displayed \"" + adUnitId + "\"");
    }

    @Override
    public void onAdClicked(Ad ad) {
        TDSLog.info("[TDSSDK][Ads][Meta] Interstitial clicked \"" + adUnitId + "\"");
        adProvider.sendInterstitialClicked(adUnitId, creativeId, revenue);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        TDSLog.info("[TDSSDK][Ads][Meta] Interstitial impression \"" + adUnitId + "\"");
        // Revenue is reported when the SDK logs an impression, using the fixed revenue value.
        adProvider.sendInterstitialRevenuePaid(adUnitId, creativeId, revenue);
    }

    private String getErrorString(AdError error) {
        return getErrorString(error.getErrorCode(), error.getErrorMessage());
    }

    private String getErrorString(int code, String message) {
        return "(code=\"" + code + "\", message=\"" + message + "\")";
    }

    private enum AdState {LOADING, LOADED}

    private final MetaAdProvider adProvider;
    private InterstitialAd interstitialAd;

    private final float revenue = -1f;
    private final String creativeId = "";

    private AdState adState = AdState.LOADING;
}
