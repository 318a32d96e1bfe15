/*
 * Stand-in for the Liftoff (Vungle) interstitial: an empty bid payload fails to load, any other
 * loads a new creative, which can be played once.
 */
package com.vungle.ads;

import android.content.Context;

import java.util.UUID;

public class InterstitialAd extends BaseAd {
    private BaseAdListener adListener;
    private boolean playable;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        if (adMarkup == null || adMarkup.isEmpty()) {
            adListener.onAdFailedToLoad(this, new VungleError(2, "Empty bid payload"));
            return;
        }
        creativeId = UUID.randomUUID().toString();
        playable = true;
        adListener.onAdLoaded(this);
    }

    public boolean canPlayAd() {
        return playable;
    }

    public void play(Context context) {
        playable = false;
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        adListener.onAdEnd(this);
    }
}
