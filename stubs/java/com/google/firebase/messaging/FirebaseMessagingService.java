/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (not served by
 * Maven Central): a Service that hands each push message it is started with (the message's data
 * as the intent's string extras) to onMessageReceived, then stops when no later start is pending.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
