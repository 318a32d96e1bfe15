/*
 * Stand-in for the Liftoff (Vungle) ad listener.
 */
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdImpression(BaseAd baseAd);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);

    void onAdStart(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);

    void onAdClicked(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);
}
