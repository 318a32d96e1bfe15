/*
 * Names the network "Facebook" and builds a new Meta interstitial unit, bound to this provider,
 * for each requested ad unit id.
 */
package com.obvero.metaadprovider;

import com.obvero.adprovider.AdProvider;
import com.obvero.adprovider.InterstitialAdUnit;

public class MetaAdProvider extends AdProvider {

    public MetaAdProvider() {
        networkName = "Facebook";
    }

    @Override
    public InterstitialAdUnit getInterstitialAdUnit(String adUnitId) {
        return new MetaInterstitialAdUnit(this, adUnitId);
    }
}
