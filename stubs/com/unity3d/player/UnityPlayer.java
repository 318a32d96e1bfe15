/*
 * Stand-in for Unity's UnityPlayer: holds the current activity and context, and reports each
 * message meant for a C# object to the log under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;
    public static Context currentContext;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
