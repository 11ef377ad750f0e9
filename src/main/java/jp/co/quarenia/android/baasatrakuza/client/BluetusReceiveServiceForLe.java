/*
 * Runs the same repeating search loop in a started service, but over a BluetusBleReceive scanner.
 * Each pass clears the scanner's list, starts an LE scan, sleeps for the search time, stops the
 * scan, and posts copies of the scanner's list to the registered listeners on the Handler's
 * thread. onStartCommand creates the scanner and posts one search thread unless a scanner already
 * exists, and returns START_STICKY. Timings, pass limits, the loop and foreground flags and the
 * listeners are static, so package code tunes or stops the loop through static setters. The loop
 * ends on a cleared flag, a missing scanner or a pass limit, then calls stopSelf, and onDestroy
 * releases the scanner and reports the stop.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.listener.OnChangeBluetusServiceStateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceiveBeaconListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceivedBluetusListener;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfo;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoId;
import jp.co.quarenia.android.baasatrakuza.model.Bluetus;

/**
 *  Bluetus受信サービスクラス (for Le Bluetooth)
 */

@SuppressWarnings("deprecation")
public class BluetusReceiveServiceForLe extends Service {

    private final String TAG = BluetusReceiveServiceForLe.class.getSimpleName();
    /**
     * Built with the service on the main thread, so listener and start callbacks posted here run
     * on the main looper, not on the search thread.
     */
    private final Handler HANDLER = new Handler();
    private Thread bluetusReceiveThread;
    /**
     * Per-instance pass state. The counters track consecutive passes in one mode and reset each
     * other.
     */
    private int delayTimeMillis, foregroundCount, backgroundCount, searchTimeMillis;
    /**
     * Null before a start and after onDestroy. The loop breaks at the start of a pass when it
     * finds this null.
     */
    private BluetusBleReceive myBleReceive;

    /**
     * Static values shared by every instance. A running loop reads the search time at each pass's
     * top and the delay at its end.
     */
    private static int searchTimeMillisForForeground = 1000;
    private static int searchTimeMillisForBackground = 1000;
    private static int delayTimeMillisForForeground = 1000;
    private static int delayTimeMillisForBackground = 1000;
    private static int maxForegroundSearchCount = 1000;
    private static int maxBackgroundSearchCount = 10;
    /**
     * Checked only at the top of each pass, so clearing it lets the current pass finish first.
     */
    private static boolean isContinueSearchLoop;
    private static boolean isForeground;

    @Override
    public IBinder onBind(Intent intent) {
        // not supported
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStartCommand runs this same setup and does not call onStart, so only a start with no
        // running scanner creates one scanner and posts one search thread.
        myBleReceive = new BluetusBleReceive(getApplicationContext());
        isContinueSearchLoop = true;
        isForeground = true;
        Log.d(TAG, "onStart - start -");
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BluetusReceiveServiceForLe.this.bluetusReceiveThread = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        BluetusReceiveServiceForLe.this.startSearch();
                    }
                }));
                BluetusReceiveServiceForLe.this.bluetusReceiveThread.start();
                if (BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener != null)
                    BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener.onStartBluetusReceiveService("1001",
                            "Bluetus\u63a2\u7d22\u30b5\u30fc\u30d3\u30b9\u304c\u8d77\u52d5\u3055\u308c\u307e\u3057\u305f");
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a scanner exists only re-arms the flags, so repeated starts add no second
        // thread. This also keeps alive a loop whose flag was cleared but which has not reached
        // its next check.
        if (myBleReceive != null) {
            isContinueSearchLoop = true;
            isForeground = true;
            // START_STICKY asks Android to recreate the service if its process is killed, and both
            // paths return it.
            return START_STICKY;
        }
        myBleReceive = new BluetusBleReceive(getApplicationContext());
        isContinueSearchLoop = true;
        isForeground = true;
        Log.d(TAG, "onStart - start -");
        // The thread is started from a posted runnable, so this method returns before the search
        // begins.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BluetusReceiveServiceForLe.this.bluetusReceiveThread = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        BluetusReceiveServiceForLe.this.startSearch();
                    }
                }));
                BluetusReceiveServiceForLe.this.bluetusReceiveThread.start();
                if (BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener != null)
                    BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener.onStartBluetusReceiveService("1001",
                            "Bluetus\u63a2\u7d22\u30b5\u30fc\u30d3\u30b9\u304c\u8d77\u52d5\u3055\u308c\u307e\u3057\u305f");
            }
        });
		return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // The thread is not interrupted; it sees the cleared flag, or the nulled scanner, at its
        // next check.
        isContinueSearchLoop = false;
        if (bluetusReceiveThread != null)
            bluetusReceiveThread = null;
        if (myBleReceive != null) {
            // startSearch checks for null before each scanner call, so a pass in progress skips
            // the remaining calls once this is cleared.
            myBleReceive.releaseBleReceive();
            myBleReceive = null;
        }
        if (BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener != null)
            BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener.onStopBluetusReceiveService();
    }

    /**
     * Snapshot handed to posted runnables. They read the field when they run and get the latest
     * copy made by then.
     */
    private List<Bluetus> receivedBluetusList_;

    private void startSearch() {

        while (isContinueSearchLoop) {
            if (isForeground)
                searchTimeMillis = searchTimeMillisForForeground;
            else
                searchTimeMillis = searchTimeMillisForBackground;
            try {
                // A null scanner means onDestroy has run. The break leaves the while loop from
                // inside the try, and stopSelf still runs.
                if (myBleReceive == null)
                    break;
                // Clearing before the scan starts keeps each pass's list to that pass's finds. An
                // exception from either call is swallowed, and the pass still sleeps and reports.
                myBleReceive.clearReceivedBluetusList();
                myBleReceive.startLeScan();
                Log.d(TAG, "Called startLeScan()");
            } catch (Exception e) {
                // Nothing
            }
            try {
                // The scan window is the full millisecond time, since the scan is stopped right
                // after this sleep.
                Thread.sleep(searchTimeMillis);
                Log.d(TAG, "Thread.sleep - " + String.valueOf(searchTimeMillis));
            } catch (Exception e) {
                //Nothing
            }
            if (myBleReceive != null) {
                // onDestroy may have nulled the scanner during the sleep.
                myBleReceive.stopLeScan();
            }
            if (BluetusReceiveServiceForLe.onReceivedBluetusListener != null) {
                if (myBleReceive != null) {
                    // Copied after the scan stops, so the list no longer grows while it is copied.
                    receivedBluetusList_ = new ArrayList<>(myBleReceive.getReceivedBluetusList());
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            onReceivedBluetusListener.onReceivedBluetus(receivedBluetusList_);
                        }
                    });
                }
            }

            if (BluetusReceiveServiceForLe.onReceiveBeaconListener != null) {
                if (myBleReceive != null) {
                    receivedBluetusList_ = new ArrayList<>(myBleReceive.getReceivedBluetusList());
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Bluetus b : receivedBluetusList_) {
                                // Only id and RSSI are known here; the other three fields are
                                // null. One call is made per device, in list order.
                                BeaconInfo beaconInfo = new BeaconInfoId(b.getId(), b.getRssi(), null, null, null);
                                beaconInfo.getType().name();
                                BluetusReceiveServiceForLe.onReceiveBeaconListener.onReceiveBeacon(beaconInfo);
                            }
                        }
                    });
                }
            }

            // With the defaults, about 1000 foreground passes of roughly 2 s each, or 10
            // background passes, run before the loop breaks, skipping that pass's delay.
            if (isForeground) {
                delayTimeMillis = delayTimeMillisForForeground;
                foregroundCount++;
                backgroundCount = 0;
                if (foregroundCount >= BluetusReceiveServiceForLe.maxForegroundSearchCount)
                    break;
            } else {
                delayTimeMillis = delayTimeMillisForBackground;
                foregroundCount = 0;
                backgroundCount++;
                if (backgroundCount >= BluetusReceiveServiceForLe.maxBackgroundSearchCount)
                    break;
            }
            try {
                Thread.sleep(delayTimeMillis);
            } catch (Exception e) {
                //Nothing
            }
        }
        // Reached on a cleared flag, a null scanner or a pass limit. stopSelf leads Android to
        // call onDestroy.
        stopSelf();
    }

    /**
     * 前景状態のBluetusの読み込み検索時間（ミリ秒）を設定します
     * デフォルト = 1000
     *
     * @param searchTimeMillisForForeground 前景状態のBluetusの読み込み検索時間（ミリ秒）
     */
    static void setSearchTimeMillisForForeground(int searchTimeMillisForForeground) {
        BluetusReceiveServiceForLe.searchTimeMillisForForeground = searchTimeMillisForForeground;
    }

    /**
     * 後景状態のBluetusの読み込み検索時間（ミリ秒）を設定します
     * デフォルト = 1000
     *
     * @param searchTimeMillisForBackground 後景状態のBluetusの読み込み検索時間（ミリ秒）
     */
    static void setSearchTimeMillisForBackground(int searchTimeMillisForBackground) {
        BluetusReceiveServiceForLe.searchTimeMillisForBackground = searchTimeMillisForBackground;
    }

    /**
     * 前景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）を設定します
     * デフォルト = 1000
     *
     * @param delayTimeMillisForForeground 前景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）
     */
    static void setDelayTimeMillisForForeground(int delayTimeMillisForForeground) {
        BluetusReceiveServiceForLe.delayTimeMillisForForeground = delayTimeMillisForForeground;
    }

    /**
     * 後景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）を設定します
     * デフォルト = 1000
     *
     * @param delayTimeMillisForBackground 後景状態のBluetusの読み込み検索の間隔待機時間（ミリ秒）
     */
    static void setDelayTimeMillisForBackground(int delayTimeMillisForBackground) {
        BluetusReceiveServiceForLe.delayTimeMillisForBackground = delayTimeMillisForBackground;
    }

    /**
     * 前景状態のBluetusの読み込み検索の回数を設定します
     * デフォルト = 1000
     *
     * @param maxForegroundSearchCount 前景状態のBluetusの読み込み検索の回数
     */
    static void setMaxForegroundSearchCount(int maxForegroundSearchCount) {
        // Compared with >=, so a value of 1 or less stops the loop after one foreground pass.
        BluetusReceiveServiceForLe.maxForegroundSearchCount = maxForegroundSearchCount;
    }

    /**
     * 後景状態のBluetusの読み込み検索の回数を設定します
     * デフォルト = 10
     *
     * @param maxBackgroundSearchCount 後景状態のBluetusの読み込み検索の回数
     */
    static void setMaxBackgroundSearchCount(int maxBackgroundSearchCount) {
        BluetusReceiveServiceForLe.maxBackgroundSearchCount = maxBackgroundSearchCount;
    }

    /**
     * Bluetusの読み込み検索繰り返しの実行状態を設定します
     * デフォルト = false
     *
     * @param isContinueSearchLoop Bluetusの読み込み検索繰り返しの実行状態
     */
    static void setIsContinueSearchLoop(boolean isContinueSearchLoop) {
        // Setting false stops a running loop at its next pass check, and a new start sets it back
        // to true.
        BluetusReceiveServiceForLe.isContinueSearchLoop = isContinueSearchLoop;
    }

    /**
     * Bluetus探索サービスの状態を取得します
     * デフォルト = false
     *
     * @return isForeground Bluetus探索サービスの状態
     */
    static boolean isForeground() {
        return isForeground;
    }

    /**
     * Bluetus探索サービスの状態を設定します
     * デフォルト = true
     *
     * @param isForeground Bluetus探索サービスの状態
     */
    static void setIsForeground(boolean isForeground) {
        // A running loop switches timings and counters at its next pass, and each start resets
        // this to true.
        BluetusReceiveServiceForLe.isForeground = isForeground;
    }

    /**
     * Bluetusの探索完了時に用いるリスナを設定します
     *
     * @param onReceivedBluetusListener Bluetusの探索完了時に用いるリスナ
     */
    static void setOnReceivedBluetusListener(OnReceivedBluetusListener onReceivedBluetusListener) {
        // Read at the end of each pass. Passing null skips both the copy and the post.
        BluetusReceiveServiceForLe.onReceivedBluetusListener = onReceivedBluetusListener;
    }

    /**
     * Bluetusサービスの状態変更時に用いるリスナを設定します
     *
     * @param onChangeBluetusServiceStateListener Bluetusサービスの状態変更時に用いるリスナ
     */
    static void setOnChangeBluetusServiceStateListener(OnChangeBluetusServiceStateListener onChangeBluetusServiceStateListener) {
        // Called from the posted start runnable and directly from onDestroy.
        BluetusReceiveServiceForLe.onChangeBluetusServiceStateListener = onChangeBluetusServiceStateListener;
    }

    private static OnReceivedBluetusListener onReceivedBluetusListener;
    private static OnChangeBluetusServiceStateListener onChangeBluetusServiceStateListener;

    /**
     * Beacon情報受信時に用いるリスナを設定します
     *
     * @param onReceiveBeaconListener Beaconの受信に用いるリスナ
     */
    static void setOnReceiveBeaconListener(OnReceiveBeaconListener onReceiveBeaconListener) {
        // Read at the end of each pass. Passing null stops per-beacon calls from the next pass.
        BluetusReceiveServiceForLe.onReceiveBeaconListener = onReceiveBeaconListener;
    }

    private static OnReceiveBeaconListener onReceiveBeaconListener;
}
