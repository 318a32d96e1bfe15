/*
 * Test helper: opens the Unity activity as the game does and reads what Unity got.
 */
package com.obvero;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public final class TestUnity {

    public static UnityPlayerActivity start(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    /** Every "object.method(message)" that Unity got, in order. */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON messages that Unity's object got through MessageFromNative. */
    public static List<JSONObject> adMessages(String object) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        String prefix = object + ".MessageFromNative(";
        for (String message : messages()) {
            if (message.startsWith(prefix)) {
                messages.add(new JSONObject(message.substring(prefix.length(), message.length() - 1)));
            }
        }
        return messages;
    }

    /** The actions of the given JSON messages, in order. */
    public static List<String> actions(List<JSONObject> messages) throws JSONException {
        List<String> actions = new ArrayList<>();
        for (JSONObject message : messages) {
            actions.add(message.getString("action"));
        }
        return actions;
    }
}
