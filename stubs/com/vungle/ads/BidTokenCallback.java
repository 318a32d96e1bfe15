/*
 * Stand-in for the Liftoff (Vungle) bidding token callback.
 */
package com.vungle.ads;

public interface BidTokenCallback {
    void onBidTokenCollected(String token);

    void onBidTokenError(String errorMessage);
}
