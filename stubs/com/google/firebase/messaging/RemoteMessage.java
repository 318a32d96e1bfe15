/*
 * Stand-in for a Firebase Cloud Messaging message: the bundle FCM delivers. Its data leaves out
 * the transport's own keys.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            boolean transportKey = key.equals("from") || key.startsWith("google.") || key.equals("message_id") || key.equals("collapse_key");
            if (value instanceof String && !transportKey) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }
}
