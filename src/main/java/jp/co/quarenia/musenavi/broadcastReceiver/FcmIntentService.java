/*
 * Firebase messaging service that turns each incoming data message carrying a "message" key into a
 * system notification whose title is that value. Notifications use a fixed id, so each new one
 * replaces the one still shown, and tapping one opens SplashActivity.
 */
package jp.co.quarenia.musenavi.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;

/**
 * FCMを受け取って通知を出す
 */
public class FcmIntentService extends FirebaseMessagingService {

    /**
     * Data key whose value becomes the notification title.
     */
    private static final String KEY_TITLE = "message";
    public static final int NOTIFICATION_ID = 1;

    private  NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String TAG = FcmIntentService.class.getSimpleName();
        String body = null;

        // Only the data payload is read, so a message with no data, or without this key, produces
        // no notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            body = remoteMessage.getData().get(KEY_TITLE);
        }

        if (body != null) {
            // The text line is always empty; the whole message goes into the title.
            sendNotification(body, "");
        }
    }

    private void sendNotification(String msg, String extra) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping opens SplashActivity with request code 0 and only the immutable flag, so every
        // notification reuses the same pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);

        // On O and later the builder is replaced with one bound to the default channel, which
        // Musenavi creates at startup. The plain constructor is kept for older versions.
        Notification.Builder nBuilder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chId = getString(R.string.default_channel_id);
            nBuilder = new Notification.Builder(this, chId);
        }
        nBuilder.setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle(msg)
            .setContentText(extra)
            .setAutoCancel(true)
            .setContentIntent(contentIntent);

        // The same id is used every time, so a new message replaces the previous notification
        // instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, nBuilder.build());
    }
}
