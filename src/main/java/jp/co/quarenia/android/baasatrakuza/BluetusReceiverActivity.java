/*
 * Drives the BLUETUS receiving service client from the RKZClient singleton. Start, stop and
 * mode-toggle buttons control it, and every service event or received item is appended as a line
 * of text to the contents layout. onCreate finds the views, asks the singleton to initialize if it
 * is not yet initialized, wires the buttons, and then calls init(). init() fetches the
 * BluetusServiceClient, registers the Bluetooth-enable and unsupported-device callbacks, sets the
 * timing and count limits, and installs the state and reception listeners. Every button handler
 * and onPause share the bluetusServiceClient field.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.BluetusServiceClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnChangeBluetusServiceStateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceivedBluetusListener;
import jp.co.quarenia.android.baasatrakuza.model.Bluetus;

/**
 * BLUETUS受信サービスクライアント動作サンプルAPI
 */
public class BluetusReceiverActivity extends Activity {

    /**
     * The singleton serves two roles here: checkInitializeRKZClient() uses it for initialization,
     * and init() uses it to supply bluetusServiceClient.
     */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

    /** BLUETUS受信サービスクライアント */
    private BluetusServiceClient bluetusServiceClient;

    /** 検索開始ボタン */
    private Button            startSearchButton;

    /** モード切替ボタン */
    private Button            changeModeButton;

    /** 検索停止ボタン */
    private Button            stopSearchButton;

    /** コンテントレイアウト */
    private LinearLayout      contentsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below, or they would return
        // null and the listener wiring would fail.
        setContentView(R.layout.activity_bluetus_receiver);

        /** 各種ビューの読込 */
        startSearchButton = (Button) findViewById(R.id.start_search);
        changeModeButton = (Button) findViewById(R.id.change_mode);
        stopSearchButton = (Button) findViewById(R.id.stop_search);
        // Every status and reception line from the service listeners ends up in this layout
        // through addTextViewToContentsLayout().
        contentsLayout = (LinearLayout) findViewById(R.id.contents);

        /** RKZClientのオブジェクトの初期化チェック */
        checkInitializeRKZClient();

        /** BLUETUS受信サービスの動作開始ボタンクリックイベント */
        startSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** BLUETUS受信サービスの開始*/
                startSearch();
            }
        });

        /** モード切替ボタンクリックイベント */
        changeModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** モード切替 */
                changeMode();
            }
        });

        /** BLUETUS受信サービスの動作停止ボタンクリックイベント */
        stopSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** BLUETUS受信サービスの停止 */
                stopSearch();
            }
        });

        /** 初期化処理 */
        init();
    }

    @Override
    protected void onPause() {
        // Search stops whenever the screen loses the foreground. Nothing here restarts it, so the
        // start button has to be pressed again after returning.
        super.onPause();

        /** BLUETUS受信サービスを停止 */
        stopSearch();
    }

    /**
     * RKZClientオブジェクトが初期化されていない場合は初期化
     */
    private void checkInitializeRKZClient() {
        /** RKZClientの初期化チェック */
        if (!RKZClient.isInitialized()) {

            // The result comes back through the listener. On success init() runs here as well as
            // at the end of onCreate, so the settings and listeners are applied to the client
            // fetched after initialization.
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY,
                                  new OnInitializeListener() {

                @Override
                public void onInitialize(boolean result, RKZResponseStatus status) {
                    if (result) {
                        Toast.makeText(getApplicationContext(),
                                       "RKZClientオブジェクトの初期化に成功",
                                       Toast.LENGTH_LONG).show();

                        /** 初期化処理 */
                        init();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                       "RKZClientオブジェクトの初期化に失敗",
                                       Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 初期化処理
     */
    private void init() {

        /** BLUETUS受信サービスクライアントのインスタンスを取得 */
        bluetusServiceClient = RKZ_CLIENT.getBluetusServiceClient();

        /** BLUETUS受信サービスクライアントを初期化 */
        bluetusServiceClient.init(getApplicationContext(),
                                  new Runnable() {

            // The first Runnable given to init() opens the system screen that asks the user to
            // turn Bluetooth on. It uses startActivity, so no result comes back to this activity.
            @Override
            public void run() {
                /** Bluetooth機能を有効にする画面を表示 */
                Intent bt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                startActivity(bt);
            }
        }, new Runnable() {

            // The second Runnable given to init() only shows a toast saying the device cannot
            // receive BLUETUS data because it lacks Bluetooth support.
            @Override
            public void run() {
                /** BLUETUS受信サービスが非対応の端末でエラー処理 */
                Toast.makeText(getApplicationContext(),
                               "この端末は、Bluetoothに対応していないため\nBLUETUSのデータ受信ができません",
                               Toast.LENGTH_LONG).show();
            }
        });

        /** 各種BLUETUSの設定値を設定 */
        bluetusServiceClient.setSearchTimeMillisForForeground(1000);
        // The values are in milliseconds: a 1000 ms search window in both modes, with a 500 ms
        // foreground delay and a 3000 ms background delay. If each search is followed by its
        // delay, a foreground cycle is about 1500 ms and a background cycle about 4000 ms.
        bluetusServiceClient.setSearchTimeMillisForBackground(1000);
        bluetusServiceClient.setDelayTimeMillisForForeground(500);
        bluetusServiceClient.setDelayTimeMillisForBackground(3000);
        // These cap the number of searches per mode, with background (50) allowed more repetitions
        // than foreground (20).
        bluetusServiceClient.setMaxForegroundSearchCount(20);
        bluetusServiceClient.setMaxBackgroundSearchCount(50);

        /** BLUETUS受信サービスの状態切替リスナの設定 */
        bluetusServiceClient.setOnChangeBluetusServiceStateListener(new OnChangeBluetusServiceStateListener() {

            /**
             * BLUETUSサービスが終了した時に呼び出されます。
             */
            @Override
            public void onStopBluetusReceiveService() {
                addTextViewToContentsLayout("探索を終了しました。");
            }

            /**
             * BLUETUSサービスが開始した時に呼び出されます。
             */
            @Override
            public void onStartBluetusReceiveService(String major, String minor) {
                // The major and minor arguments are ignored; only a fixed start message is
                // appended.
                addTextViewToContentsLayout("探索を開始しました。");
            }
        });

        /** BLUETUSの受信時の処理 */
        bluetusServiceClient.setOnReceivedBluetusListener(new OnReceivedBluetusListener() {

            @Override
            public void onReceivedBluetus(List<Bluetus> bluetusList) {
                /** 受信したBLUETUSのリストを複製 */
                List<Bluetus> tmpList = new ArrayList<Bluetus>();
                // The loop walks a private copy, so it does not iterate over the list object the
                // client passed in.
                tmpList.addAll(bluetusList);

                /** 受信したBLUETUSの数分、IDと電波強度を表示 */
                for (Bluetus bluetus : tmpList) {
                    // Each received entry becomes one line with its ID and RSSI. A batch of three
                    // entries therefore adds three TextViews.
                    addTextViewToContentsLayout("受信BLUETUS ID:" + bluetus.getId() + ", 電波強度:" + bluetus.getRssi());
                }
            }
        });
    }

    /**
     * BLUETUS受信サービスを開始
     */
    private void startSearch() {
        // The field stays null until init() has fetched the client, so a click before that does
        // nothing.
        if (bluetusServiceClient != null) {
            bluetusServiceClient.startBluetusService();
        }
    }

    /**
     * 探索モードの切り替えを行う。
     * 
     */
    private void changeMode() {
        /** 探索モードの切り替え設定 */
        if (bluetusServiceClient != null) {
            // The new mode is the opposite of what the client reports now. The label below
            // re-reads isForeground() so it shows the mode the client actually holds after the
            // change.
            if (bluetusServiceClient.isForeground()) {
                /** バックグラウンドモードに変更 */
                bluetusServiceClient.setIsForeground(false);
            } else {
                /** フォアグラウンドモードに変更 */
                bluetusServiceClient.setIsForeground(true);
            }

            /** ボタンの名称の切り替え 探索モードにより値は変更される */
            if (bluetusServiceClient.isForeground()) {
                changeModeButton.setText("モード切替（現在フォアラウンド）");
            } else {
                changeModeButton.setText("モード切替（現在バックラウンド）");
            }
        }
    }

    /**
     * フォアグラウンドモードに 変更する
     * 
     */
    private void changeForegroundModeMode() {
        // This forces foreground mode whatever the current mode is. Unlike changeMode(), it leaves
        // the button label as it was.
        if (bluetusServiceClient != null) {
            bluetusServiceClient.setIsForeground(true);
        }
    }

    /**
     * BLUETUS受信サービスを停止
     */
    private void stopSearch() {
        // The stop button and onPause both call this, and the null check makes either harmless
        // before a client has been fetched.
        if (bluetusServiceClient != null) {
            bluetusServiceClient.stopBluetusService();
        }
    }

    /**
     * コンテンツに文字列を表示
     * 引数 String 表示する文字列
     */
    private void addTextViewToContentsLayout(String text) {
        // Each message gets a new TextView appended at the bottom. Nothing removes these views, so
        // the log grows for as long as the activity lives.
        TextView tv = new TextView(getApplicationContext());
        tv.setTextColor(Color.BLACK);
        tv.setText(text);

        contentsLayout.addView(tv);
    }
}
