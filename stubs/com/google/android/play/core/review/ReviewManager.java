/*
 * Stand-in for the Play In-App Review manager: the flow can be requested when the device has the
 * Play Store (com.android.vending), else the request fails with code -1 (Play Store not found);
 * launching it completes and is reported to the log under the tag "ReviewManager".
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            task.setResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            task.setException(new ReviewException(-1));
        }
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow shown on " + activity.getClass().getName());
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
