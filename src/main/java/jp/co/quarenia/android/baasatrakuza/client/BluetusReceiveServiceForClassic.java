/*
 * Runs a repeating classic Bluetooth search inside a started service. A start builds a BluReceive
 * subclass with the enabled license key, and a thread loops in startSearch. Each pass clears the
 * shared result list, starts a library search, sleeps for the search time, and posts copies of
 * what discoveredMsg collected to the registered listeners on the Handler's thread. Timings, pass
 * limits, the loop and foreground flags and the three listeners are static, so package code tunes
 * or stops a running loop through the static setters without holding the service. The loop ends on
 * a cleared flag or a pass limit, then calls stopSelf, and onDestroy releases the library and
 * reports the stop.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.raldatro.bluetus.library.BluReceive;
import jp.co.quarenia.android.baasatrakuza.listener.OnChangeBluetusServiceStateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceiveBeaconListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceivedBluetusListener;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoId;
import jp.co.quarenia.android.baasatrakuza.model.Bluetus;

/**
 *  Bluetus受信サービスクラス (for Classic Bluetooth)
 */

@SuppressWarnings("deprecation")
public class BluetusReceiveServiceForClassic extends Service {

    /**
     * 内部ライブラリ
     */
    private class BluReceiveLib extends BluReceive {

        private final String TAG = BluReceiveLib.class.getSimpleName();

        /**
         * コンストラクタ
         *
         * @param context     コンテキスト
         * @param license_key ライセンスキー
         */
        private BluReceiveLib(Context context, String license_key) {
            super(context, license_key);
        }

        // result[11] = ID, result[3] = RSSI
        public void discoveredMsg(String[] result) {
            // Integer.parseInt throws NumberFormatException when the RSSI entry is not a decimal
            // integer, and that find is then not added.
            Bluetus b = new Bluetus(result[11], Integer.parseInt(result[3]));
            Log.d(TAG, "Called discoveredMsg(). id = " + b.getId() + ", rssi = " + b.getRssi());
            // startSearch clears this list at the top of each pass and copies it after the sleep,
            // so a listener only sees finds reported between those two points of one pass.
            receivedBluetusList.add(b);
        }

        /**
         * Only logs. The loop does not wait for this callback and ends each search window by its
         * own sleep.
         */
        public void searchStop() {
            Log.d(TAG, "Called searchStop()");
        }
    }

    private final String TAG = "BluetusReceiveServiceForClassic";
    /**
     * Built with the service on the main thread, so it posts to the main looper, and listener
     * calls and the start callback run there rather than on the search thread.
     */
    private final Handler HANDLER = new Handler();
    private BluReceiveLib mBluReceive;
    private Thread bluetusReceiveThread;
    /**
     * Per-instance pass state. The two counters count consecutive passes in one mode and reset
     * each other, and the two time fields hold the values chosen for the current pass.
     */
    private int delayTimeMillis, foregroundCount, backgroundCount, searchTimeMillis;
    /**
     * Static values shared by every instance, all in milliseconds or pass counts. A running loop
     * reads the search time at the top of each pass and the delay at its end, so setter changes
     * apply from the next read.
     */
    private static int searchTimeMillisForForeground = 1000;
    private static int searchTimeMillisForBackground = 1000;
    private static int delayTimeMillisForForeground = 1000;
    private static int delayTimeMillisForBackground = 1000;
    private static int maxForegroundSearchCount = 1000;
    private static int maxBackgroundSearchCount = 10;
    /**
     * Checked only at the top of each pass, so clearing it lets the current pass finish its
     * search, callbacks and delay first.
     */
    private static boolean isContinueSearchLoop;
    /**
     * Chooses which search time, delay and pass counter each pass uses.
     */
    private static boolean isForeground;
    private List<Bluetus> receivedBluetusList;

    @Override
    public IBinder onBind(Intent intent) {
        // not supported
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only a start with no running library instance builds one and posts a search thread; a
        // start while running only resets loop and foreground state.
        if (mBluReceive != null) {
            isContinueSearchLoop = true;
            isForeground = true;
            return;
        }
        // The list is created before the thread is posted, so it exists by the thread's first
        // clear.
        mBluReceive  = new BluReceiveLib(this, Preference.getInstance().getEnabledSdkLicenseKey(getApplicationContext()));
        isContinueSearchLoop = true;
        isForeground = true;
        receivedBluetusList = new ArrayList<Bluetus>(0);
        // The thread is started from a posted runnable, so onStart returns before the search
        // begins and the start callback runs on the Handler thread after the thread starts.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BluetusReceiveServiceForClassic.this.bluetusReceiveThread = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        BluetusReceiveServiceForClassic.this.startSearch();
                    }
                }));
                BluetusReceiveServiceForClassic.this.bluetusReceiveThread.start();
                // The state listener receives code "1001" and a fixed message.
                if (BluetusReceiveServiceForClassic.onChangeBluetusServiceStateListener != null)
                    BluetusReceiveServiceForClassic.onChangeBluetusServiceStateListener.onStartBluetusReceiveService("1001",
                            "Bluetus\u63a2\u7d22\u30b5\u30fc\u30d3\u30b9\u304c\u8d77\u52d5\u3055\u308c\u307e\u3057\u305f");
            }
        });
    }

    @Override
    public void onDestroy() {
        // The thread is not interrupted and may still be sleeping; it sees the cleared flag at its
        // next check. Dropping the reference only forgets the thread.
        isContinueSearchLoop = false;
        if (bluetusReceiveThread != null)
            bluetusReceiveThread = null;
        if (mBluReceive != null) {
            // A pass still running checks for null before searchStart, so once this is nulled it
            // skips the library search.
            mBluReceive.releaseBluReceive();
            mBluReceive = null;
        }
        if (BluetusReceiveServiceForClassic.onChangeBluetusServiceStateListener != null)
            BluetusReceiveServiceForClassic.onChangeBluetusServiceStateListener.onStopBluetusReceiveService();
    }

    /**
     * Snapshot handed to posted runnables. They read this field when they run, so they get the
     * latest copy made by then and not the live list that the next pass clears.
     */
    private List<Bluetus> receivedBluetusList_;

    private void startSearch() {

        while (isContinueSearchLoop) {
            if (isForeground)
                searchTimeMillis = searchTimeMillisForForeground;
            else
                searchTimeMillis = searchTimeMillisForBackground;
            receivedBluetusList.clear();
            if (mBluReceive != null) {
                // The library receives whole seconds: integer division turns 1000 ms into 1 and
                // 2500 ms into 2, and any time under 1000 ms into 0, while the thread still sleeps
                // the full millisecond time.
                mBluReceive.searchStart((searchTimeMillis / 1000), 20);
                Log.d(TAG, "Called searchStart()");
            }
            try {
                Thread.sleep(searchTimeMillis);
            } catch (Exception e) {
                //Nothing
            }
            // A null listener skips both the copy and the post for this pass.
            if (BluetusReceiveServiceForClassic.onReceivedBluetusListener != null) {
                receivedBluetusList_ = new ArrayList<>(receivedBluetusList);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onReceivedBluetusListener.onReceivedBluetus(receivedBluetusList_);
                    }
                });
            }
            if (BluetusReceiveServiceForClassic.onReceiveBeaconListener != null) {
                receivedBluetusList_ = new ArrayList<>(receivedBluetusList);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for(Bluetus b : receivedBluetusList_){
                            // Only id and RSSI are known here; the other three fields are null.
                            // One onReceiveBeacon call is made per device, in list order.
                            BeaconInfoId beaconInfoId = new BeaconInfoId(b.getId(), b.getRssi(), null, null, null);
                            BluetusReceiveServiceForClassic.onReceiveBeaconListener.onReceiveBeacon(beaconInfoId);
                        }
                    }
                });
            }

            // Each pass in one mode counts up and zeroes the other count, so the limit applies to
            // consecutive passes. With the defaults, about 1000 foreground passes of roughly 2 s
            // each (1000 ms search plus 1000 ms delay), or 10 background passes, run before the
            // loop breaks without the final delay.
            if (isForeground) {
                delayTimeMillis = delayTimeMillisForForeground;
                foregroundCount++;
                backgroundCount = 0;
                if (foregroundCount >= BluetusReceiveServiceForClassic.maxForegroundSearchCount)
                    break;
            } else {
                delayTimeMillis = delayTimeMillisForBackground;
                foregroundCount = 0;
                backgroundCount++;
                if (backgroundCount >= BluetusReceiveServiceForClassic.maxBackgroundSearchCount)
                    break;
            }
            try {
                Thread.sleep(delayTimeMillis);
            } catch (Exception e) {
                //Nothing
            }
        }
        // Reached on a cleared flag or a pass limit. stopSelf leads Android to call onDestroy,
        // which releases the library and notifies the state listener.
        stopSelf();
    }

    /**
     * 前景状態のBluetusの読み込み検索時間（ミリ秒） を設定します<br />
     * デフォルト = 1000
     *
     * @param searchTimeMillisForForeground 前景状態のBluetusの読み込み検索時間（ミリ秒）
     */
    static void setSearchTimeMillisForForeground(int searchTimeMillisForForeground) {
        BluetusReceiveServiceForClassic.searchTimeMillisForForeground = searchTimeMillisForForeground;
    }

    /**
     * 後景状態のBluetusの読み込み検索時間（ミリ秒） を設定します<br />
     * デフォルト = 1000
     *
     * @param searchTimeMillisForBackground 後景状態のBluetusの読み込み検索時間（ミリ秒）
     */
    static void setSearchTimeMillisForBackground(int searchTimeMillisForBackground) {
        BluetusReceiveServiceForClassic.searchTimeMillisForBackground = searchTimeMillisForBackground;
    }

    /**
     * 前景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒） を設定します<br />
     * デフォルト = 1000
     *
     * @param delayTimeMillisForForeground 前景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）
     */
    static void setDelayTimeMillisForForeground(int delayTimeMillisForForeground) {
        BluetusReceiveServiceForClassic.delayTimeMillisForForeground = delayTimeMillisForForeground;
    }

    /**
     * 後景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒） を設定します<br />
     * デフォルト = 1000
     *
     * @param delayTimeMillisForBackground 後景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）
     */
    static void setDelayTimeMillisForBackground(int delayTimeMillisForBackground) {
        BluetusReceiveServiceForClassic.delayTimeMillisForBackground = delayTimeMillisForBackground;
    }

    /**
     * 前景状態のBluetusの読み込み検索の回数 を設定します<br />
     * デフォルト = 1000
     *
     * @param maxForegroundSearchCount 前景状態のBluetusの読み込み検索の回数
     */
    static void setMaxForegroundSearchCount(int maxForegroundSearchCount) {
        // Compared with >=, so a value of 1 or less stops the loop after a single foreground pass.
        BluetusReceiveServiceForClassic.maxForegroundSearchCount = maxForegroundSearchCount;
    }

    /**
     * 後景状態のBluetusの読み込み検索の回数 を設定します<br />
     * デフォルト = 10
     *
     * @param maxBackgroundSearchCount 後景状態のBluetusの読み込み検索の回数
     */
    static void setMaxBackgroundSearchCount(int maxBackgroundSearchCount) {
        BluetusReceiveServiceForClassic.maxBackgroundSearchCount = maxBackgroundSearchCount;
    }

    /**
     * Bluetusの読み込み検索繰り返しの実行状態 を設定します<br />
     * デフォルト = false
     *
     * @param isContinueSearchLoop Bluetusの読み込み検索繰り返しの実行状態
     */
    static void setIsContinueSearchLoop(boolean isContinueSearchLoop) {
        // Setting false stops a running loop at its next pass check, and onStart sets it back to
        // true.
        BluetusReceiveServiceForClassic.isContinueSearchLoop = isContinueSearchLoop;
    }

    /**
     * Bluetus探索サービスの状態を取得します<br />
     * デフォルト = false
     *
     * @return isForeground Bluetus探索サービスの状態
     */
    static boolean isForeground() {
        return isForeground;
    }

    /**
     * Bluetus探索サービスの状態 を設定します<br />
     * デフォルト = true
     *
     * @param isForeground Bluetus探索サービスの状態
     */
    static void setIsForeground(boolean isForeground) {
        // A running loop switches timings and counters at its next pass, and onStart resets this
        // to true.
        BluetusReceiveServiceForClassic.isForeground = isForeground;
    }

    /**
     * Bluetusの探索完了時に用いるリスナを設定します<br />
     *
     * @param onReceivedBluetusListener Bluetusの探索完了時に用いるリスナ
     */
    static void setOnReceivedBluetusListener(OnReceivedBluetusListener onReceivedBluetusListener) {
        // Read at the end of each pass. Passing null stops the result posts from the next pass.
        BluetusReceiveServiceForClassic.onReceivedBluetusListener = onReceivedBluetusListener;
    }

    /**
     * Bluetusサービスの状態変更時に用いるリスナを設定します<br />
     *
     * @param onChangeBluetusServiceStateListener Bluetusサービスの状態変更時に用いるリスナ
     */
    static void setOnChangeBluetusServiceStateListener(OnChangeBluetusServiceStateListener onChangeBluetusServiceStateListener) {
        // Called from the posted start runnable and directly from onDestroy.
        BluetusReceiveServiceForClassic.onChangeBluetusServiceStateListener = onChangeBluetusServiceStateListener;
    }

    private static OnReceivedBluetusListener onReceivedBluetusListener;
    private static OnChangeBluetusServiceStateListener onChangeBluetusServiceStateListener;

    /**
     * Beacon情報受信時に用いるリスナを設定します<br />
     *
     * @param onReceiveBeaconListener Beaconの受信に用いるリスナ
     */
    static void setOnReceiveBeaconListener(OnReceiveBeaconListener onReceiveBeaconListener) {
        // Read at the end of each pass. Passing null stops per-beacon calls from the next pass.
        BluetusReceiveServiceForClassic.onReceiveBeaconListener = onReceiveBeaconListener;
    }

    private static OnReceiveBeaconListener onReceiveBeaconListener;
}
