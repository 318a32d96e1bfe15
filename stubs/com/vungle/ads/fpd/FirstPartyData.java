/*
 * Stand-in for the Liftoff (Vungle) first-party data: keeps the revenue signals and reports a
 * clear to the log under the tag "VungleAds".
 */
package com.vungle.ads.fpd;

import android.util.Log;

public class FirstPartyData {
    private Revenue revenue = new Revenue();

    public Revenue getRevenue() {
        return revenue;
    }

    public void clearAll() {
        revenue = new Revenue();
        Log.i("VungleAds", "firstPartyData cleared");
    }
}
