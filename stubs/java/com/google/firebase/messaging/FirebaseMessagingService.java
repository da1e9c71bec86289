// Stand-in for firebase-messaging's com.google.firebase.messaging.FirebaseMessagingService.
// Pushes are delivered by Play services' push service, which can't run here, so nothing calls
// this service on its own: a test hands a message to the app's subclass as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
