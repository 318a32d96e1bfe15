/*
 * Records a wall-clock timestamp whenever an activity is created and hands out the elapsed
 * milliseconds once per creation. An instance must be registered as activity lifecycle callbacks
 * for the timestamp to be set. The state is static, so timeSinceOnCreate needs no reference to
 * that instance.
 */
package com.obvero.telemetry;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Captures the time of the activity's onCreate call.
 * Usage: call AndroidActivityStartupTime.timeSinceOnCreate() to get the time elapsed since the onCreate call.
 */
public class AndroidActivityStartupTime implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "[Unity][TDSSDK][Telemetry]";

    private static long onCreateTimestamp;
    /**
     * Set on each creation and cleared by the first read, so each timestamp is consumed only once.
     */
    private static boolean hasUnconsumedTimestamp = false;

    public AndroidActivityStartupTime() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        onCreateTimestamp = System.currentTimeMillis();
        hasUnconsumedTimestamp = true;
        Log.d(TAG, "onActivityCreated: onCreateTimestamp: " + onCreateTimestamp);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Example: created at 1000 ms and called at 1350 ms, this returns 350; an immediate second
     * call returns -1. It uses System.currentTimeMillis, so a clock change in between can skew the
     * result.
     */
    public static long timeSinceOnCreate() {
        if (!hasUnconsumedTimestamp) {
            Log.w(TAG, "timeSinceOnCreate: no unconsumed timestamp available");
            return -1;
        }

        hasUnconsumedTimestamp = false;
        long elapsedTime = System.currentTimeMillis() - onCreateTimestamp;

        Log.d(TAG, "timeSinceOnCreate: elapsedTime: " + elapsedTime + "ms");
        return elapsedTime;
    }
}
