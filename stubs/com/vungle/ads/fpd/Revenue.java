/*
 * Stand-in for the Liftoff (Vungle) first-party revenue data: keeps the predicted lifetime value
 * and reports it to the log under the tag "VungleAds".
 */
package com.vungle.ads.fpd;

import android.util.Log;

public class Revenue {
    private Float last30DaysUserPltvUsd;

    public void setLast30DaysUserPltvUsd(float last30DaysUserPltvUsd) {
        this.last30DaysUserPltvUsd = last30DaysUserPltvUsd;
        Log.i("VungleAds", "firstPartyData revenue last30DaysUserPltvUsd=" + this.last30DaysUserPltvUsd);
    }
}
