/*
 * Stand-in for the Meta Audience Network settings: reports the test mode to the log under the tag
 * "AudienceNetwork".
 */
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void setTestMode(boolean testMode) {
        Log.i("AudienceNetwork", "test mode " + testMode);
    }
}
