/*
 * Reads string extras from the intent held by Unity's current activity, caching that intent after
 * the first non-null fetch.
 */
package com.obvero.commandline;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class CommandLine {

    private static Intent intent = null;

    public static String get(String key) {
        if (intent == null) {
            intent = UnityPlayer.currentActivity.getIntent();
            if (intent == null) {
                return null;
            }
        }
        return intent.getStringExtra(key);
    }

}
