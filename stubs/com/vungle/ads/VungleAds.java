/*
 * Stand-in for the Liftoff (Vungle) SDK entry point: hands out a new bidding token for each
 * request and holds the publisher's first-party data.
 */
package com.vungle.ads;

import android.content.Context;

import com.vungle.ads.fpd.FirstPartyData;

import java.util.UUID;

public class VungleAds {
    public static final FirstPartyData firstPartyData = new FirstPartyData();

    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        if (context == null) {
            callback.onBidTokenError("Context is null");
        } else {
            callback.onBidTokenCollected(UUID.randomUUID().toString());
        }
    }
}
