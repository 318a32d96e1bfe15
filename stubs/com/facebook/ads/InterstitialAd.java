/*
 * Stand-in for the Meta Audience Network interstitial: an empty bid gives an error, any other
 * loads; show plays a loaded ad through once; destroy invalidates it.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private boolean loaded;
    private boolean invalidated;
    private InterstitialAdListener adListener;

    /**
     * The context and placement id are ignored here, while the real SDK loads by placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * This answers on the calling thread before returning, while the real SDK loads over the
     * network and calls back later.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.adListener;
        if (config.bid == null || config.bid.isEmpty()) {
            adListener.onError(this, new AdError(1001, "Empty bid"));
            return;
        }
        loaded = true;
        adListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        adListener.onInterstitialDisplayed(this);
        adListener.onLoggingImpression(this);
        adListener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        invalidated = true;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;
        private final String bid;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener, String bid) {
            this.adListener = adListener;
            this.bid = bid;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;
        private String bid;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener, bid);
        }
    }
}
