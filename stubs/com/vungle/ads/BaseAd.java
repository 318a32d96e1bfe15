/*
 * Stand-in for the Liftoff (Vungle) ad base: the creative id of the loaded ad.
 */
package com.vungle.ads;

public abstract class BaseAd {
    protected String creativeId;

    public String getCreativeId() {
        return creativeId;
    }
}
