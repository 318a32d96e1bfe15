/*
 * Forwards publisher first-party signals to the Vungle SDK through one lazily built shared
 * instance, logging each change at verbose level before it is applied.
 */
package com.obvero.liftoff;

import com.obvero.logging.TDSLog;
import com.vungle.ads.VungleAds;

public class LiftoffPublisherSignals {

    public static LiftoffPublisherSignals getInstance() {
        return InstanceHolder.instance;
    }

    public void clearAll() {
        log("Cleared all publisher signals");
        VungleAds.firstPartyData.clearAll();
    }

    public void setLast30DaysUserPltvUsd(double pltv) {
        log("Set \"30DaysPLTV\": \"" + pltv + "\"");
        // The SDK setter takes a float, so the double is narrowed and may lose precision.
        VungleAds.firstPartyData.getRevenue().setLast30DaysUserPltvUsd((float) pltv);
    }

    private void log(String message) {
        TDSLog.verbose("[TDSSDK][Ads][Signals][Liftoff] " + message);
    }

    private static final class InstanceHolder {
        static final LiftoffPublisherSignals instance = new LiftoffPublisherSignals();
    }
}
