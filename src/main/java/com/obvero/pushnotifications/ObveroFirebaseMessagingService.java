/*
 * Entry point for Firebase messaging that passes each message, with the service itself as context,
 * and each new token to the shared NotificationManager instance.
 */
package com.obvero.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ObveroFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationManager.getInstance().onMessageReceived(remoteMessage, this);
    }

    @Override
    public void onNewToken(String token) {
        NotificationManager.getInstance().onTokenReceived(token);
    }
}
