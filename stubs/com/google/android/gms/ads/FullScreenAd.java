/*
 * Part of the Google Mobile Ads stand-in, not a class of the SDK: what a loaded interstitial or
 * rewarded ad holds, and how showing plays it through: showed, impression, a paid event worth the
 * request's floor ("rusd", cents per thousand impressions, so micros = cents x 10), the reward if
 * any, then dismissed. An activity that is finishing fails the show instead.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

public abstract class FullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private final AdRequest adRequest;
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    protected static LoadAdError loadError(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new LoadAdError(1, "Invalid ad unit id") : null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    protected void play(Activity activity, Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback != null ? fullScreenContentCallback : new FullScreenContentCallback() {
        };
        if (activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "The activity is finishing"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (onPaidEventListener != null) {
            Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
            long cents = extras == null ? 0 : Long.parseLong(extras.getString("rusd", "0"));
            onPaidEventListener.onPaidEvent(new AdValue(cents * 10, "USD"));
        }
        if (reward != null) {
            reward.run();
        }
        callback.onAdDismissedFullScreenContent();
    }
}
