/*
 * Stand-in for Unity's launcher activity: on creation it becomes UnityPlayer's current activity
 * and context.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        UnityPlayer.currentContext = this;
    }
}
