/*
 * Names the network "liftoff" and builds a new Liftoff interstitial unit, bound to this provider,
 * for every requested ad unit id.
 */
package com.obvero.liftoffadprovider;

import com.obvero.adprovider.AdProvider;
import com.obvero.adprovider.InterstitialAdUnit;

public class LiftoffAdProvider extends AdProvider {

    public LiftoffAdProvider() {
        networkName = "liftoff";
    }

    @Override
    public InterstitialAdUnit getInterstitialAdUnit(String adUnitId) {
        return new LiftoffInterstitialAdUnit(this, adUnitId);
    }
}
