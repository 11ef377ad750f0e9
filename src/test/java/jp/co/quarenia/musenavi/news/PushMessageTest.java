/*
 * Checks the push path: FcmIntentService must be the service the manifest resolves for Firebase's
 * messaging event, a message without the message extra must post nothing, and one with it must
 * post an auto-cancelling notification on the default channel whose tap opens SplashActivity. push
 * sends each message through a full service lifecycle of create, onStartCommand with the extras as
 * its intent, and destroy.
 */
package jp.co.quarenia.musenavi.news;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;
import jp.co.quarenia.musenavi.broadcastReceiver.FcmIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void dataMessageNotifiesOnDefaultChannelAndOpensSplash() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push arrives as the manifest registers it for Firebase's messaging event.
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // resolveService returns null when nothing matches, so a missing manifest entry fails here
        // with a NullPointerException.
        assertEquals(FcmIntentService.class.getName(), info.serviceInfo.name);

        // A data message without the text key shows nothing.
        push(new Intent().putExtra("title", "no text"));
        // The manager shadow counts posted notifications; zero means the message without text was
        // dropped.
        assertEquals(0, shadowOf(nm).size());

        push(new Intent().putExtra("message", "本日は18時まで開館しています"));
        // The lookup uses the service's NOTIFICATION_ID, so a post under any other id would read
        // as null here.
        Notification notification = shadowOf(nm).getNotification(FcmIntentService.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.default_channel_id), notification.getChannelId());
        // The channel must also be registered with the manager, not only named on the
        // notification.
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        assertEquals("本日は18時まで開館しています", shadowOf(notification).getContentTitle().toString());
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent reads the intent wrapped by the PendingIntent without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    private static void push(Intent data) {
        Robolectric.buildService(FcmIntentService.class, data).create().startCommand(0, 1).destroy();
    }
}
