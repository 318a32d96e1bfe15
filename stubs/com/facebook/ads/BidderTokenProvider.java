/*
 * Stand-in for the Meta Audience Network bidder token provider: a new token for each call.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
