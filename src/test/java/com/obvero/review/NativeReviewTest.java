/*
 * Checks that a review request answers Unity's named object and method exactly once with "null",
 * whether or not the flow can run. The ReviewManager log line tells the two cases apart.
 */
package com.obvero.review;

import static org.junit.Assert.assertEquals;
import com.obvero.TestUnity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeReviewTest {

    @Before
    public void startGame() {
        TestUnity.start(null);
    }

    @Test
    public void reviewAnswersUnityOnceAfterTheFlow() {
        // With the Play Store package installed, the review flow runs and logs once under
        // ReviewManager.
        TestUnity.install("com.android.vending");

        new NativeReview().RequestReview("ReviewBehaviour", "OnReviewFinished");

        assertEquals(Collections.singletonList("ReviewBehaviour.OnReviewFinished(null)"), TestUnity.messages());
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
    }

    @Test
    public void failedRequestStillAnswersUnityOnce() {
        // With no Play Store, the request fails, yet Unity still gets one answer and nothing is
        // logged under ReviewManager.
        new NativeReview().RequestReview("ReviewBehaviour", "OnReviewFinished");

        assertEquals(Collections.singletonList("ReviewBehaviour.OnReviewFinished(null)"), TestUnity.messages());
        assertEquals(0, ShadowLog.getLogsForTag("ReviewManager").size());
    }
}
