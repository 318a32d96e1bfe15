/*
 * Stand-in for the Google Mobile Ads rewarded ad: loads like the interstitial, and its show grants
 * a reward of amount 1 before dismissal.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(AdRequest adRequest) {
        super(adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        LoadAdError error = loadError(adUnitId);
        if (error != null) {
            loadCallback.onAdFailedToLoad(error);
        } else {
            loadCallback.onAdLoaded(new RewardedAd(adRequest));
        }
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        play(activity, () -> rewardListener.onUserEarnedReward(new RewardItem(1)));
    }
}
