/*
 * Application subclass that holds process-wide state shared across screens: a debug flag, a server
 * date string, a new-contents flag and a beacon list. At startup it enlarges the SQLite cursor
 * window via reflection, then initialises the ticket API client and Joda-Time, and registers the
 * default notification channel. MultiDex is installed earlier, in attachBaseContext, before
 * onCreate runs. updateSystemDate fills the date asynchronously, so getSystemDate returns whatever
 * was last stored, null before anything sets it.
 */
package jp.co.quarenia.musenavi.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.CalendarUtil;

import net.danlew.android.joda.JodaTimeAndroid;

public class Musenavi extends Application {

    private boolean debugModeFlg;
    /**
     * Date as "yyyy-MM-dd" once updateSystemDate succeeds; null until something sets it.
     */
    private String systemDate;
    private boolean blNewContents = false;
    /**
     * Shared list set and read by other components; null until setBeaconList is called.
     */
    private List<BeaconTable> beaconList;

    public void setDebugModeFlg(boolean debugModeFlg) {
        this.debugModeFlg = debugModeFlg;
    }
    public boolean isDebugModeFlg() {
        return this.debugModeFlg;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
    public String getSystemDate() {
        return this.systemDate;
    }

    public void setBlNewContents(boolean blNewContents) {
        this.blNewContents = blNewContents;
    }

    public boolean isBlNewContents() {
        return this.blNewContents;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper multiplies by 1024 again, so 8 * 1024 becomes 8192 * 1024 = 8,388,608 bytes,
        // that is 8 MiB.
        setCursorWindowSize(8 * 1024); // 8ｍ
        TicketAPIClient.get().init(this);
        JodaTimeAndroid.init(this);
        createDefaultNotificationChannelIfNeeded();
    }

    public void setBeaconList(List<BeaconTable> beaconList) {
        this.beaconList = beaconList;
    }

    public List<BeaconTable> getBeaconList() {
        return this.beaconList;
    }

    /**
     * Asks the server for its date in the background. On success the setter stores it formatted as
     * yyyy-MM-dd; on failure the previous value is kept. A caller reading getSystemDate right
     * after this call may still see the old value.
     */
    public void updateSystemDate() {
        RKZClient.getInstance().getSystemDate(new OnGetSystemDateListener() {

            @Override
            public void onGetSystemDateListener(Calendar cal, RKZResponseStatus status) {
                if (status.isSuccess()) {
                    setSystemDate(CalendarUtil.parseCalToStr(cal, "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * Overwrites CursorWindow's static window size through reflection, with the argument given in
     * KiB. It logs the old and new values, and any failure, such as the field being absent, is
     * caught and logged so that app start carries on.
     */
    private static void setCursorWindowSize(int size) {
        String tag = Musenavi.class.getSimpleName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Field field = Class.forName("android.database.CursorWindow").getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                final int def = field.getInt(null);
                field.setInt(null,size * 1024);
                final int conf = field.getInt(null);
                Log.d(tag, "sCursorWindowSize:"+def+"/"+conf);
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here rather than in onCreate because the extra dex files must be loaded before any
        // class from them is used.
        MultiDex.install(this);
    }

    private void createDefaultNotificationChannelIfNeeded() {
        // Notification channels exist only from API 26 (O), so older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
                getString(R.string.default_channel_id),
                getString(R.string.default_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        // Running this on every start does no harm, since re-creating an existing channel with the
        // same values does nothing.
        nm.createNotificationChannel(channel);
    }
}
