/*
 * One interstitial ad unit of a bidding network: fetches a bidding token, loads with the winning
 * bid's payload, then shows the loaded ad. Each network's subclass reports the outcomes to its
 * AdProvider.
 */
package com.obvero.adprovider;

public abstract class InterstitialAdUnit {

    protected final String adUnitId;

    public InterstitialAdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract void requestBiddingToken();

    public abstract void requestWithBidPayload(String bidPayload, boolean testMode);

    public abstract void show();
}
