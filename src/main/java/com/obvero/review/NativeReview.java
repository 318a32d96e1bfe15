/*
 * Asks Google Play for an in-app review flow on the current Unity activity, then notifies a Unity
 * object by name once that attempt ends. The request and the launch are two chained asynchronous
 * tasks. The message is sent on every path, success or failure, so the game side always gets
 * exactly one reply per call.
 */
package com.obvero.review;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayer;

public class NativeReview {

    private static final String TAG = "[TDSSDK]";

    public void RequestReview(final String inGameObjectName, final String inGameMethodName) {
        final ReviewManager manager =
                ReviewManagerFactory.create(UnityPlayer.currentActivity);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.i(TAG, "ReviewManager.requestReviewFlow() success");

                ReviewInfo reviewInfo = task.getResult();
                // The ReviewInfo returned by the first task is required to launch the flow. Both
                // outcomes of this second task are only logged and then reported to Unity the same
                // way.
                Task<Void> flow = manager.launchReviewFlow(UnityPlayer.currentActivity, reviewInfo);
                flow.addOnCompleteListener((taskFlow) -> {
                    if (taskFlow.isSuccessful()) {
                        Log.i(TAG, "ReviewManager.launchReviewFlow() success");
                    } else {
                        Exception flowException = taskFlow.getException();
                        Log.i(TAG, "ReviewManager.launchReviewFlow() failed with exception " + flowException);
                    }

                    // Sent after either branch above, so Unity cannot tell from this message
                    // whether the flow succeeded.
                    UnityPlayer.UnitySendMessage(inGameObjectName, inGameMethodName, null);
                });
            } else {
                Exception exception = task.getException();
                Log.i(TAG, "ReviewManager.requestReviewFlow() failed with error code " + ((ReviewException) exception).getErrorCode());
                // The failure path of the request also replies, which keeps the
                // one-message-per-call rule when the flow never launches.
                UnityPlayer.UnitySendMessage(inGameObjectName, inGameMethodName, null);
            }
        });
    }
}
