/*
 * Runs the data download screen: it loads the facility record and a notice, then either rebuilds
 * the local SQLCipher database from the RKZ backend or, through the skip button, installs the
 * preset database. A download is a chain of steps, one per server table. Each step's callback
 * saves the rows and then calls the next step, often on a new thread; any failed request calls
 * networkError, and the chain stops there. When multi-language download is on, the chain runs once
 * per server locale after switching the session locale, and mltLangFirstDLFlg tells later passes
 * to keep earlier rows. The last step restores the chosen locale and opens the main screen.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.AuthorMultiLangDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.CategoryMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.FacilityMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.GroupMultiLangDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.LocalMapMultiLangDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.MapOverlayMultiLangDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.MessageMultiLangDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.PositionMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteDAO;
import jp.co.quarenia.musenavi.dao.RouteMultiLangDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.SpotMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterMultiLangDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleMultiLangDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.dao.ThemeMultiLangDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.dao.VoiceCommandMultiLangDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorBaseTable;
import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryBaseTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitBaseTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityBaseTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.LocalMapBaseTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayBaseTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsBaseTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.entity.ThemeBaseTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.DatabaseHelper;
import jp.co.quarenia.musenavi.util.HexUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * データダウンロード画面
 */
public class DownloadActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there. Download steps use it to update views and to call toNext from worker threads and from
     * backend callbacks.
     */
    private final Handler HANDLER = new Handler();

    /**
     * ButterKnife.bind in onCreate fills these fields, and they stay null until then. Nothing may
     * touch them before setContentView and the bind call have run.
     */
    @BindView(R.id.scrollView) ScrollView mScrollView;
    @BindView(R.id.download_web_view) WebView mDownloadWebView;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.download_button_progress) ProgressBar mDownloadButtonProgress;
    @BindView(R.id.download_button) Button mDownloadButton;
    @BindView(R.id.download_skip_button) Button mDownloadSkipButton;
    /**
     * Hidden until startDownload shows it with a maximum of 100. getBinaryData sets it to the
     * overall byte percentage, and the position step adds one on top of that.
     */
    @BindView(R.id.download_progress_bar) ProgressBar mDownloadProgressBar;
    @BindView(R.id.tool_bar) Toolbar mToolBar;
    /**
     * Shows the same percentage as text. getBinaryData changes it only through HANDLER, while it
     * sets the bar directly.
     */
    @BindView(R.id.download_text) TextView downloadText;


    // 所属ファシリティ
    private FacilityTable facilityTable;
    // サーバーのシステム日時
    private String systemDateTime;
    // 有効期限内の有効期限ＩＤのリスト
    private List<String> expirationDateIdList = new ArrayList<>();

    //RKZ通信用
    private boolean mltLangFirstDLFlg = false; //多言語DL初回フラグ
    /**
     * Recomputed by each startDownload from the facility flag and the user's multi-language
     * setting, and cleared by changeLanguage when there is no locale to switch to. Every table
     * step reads it to choose between the MultiLang entity and the plain one.
     */
    private boolean mltDLFlg = false;          //多言語フラグ
    /**
     * Read from preferences only on the multi-language path. It is compared with each pass's
     * language code to decide which pass also fills the standard tables, and at the end it
     * rebuilds the session Locale.
     */
    private String selectedLanguageId;           //選択言語

    /**
     * Size of the fixed pool used by the exhibit step. It is the facility's download_thread_count
     * when that is set and above zero, otherwise the dl_thread_max_def integer resource. With a
     * count of 4, at most four exhibits fetch their files at the same time.
     */
    private int threadMax;

    /** Set by networkError; the exhibit step checks it after its pool, as other steps stop. */
    private volatile boolean downloadFailed;

    /**
     * Both base URLs are read from preferences in init. replaceUrlString swaps every occurrence of
     * appBaseUrl in a file URL for cdnBaseUrl, but only when both values are non-empty.
     */
    private String appBaseUrl;
    private String cdnBaseUrl;


    /**
     * Holds the last notice fetched for a confirmation dialog, either ID 0013 or ID 0018.
     * onDestroy clears it.
     */
    private MessageTable message;
    private Date startAt;
    /**
     * Total download size in megabytes, taken from the facility record in init. It is shown in the
     * download button label and used by getBinaryData as the 100 percent mark; null means no size
     * is known.
     */
    private Double sumFileSize;
    /**
     * Running byte count summed over every getBinaryData call, so the percentage follows all files
     * read rather than one file. Pool threads of the exhibit step add to it as well.
     */
    private long nowFileSize;

    /**
     * 操作を許可するかどうか設定します
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // ダウンロードボタンとツールバーの戻るボタンの有効/無効を切り替えます
        mDownloadButton.setEnabled(enabled);
        // The home button is toggled together with the download button. onOptionsItemSelected and
        // dispatchKeyEvent close the screen only while the download button is enabled, so calling
        // this with false keeps the user on the screen during a download.
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife binds, or the bound IDs would not
        // resolve.
        setContentView(R.layout.activity_download);

        // Binding comes before init because init reads the download button's text and registers
        // callbacks that write bound views.
        ButterKnife.bind(this);

        init();
    }

    /**
     * 画面の初期化を行います。
     */
    private void init() {
        // The toolbar becomes the action bar first. The title call here and setEnabled both go
        // through getSupportActionBar, which returns null when no action bar has been set.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_download));


        // ボタンテキスト取得
        final String buttonText = (String) mDownloadButton.getText();
        // デフォルトテキストを空にします
        mDownloadButton.setText("");

        // Two extras shape the screen. FROM_MAIN decides whether an up arrow is shown, and
        // AUTO_DOWNLOAD starts the download as soon as the notice has loaded; both default to
        // false when absent.
        Intent intent = getIntent();
        boolean isCallMain = intent.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);

        // プリセットデータを使用しない場合は、「最新データを取得せずに進む」ボタンを使用しない
        if (!getResources().getBoolean(R.bool.use_preset_data)) {
            // The skip path installs the preset database, so its button is hidden entirely when
            // the use_preset_data resource is false.
            mDownloadSkipButton.setVisibility(View.GONE);
        }

        // 自動的にダウンロード開始する場合のフラグ
        boolean autoDownload = intent.getBooleanExtra(Const.EXTRA_KEY_AUTO_DOWNLOAD, false);
        // メインから呼び出された場合
        if (isCallMain && !autoDownload) {
            // ヘッダーにボタンを表示する
            setSupportActionBarDisplayHomeAsUpEnabled();
        }

        //URL取得
        appBaseUrl = PreferenceUtil.getAppBaseUrl(this);
        // Read once per screen instance. Later changes to these preferences take effect only when
        // the screen is created again.
        cdnBaseUrl = PreferenceUtil.getCdnBaseUrl(this);

        //施設情報取得
        RKZClient.getInstance().getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> dataList, RKZResponseStatus e) {

                // If the facility request fails, nothing below runs: no notice is loaded,
                // threadMax and sumFileSize stay unset, and neither button is enabled by this
                // code.
                if (e.isSuccess()) {

                    // Only the first row is used, so this code expects the facilityInfo table to
                    // return at least one row. The object is kept in the facilityTable field, and
                    // startDownload, getThemeData and toNext read it again later.
                    RKZTableData dbModel = dataList.get(0);
                    facilityTable = new FacilityTable(dbModel);

                    // Kept in megabytes. getBinaryData multiplies it by 1024 twice to get bytes.
                    sumFileSize = facilityTable.getTotal_file_size();

                    //ダウンロードスレッド数
                    if( facilityTable.getDownload_thread_count() != null && facilityTable.getDownload_thread_count() > 0){
                        threadMax = facilityTable.getDownload_thread_count();
                    }else{
                        // The fallback also applies when the count is zero or negative, since only
                        // positive values are taken from the record.
                        threadMax = getResources().getInteger(R.integer.dl_thread_max_def);
                    }

                    //お知らせIDに0003を指定し、メッセージを取得
                    RKZClient.getInstance().getData("message", "0003", new OnGetRKZTableDataListener() {
                        @Override
                        public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status) {

                            // The buttons are enabled only in this success branch, after notice
                            // 0003 has arrived.
                            if(status.isSuccess()){
                                MessageTable messageTable = new MessageTable(rkzTableData);

                                //新着メッセージ表示
                                mDownloadWebView.setVisibility(View.VISIBLE);
                                // The notice body is HTML. A null base URL makes the WebView
                                // resolve relative links against about:blank.
                                mDownloadWebView.loadDataWithBaseURL(null, messageTable.getBody(), "text/html", "UTF-8", null);
                                mProgressBar.setVisibility(View.GONE);
                                mDownloadButtonProgress.setVisibility(View.GONE);

                                // The download button is always enabled here, whatever the
                                // downloaded flag says.
                                mDownloadButton.setEnabled(true);
                                // 初回ダウンロードが終了していない場合のみスキップボタンを有効にする
                                if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
                                    // Skipping is offered only until the first download has
                                    // finished. toNext sets the downloaded flag on both the
                                    // download path and the skip path, so after either one the
                                    // skip button stays disabled.
                                    mDownloadSkipButton.setEnabled(true);
                                }
                                // 「最新データを取得」ボタンにファイルサイズを表示します
                                if (facilityTable.getTotal_file_size() != null) {
                                    // The label captured at the start of init contains a [STR1]
                                    // placeholder that receives the size. String.valueOf on the
                                    // Double turns 12.5 into the text 12.5.
                                    mDownloadButton.setText(buttonText.replace("[STR1]", String.valueOf(sumFileSize)));
                                } else {
                                    // Without a size, the saved label is restored unchanged.
                                    mDownloadButton.setText(buttonText);
                                }

                                // Auto download disables both buttons before calling the click
                                // handler directly. This way the user cannot skip or start a
                                // second run while notice 0013 is being fetched.
                                if (autoDownload) {
                                    mDownloadButton.setEnabled(false);
                                    mDownloadSkipButton.setEnabled(false);
                                    // The handler is called directly, not through a click, so it
                                    // still runs with the download button disabled.
                                    onClickDownloadButton();
                                }

                            }else{
                                // networkError sets downloadFailed and hands off to connectError
                                // in the base activity.
                                networkError("init_getMessageData_downloadMsg");
                            }

                        }
                    });


                } else {
                    networkError("init_getFacilityData");
                }
            }
        });




    }

    /**
     * 「最新データを取得」ボタン押下
     */
    @OnClick(R.id.download_button)
    void onClickDownloadButton() {

        //お知らせIDに0013を指定し、メッセージを取得
        RKZClient.getInstance().getData("message", "0013", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status) {

                // Notice 0013 works as an optional confirmation. An empty body starts the download
                // at once; otherwise OK starts it and Cancel gives control back to the user.
                if(status.isSuccess()){
                    message = new MessageTable(rkzTableData);

                    // メッセージの本文が空の場合は処理せず進む
                    if (StringUtil.isEmpty(message.getBody())) {
                        // No dialog appears in this branch, so the skip button keeps whatever
                        // state it had when startDownload runs.
                        startDownload();
                    } else {
                        //HTML変換
                        String body = DataConvertUtil.decodeHtmlEntity(message.getBody());

                        // ※ダイアログを生成し、メッセージを表示する

                        new MyAlertDialog().showAlertDialog(DownloadActivity.this, message.getTitle(), body,
                                getString(R.string.ok), getString(R.string.cancel),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // ｢OK｣が押された場合の処理
                                        // [最新データを取得せずに進む]ボタンを無効にします。
                                        mDownloadSkipButton.setEnabled(false);
                                        // The skip button is disabled before starting, so the
                                        // preset database cannot be installed while the tables are
                                        // being rebuilt.
                                        startDownload();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // ｢キャンセル｣が押された場合の処理
                                        // [最新データを取得]ボタンを有効にします
                                        mDownloadButton.setEnabled(true);
                                    }
                                }
                        );
                    }

                }else{
                    // A failed notice request means no download begins.
                    networkError("init_getMassageData_downloadDialogMsg");
                }

            }
        });


    }

    /**
     * Confirms through notice 0018, then marks the download as skipped, replaces the database file
     * with the preset copy and leaves the screen. With an empty notice body nothing happens at
     * all, so skipping needs a notice with text.
     */
    @OnClick(R.id.download_skip_button)
    void onClickDownloadSkipButton() {

        //お知らせIDに0018を指定し、メッセージを取得
        RKZClient.getInstance().getData("message", "0018", new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status) {

                if(status.isSuccess()){
                    // Unlike the download dialog, this body is not entity-decoded. Only each
                    // literal <br /> is turned into a newline.
                    message = new MessageTable(rkzTableData);

                    // メッセージの本文が空の場合は何もしない
                    if (StringUtil.isEmpty(message.getBody())) {

                    } else {
                        // ※ダイアログを生成し、メッセージを表示する
                        new MyAlertDialog().showAlertDialog(DownloadActivity.this, message.getTitle(),
                                message.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.ok), getString(R.string.cancel),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // ｢OK｣が押された場合の処理
                                        // 「ダウンロードをスキップする」フラグをONにする
                                        PreferenceUtil.setDownloadSkipFlg(getApplicationContext(), true);
                                        // 空のデータベースを削除し、プリセットデータベースコピーを実行
                                        File file = getDatabasePath("musenavi.db");
                                        file.mkdirs();
                                        file.delete();
                                        // The database file is deleted before SetPresetDatabase
                                        // installs the preset. The skip flag set just before keeps
                                        // toNext from showing the update toast.
                                        new DatabaseHelper(getApplicationContext()).SetPresetDatabase();

                                        // 次の画面へ遷移する
                                        toNext();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // ｢キャンセル｣が押された場合の処理
                                        // [最新データを取得せずに進む]ボタンを有効にします。
                                        mDownloadSkipButton.setEnabled(true);
                                    }
                                }
                        );
                    }

                }else{
                    networkError("init_getMassageData_downloadDialogMsg");
                }

            }
        });

    }

    /*
     * ダウンロード処理を行います
     */
    private void startDownload() {
        startAt = new Date();
        // Reset at every start, so a failure from an earlier attempt does not stop this run at the
        // exhibit step's check.
        downloadFailed = false;
        // 制御
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // 操作を無効にし、プログレスバーを表示します
                setEnabled(false);
                // Posted to HANDLER, so these views change on the main looper whatever thread
                // startDownload is running on.
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });

        // 多言語初回フラグの初期化
        mltLangFirstDLFlg = false;
        // 「施設ガイダンス音声の再生を行うかどうか」フラグの初期化
        PreferenceUtil.setListeningFlg(getApplicationContext(), false);
        // 「データダウンロード済みフラグ」を初期化
        PreferenceUtil.setDownloadedFlg(getApplicationContext(), false);
        // SQLCipher用にデータベースと暗号鍵を初期化
        InitializeSQLCipher();
        //保存している音声ファイルの削除
        File externalDir = getApplicationContext().getFilesDir();
        // When this runs, the downloaded flag is already false and InitializeSQLCipher has removed
        // the database and stored a new key. A run that stops partway therefore leaves the app
        // marked as not downloaded. Every file in the app files directory whose name begins with
        // musenavi_audio_ is then removed, so sound files from an earlier download do not remain;
        // other files are kept.
        for (File wkFile : externalDir.listFiles()) {
            if (wkFile.getName().startsWith("musenavi_audio_")) {
                wkFile.delete();
            }
        }

        // ダウンロードパーセントを初期化してプログレスバーとテキストを表示
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        // Percent scale: getBinaryData writes values from 0 to 100 into this bar.
        mDownloadProgressBar.setMax(100);
        downloadText.setVisibility(View.VISIBLE);
        // Uses the same full-width percent sign that getBinaryData writes.
        downloadText.setText("0％");

        //サービス停止
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), FacilitySoundService.class)) {
            // Each of the three playback and listening services is stopped only if it is running,
            // before its data and audio files are replaced.
            stopService(new Intent(getApplicationContext(), FacilitySoundService.class));
        }
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            Intent intent = new Intent(getApplicationContext(), SoundService.class);
            getApplicationContext().stopService(intent);
        }
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), ListeningService.class)) {
            stopService(new Intent(getApplicationContext(), ListeningService.class));
        }
        //音声コマンドリスト初期化
        VoiceCommandUtil.setVoiceCommandList(null);

        // 多言語DL可フラグと多言語設定フラグがONの場合は多言語フラグをON
        if(facilityTable.getLang_dl_flg() != null && facilityTable.getLang_dl_flg() == Const.FLG_ON && PreferenceUtil.getMultiLanguageFlg(getApplicationContext())){
            // Multi-language download needs both the facility's lang_dl_flg equal to FLG_ON and
            // the user's multi-language preference. A null flag counts as off.
            mltDLFlg = true;
        }else{
            mltDLFlg = false;
        }

        // Multi-language path: the Locale table is emptied, the locale list is fetched without
        // switching the session, and changeLanguage starts pass 0. Single-language path: one pass
        // runs on a new thread with no locale list.
        if (mltDLFlg) {
            // ダウンロード開始前の選択言語を取得
            selectedLanguageId = PreferenceUtil.getLanguageId(getApplicationContext());
            // Localeテーブルのレコードを全削除
            LocaleDAO.deleteAll(getApplicationContext());

            //セッションの言語を切り替えずにLOCALE一覧を取得
            RKZClient.getInstance().getLocaleList(null, null, new OnGetLocaleListListener() {
                @Override
                public void onGetLocaleList(final List<LocaleData> localelList, RKZResponseStatus rkzResponseStatus) {
                    // The callback may arrive after the user has left the screen. In that case
                    // nothing further runs and the download never starts its table steps.
                    if (!isActive || isFinishing()) {
                        return;
                    }

                    // If the locale list request fails, no table is touched, but the database and
                    // audio files were already cleared above.
                    if(rkzResponseStatus.isSuccess()){
                        //ローカル保存
                        if(localelList != null && 1 < localelList.size()){
                            // Locales are stored only when more than one comes back. A single
                            // locale is still passed to changeLanguage and downloaded, but the
                            // Locale table stays empty.
                            List<LocaleTable> localeTableList = new ArrayList<>();
                            for(LocaleData localeData : localelList){
                                LocaleTable localeTable = new LocaleTable(localeData);
                                localeTableList.add(localeTable);
                            }

                            LocaleDAO.insertOrUpdate(getApplicationContext(), localeTableList);
                        }

                        //セッションの言語ごとにデータを取得
                        changeLanguage(localelList, 0);

                    }else{
                        // The return ends this callback, so no pass starts.
                        networkError("startDownload_getLocaleData");
                        return;
                    }

                }


            });




        } else {
            // Author is the first step of the chain. Here it runs with a null locale list and
            // index 0, and the steps read neither while mltDLFlg is false.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Author
                    getAuthor(null, 0);
                }
            });
            thread.start();
        }

    }

    /**
     * RKZのサーバ側セッションの言語を切り替えて、一覧を順番にダウンロード
     * @param localeIdx
     */
    private void changeLanguage(final List<LocaleData> localelList, final int localeIdx) {
        // ダウンロード対象のLocalデータがない場合は言語を切り替えずに取得
        if(localelList == null || localeIdx < 0 || localeIdx >= localelList.size()){
            // A null list, or an index outside it, falls back to a single pass: mltDLFlg is
            // cleared, so every step writes the standard tables only. Because the first call uses
            // index 0, an empty list takes this branch.
            mltDLFlg = false;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Author
                    getAuthor(null, 0);
                }
            });
            thread.start();
            return;
        }

        //該当するセッションのLocaleに切り替え
        RKZClient.getInstance().setLocale(
                PreferenceUtil.getRegistUserAccessToken(getApplicationContext()),
                localelList.get(localeIdx).getLocale(),
                new OnSetLocaleListener() {
                    @Override
                    public void onSetLocale(Locale locale, final RKZResponseStatus rkzResponseStatus) {
                        // The chain starts only after the server session has switched to this
                        // locale, so every table in this pass is requested under it. The pass
                        // index is handed down the chain as localeIdx.
                        if(rkzResponseStatus.isSuccess()){
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Author
                                    getAuthor(localelList, localeIdx);
                                }
                            });
                            thread.start();

                        }else{
                            // A failed switch stops the run before any table of this pass is
                            // fetched. Tables from earlier passes stay as written.
                            networkError("changeLanguage_setLocale");
                        }
                    }
                });


    }

    /**
     * Authorデータを取得します
     */
    private void getAuthor(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのAuthorデータを全削除
        if(!mltLangFirstDLFlg){
            // Only the first pass clears these tables; later locale passes add their MultiLang
            // rows on top of what pass 0 wrote. On the single-language path the flag is reset to
            // false by startDownload, so the tables are always cleared.
            AuthorDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのAuthorMultiLangデータを全削除
            AuthorMultiLangDAO.deleteAll(getApplicationContext());
        }

        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<RKZSearchCondition>();

        // The empty condition list asks for every author row. The result is handled on a new
        // thread because each row downloads its image.
        RKZClient.getInstance().getDataList("author", searchList, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){

                    //取得データをローカル保存
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result saves nothing but still moves on to Group, so
                            // an empty server table does not count as an error.
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<AuthorTable> authorTableList = new ArrayList<>();
                                List<AuthorMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if(mltDLFlg){
                                    // The language code comes from the locale of this pass. On
                                    // this path localelList is non-null, because changeLanguage
                                    // clears mltDLFlg when the list is missing.
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    AuthorBaseTable authorTable = null;
                                    AuthorMultiLangTable multiLangTable = null;
                                    if(mltDLFlg){
                                        // The MultiLang row is also used through the base type, so
                                        // its image is downloaded once and set on the same object
                                        // that goes into AuthorMultiLang.
                                        multiLangTable = new AuthorMultiLangTable(languageCD, rkzTableData);
                                        authorTable = multiLangTable;
                                    }else{
                                        authorTable = new AuthorTable(rkzTableData);
                                    }

                                    // getBinaryData returns null for an empty URL, so a row
                                    // without an image is stored with a null image instead of
                                    // failing.
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        authorTable.setImage(getBinaryData(authorTable.getImage_url()));
                                    } catch (IOException e) {
                                        // Returning ends this thread. Rows gathered so far are not
                                        // saved and Group is never called, so the chain stops.
                                        networkError("getAuthor_getAuthorData_IOException");
                                        return;
                                    }

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if(mltDLFlg){
                                        multiLangTableList.add(multiLangTable);

                                        // Worked case with locales ja then en and en selected.
                                        // Pass 0 adds ja rows to AuthorMultiLang only; pass 1 adds
                                        // en rows there and also fills Author with them. With no
                                        // selected language, Author stays empty on this path.
                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                            authorTableList.add(multiLangTable.getAuthorTable());
                                        }
                                    }else{
                                        // On the single-language path the base reference always
                                        // holds an AuthorTable, so this cast holds.
                                        authorTableList.add((AuthorTable) authorTable);
                                    }

                                }

                                //ローカル保存
                                if (0 < authorTableList.size()) {
                                    // insertOrUpdate runs only for a non-empty list. A pass whose
                                    // language is not the selected one leaves Author untouched.
                                    AuthorDAO.insertOrUpdate(getApplicationContext(), authorTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if(0 < multiLangTableList.size()){
                                    // AuthorMultiLangテーブルにAuthorデータを保存
                                    AuthorMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //Group
                            getGroup(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getAuthor_getAuthorData");
                }

            }
        });

    }

    /**
     * Groupデータを取得します
     */
    private void getGroup(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのGroupデータを全削除
        if(!mltLangFirstDLFlg){
            // Besides clearing both tables on the first pass, the stored group selection is reset.
            // No selection from before the download is left pointing into the new data.
            GroupDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのGroupMultiLangデータを全削除
            GroupMultiLangDAO.deleteAll(getApplicationContext());
            // グループ選択IDをクリア
            PreferenceUtil.setGroupId(getApplicationContext(), null);
        }

        RKZClient.getInstance().getDataList("group", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // No file is fetched per group row. The MultiLang/standard split
                            // follows the same selected-language rule as Author.
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<GroupTable> groupTableList = new ArrayList<>();
                                List<GroupMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    GroupTable groupTable = null;
                                    GroupMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new GroupMultiLangTable(languageCD, rkzTableData);
                                    } else {
                                        groupTable = new GroupTable(rkzTableData);
                                    }

                                    //テーブルが多言語対応の場合
                                    if(mltDLFlg){
                                        multiLangTableList.add(multiLangTable);

                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                            groupTableList.add(multiLangTable.getGroupTable());
                                        }

                                    }else{
                                        groupTableList.add(groupTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < groupTableList.size()) {
                                    // On a pass that is not the selected language this list is
                                    // empty and Group is left as earlier passes wrote it.
                                    GroupDAO.insertOrUpdate(getApplicationContext(), groupTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // GroupMultiLangテーブルにGroupデータを保存
                                    GroupMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //GroupSpot
                            getGroupSpot(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getGroup_getGroupData");
                }

            }
        });


    }

    /**
     * GroupSpotデータを取得します
     */
    private void getGroupSpot(final List<LocaleData> localelList, final int localeIdx) {

        // GroupSpot has no MultiLang table, so later locale passes skip its request and go
        // straight to Theater. Only pass 0, or a single pass, deletes and refetches it.
        if (mltLangFirstDLFlg) {
            getTheater(localelList, localeIdx);
        } else {
            // ダウンロード済みのGroupSpotデータを全削除
            GroupSpotDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("group_spot", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                    if (rkzResponseStatus.isSuccess()) {
                        //取得データ
                        final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                    List<GroupSpotTable> groupSpotTableList = new ArrayList<>();

                                    for (RKZTableData rkzTableData : fRkzTableDataList) {

                                        // Every row is saved as it comes; no language code is
                                        // attached.
                                        GroupSpotTable groupSpotTable = new GroupSpotTable(rkzTableData);

                                        groupSpotTableList.add(groupSpotTable);
                                    }

                                    //ローカル保存
                                    if (0 < groupSpotTableList.size()) {
                                        GroupSpotDAO.insertOrUpdate(getApplicationContext(), groupSpotTableList);
                                    }

                                }

                                //Theater
                                getTheater(localelList, localeIdx);

                            }
                        });

                        thread.start();

                    } else {
                        networkError("getGroupSpot_getGroupSpotData");
                    }

                }
            });
        }
    }

    /**
     * Theaterデータを取得します
     */
    private void getTheater(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのTheaterデータを全削除
        if(!mltLangFirstDLFlg){
            // Uses the same first-pass rule as Author: both Theater tables are cleared only while
            // mltLangFirstDLFlg is false.
            TheaterDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのTheaterMultiLangデータを全削除
            TheaterMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("theater", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<TheaterTable> theaterTableList = new ArrayList<>();
                                List<TheaterMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    TheaterTable theaterTable = null;
                                    TheaterMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        // The MultiLang entity is tagged with this pass's language
                                        // code.
                                        multiLangTable = new TheaterMultiLangTable(languageCD, rkzTableData);
                                    } else {
                                        theaterTable = new TheaterTable(rkzTableData);
                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            theaterTableList.add(multiLangTable.getTheaterTable());
                                        }
                                    } else {
                                        theaterTableList.add(theaterTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < theaterTableList.size()) {
                                    TheaterDAO.insertOrUpdate(getApplicationContext(), theaterTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // TheaterMultiLangテーブルにTheaterデータを保存
                                    TheaterMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //theaterSchedule
                            getTheaterSchedule(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getTheater_getTheaterData");
                }

            }
        });
    }


    /**
     * TheaterScheduleデータを取得します
     */
    private void getTheaterSchedule(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのTheaterScheduleデータを全削除
        if(!mltLangFirstDLFlg){
            // Schedules follow the same rule: they are cleared on the first pass only, and each
            // later pass adds one MultiLang copy per locale.
            TheaterScheduleDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのTheaterScheduleMultiLangデータを全削除
            TheaterScheduleMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("theater_schedule", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<TheaterScheduleTable> theaterScheduleTableList = new ArrayList<>();
                                List<TheaterScheduleMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    TheaterScheduleTable theaterScheduleTable = null;
                                    TheaterScheduleMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new TheaterScheduleMultiLangTable(languageCD, rkzTableData);
                                    } else {
                                        theaterScheduleTable = new TheaterScheduleTable(rkzTableData);
                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            theaterScheduleTableList.add(multiLangTable.getTheaterScheduleTable());
                                        }
                                    } else {
                                        theaterScheduleTableList.add(theaterScheduleTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < theaterScheduleTableList.size()) {
                                    TheaterScheduleDAO.insertOrUpdate(getApplicationContext(), theaterScheduleTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // TheaterScheduleMultiLangテーブルにTheaterScheduleデータを保存
                                    TheaterScheduleMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //TheaterContents
                            getTheaterContents(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getTheaterSchedule_getTheaterScheduleData");
                }
            }
        });

    }

    /**
     * TheaterContentsデータを取得します
     */
    private void getTheaterContents(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのTheaterContentsデータを全削除
        if(!mltLangFirstDLFlg){
            // Contents are cleared on the first pass only; their voice files are fetched on every
            // pass.
            TheaterContentsDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのTheaterContentsMultiLangデータを全削除
            TheaterContentsMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("theater_contents", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<TheaterContentsTable> theaterContentsTableList = new ArrayList<>();
                                List<TheaterContentsMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    TheaterContentsBaseTable theaterContentsTable = null;
                                    TheaterContentsMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new TheaterContentsMultiLangTable(languageCD, rkzTableData);
                                        theaterContentsTable = multiLangTable;
                                    } else {
                                        theaterContentsTable = new TheaterContentsTable(rkzTableData);
                                    }

                                    // setVoice_file receives the context, the downloaded bytes and
                                    // the source URL. Any exception, not only IOException, is
                                    // caught here and stops the chain.
                                    try {
                                        // ボイスファイルをダウンロードして保存
                                        theaterContentsTable.setVoice_file(getApplicationContext(), getBinaryData(theaterContentsTable.getVoice_file_url()),theaterContentsTable.getVoice_file_url());
                                    } catch (Exception e) {
                                        networkError("getTheaterContents_getTheaterContentsData_Exception");
                                        return;
                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            theaterContentsTableList.add(multiLangTable.getTheaterContentsTable());
                                        }
                                    } else {
                                        // With mltDLFlg off the base reference holds a
                                        // TheaterContentsTable, so the cast holds.
                                        theaterContentsTableList.add((TheaterContentsTable)theaterContentsTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < theaterContentsTableList.size()) {
                                    TheaterContentsDAO.insertOrUpdate(getApplicationContext(), theaterContentsTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // TheaterContentsMultiLangテーブルにTheaterContentsデータを保存
                                    TheaterContentsMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //getRoute
                            getRoute(localelList, localeIdx);


                        }
                    });

                    thread.start();

                }else{
                    networkError("getTheaterContents_getTheaterContentsData");
                }

            }
        });
    }


    /**
     * Routeデータを取得します
     */
    private void getRoute(final List<LocaleData> localelList, final int localeIdx) {

        // On the first pass the stored route selection is also reset, just as the group ID is
        // reset in getGroup.
        if (!mltLangFirstDLFlg) {
            // ダウンロード済みのRouteデータを全削除
            RouteDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのRouteMultiLangデータを全削除
            RouteMultiLangDAO.deleteAll(getApplicationContext());
            // 経路選択IDをクリア
            PreferenceUtil.setRouteId(getApplicationContext(), null);
        }


        RKZClient.getInstance().getDataList("route", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<RouteTable> routeTableList = new ArrayList<>();
                                List<RouteMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    RouteTable routeTable = null;
                                    RouteMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new RouteMultiLangTable(languageCD, rkzTableData);
                                    } else {
                                        routeTable = new RouteTable(rkzTableData);
                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            routeTableList.add(multiLangTable.getRouteTable());
                                        }
                                    } else {
                                        routeTableList.add(routeTable);
                                    }
                                }

                                // Route rows carry no files, so this step only splits and stores
                                // them.
                                if (0 < routeTableList.size()) {
                                    // Routeテーブルに保存
                                    RouteDAO.insertOrUpdate(getApplicationContext(), routeTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // RouteMultiLangテーブルにRouteデータを保存
                                    RouteMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //RouteSpot用
                            getRouteSpot(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getRoute_getRouteData");
                }
            }
        });
    }

    /**
     * RouteSpotデータを取得します
     */
    private void getRouteSpot(final List<LocaleData> localelList, final int localeIdx) {

        // RouteSpot has no MultiLang table, so later passes skip straight to LocalMap.
        if (mltLangFirstDLFlg) {
            getLocalMap(localelList, localeIdx);
        } else {
            // ダウンロード済みのRouteSpotデータを全削除
            RouteSpotDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("route_spot", null, null, new OnGetRKZTableDataListListener() {

                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                    if (rkzResponseStatus.isSuccess()) {
                        //取得データ
                        final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                    List<RouteSpotTable> routeSpotTableList = new ArrayList<>();

                                    for (RKZTableData rkzTableData : fRkzTableDataList) {
                                        // Each row becomes a RouteSpotTable. The outer check
                                        // guarantees a non-empty list, so the single insert after
                                        // the loop always has rows.
                                        RouteSpotTable multiLangTable = new RouteSpotTable(rkzTableData);

                                        routeSpotTableList.add(multiLangTable);
                                    }

                                    //RouteSpotテーブルに保存
                                    RouteSpotDAO.insertOrUpdate(getApplicationContext(), routeSpotTableList);
                                }

                                //LocalMapデータ取得
                                getLocalMap(localelList, localeIdx);

                            }
                        });

                        thread.start();

                    } else {
                        networkError("getRouteSpot_getRouteSpotData");
                    }
                }
            });
        }
    }

    /**
     * LocalMapデータを取得します
     */
    private void getLocalMap(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのLocalMapデータを全削除
        if(!mltLangFirstDLFlg){
            // LocalMap is cleared on the first pass only.
            LocalMapDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのLocalMapMultiLangデータを全削除
            LocalMapMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("localMap", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<LocalMapTable> localMapTableList = new ArrayList<LocalMapTable>();
                                List<LocalMapMultiLangTable> multiLangTableList = new ArrayList<LocalMapMultiLangTable>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    LocalMapBaseTable localMapTable = null;
                                    LocalMapMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new LocalMapMultiLangTable(languageCD, rkzTableData);
                                        localMapTable = multiLangTable;
                                    } else {
                                        localMapTable = new LocalMapTable(rkzTableData);
                                    }

                                    // The map image is downloaded for every row, including rows in
                                    // languages that are not selected, because the MultiLang table
                                    // keeps them all.
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        localMapTable.setImage(getBinaryData(localMapTable.getImage_url()));

                                    } catch (IOException e) {
                                        networkError("getLocalMap_getLocalMapData_IOException");
                                        return;
                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            localMapTableList.add(multiLangTable.getLocalMapTable());
                                        }
                                    } else {
                                        // With mltDLFlg off the base reference holds a
                                        // LocalMapTable, so the cast holds.
                                        localMapTableList.add((LocalMapTable)localMapTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < localMapTableList.size()) {
                                    // LocalMapテーブルにLocalMapデータを保存
                                    LocalMapDAO.insertOrUpdate(getApplicationContext(), localMapTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // LocalMapMultiLangテーブルにLocalMapデータを保存
                                    LocalMapMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }

                            }

                            //Beacon用
                            getBeacon(localelList, localeIdx);

                        }
                    });
                    thread.start();

                }else{
                    networkError("getLocalMap_getLocalMapData");
                }
            }
        });
    }

    /**
     * Beaconデータを取得します
     */
    private void getBeacon(final List<LocaleData> localelList, final int localeIdx) {

        // Beaconは多言語未対応のため、多言語の2回目以降は取得しない
        if (mltLangFirstDLFlg) {
            getFacility(localelList, localeIdx);
        } else {
            // ダウンロード済みのBEACONデータを全削除
            BeaconDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("beacon", null, null, new OnGetRKZTableDataListListener() {

                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                    if (rkzResponseStatus.isSuccess()) {
                        // Beacon rows are saved directly in this callback, with no extra thread,
                        // and Facility is called afterward even when the list is empty.
                        if (rkzTableDataList != null && rkzTableDataList.size() > 0) {
                            List<BeaconTable> beaconTableList = new ArrayList<>();

                            for (RKZTableData rkzTableData : rkzTableDataList) {
                                BeaconTable beaconTable = new BeaconTable(rkzTableData);

                                beaconTableList.add(beaconTable);
                            }

                            //ローカル保存
                            BeaconDAO.insertOrUpdate(getApplicationContext(), beaconTableList);
                        }

                        //Facility
                        getFacility(localelList, localeIdx);
                    } else {
                        networkError("getBeacon_getBeaconData");
                    }
                }
            });
        }
    }

    /**
     * Facilityデータを取得します
     */
    private void getFacility(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのMultiLang、標準のFacilityデータを全削除
        if(!mltLangFirstDLFlg){
            // These deletes clear only the local facility tables. The facilityTable field loaded
            // in init is a separate object and is not changed by them.
            FacilityDAO.deleteAll(getApplicationContext());
            FacilityMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {

            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<FacilityTable> facilityTableList = new ArrayList<FacilityTable>();
                                List<FacilityMultiLangTable> multiLangTableList = new ArrayList<FacilityMultiLangTable>();
                                String languageCD = null;
                                if (mltDLFlg) {
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }
                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    // This local variable hides the field of the same name inside
                                    // the loop. The field from init, which getThemeData and toNext
                                    // read later, is not touched.
                                    FacilityBaseTable facilityTable = null;
                                    FacilityMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if (mltDLFlg) {
                                        multiLangTable = new FacilityMultiLangTable(languageCD, rkzTableData);
                                        facilityTable = multiLangTable;
                                    } else {
                                        facilityTable = new FacilityTable(rkzTableData);
                                    }

                                    // 画像展開についてはデータ取得時に実施
                                    try {
                                        // Only the header image goes through ImageUtil: it is
                                        // fetched as a bitmap and re-encoded in the format chosen
                                        // from its URL. An empty URL leaves the header image
                                        // unset.
                                        if (!StringUtil.isEmpty(facilityTable.getHeader_image_url())) {
                                            // サーバーにある画像を表示Bitmapに変換し、表示Bitmapをバイトデータに変換
                                            facilityTable.setHeader_image(ImageUtil.bitmapToByteArray(
                                                    ImageUtil.getServerImage(facilityTable.getHeader_image_url()),
                                                    ImageUtil.getCompressFormat(facilityTable.getHeader_image_url())));
                                        }
                                    } catch (IOException | URISyntaxException e) {
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;
                                    }
                                    // The main image, both marker images and the voice file are
                                    // raw bytes from getBinaryData. A failure of any one fetch
                                    // stops the chain in the same way.
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        facilityTable.setImage(getBinaryData(facilityTable.getImage_url()));
                                    } catch (IOException e) {
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;
                                    }
                                    // setFacility_voice_file takes the context, the bytes and the
                                    // source URL. Any exception thrown while fetching or saving
                                    // counts as a failure here.
                                    try {
                                        // サーバーにあるサウンドファイルをファイル保存、ファイル名をセット
                                        facilityTable.setFacility_voice_file(getApplicationContext(),
                                                getBinaryData(facilityTable.getFacility_voice_file_url()),
                                                facilityTable.getFacility_voice_file_url());
                                    } catch (Exception e) {
                                        networkError("getFacility_getFacilityData_Exception");
                                        return;
                                    }
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        facilityTable.setNot_play_marker_image(getBinaryData(facilityTable.getNot_play_marker_image_url()));
                                    } catch (IOException e) {
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;
                                    }
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        facilityTable.setPlayed_marker_image(getBinaryData(facilityTable.getPlayed_marker_image_url()));
                                    } catch (IOException e) {
                                        networkError("getFacility_getFacilityData_IOException");
                                        return;

                                    }

                                    //テーブルが多言語対応の場合
                                    if (mltDLFlg) {
                                        multiLangTableList.add(multiLangTable);

                                        if (selectedLanguageId != null && selectedLanguageId.equals(languageCD)) {
                                            facilityTableList.add(multiLangTable.getFacilityTable());
                                        }
                                    } else {
                                        // With mltDLFlg off the base reference holds a
                                        // FacilityTable, so the cast holds.
                                        facilityTableList.add((FacilityTable)facilityTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < facilityTableList.size()) {
                                    // Facilityテーブルにデータを保存
                                    FacilityDAO.insertOrUpdate(getApplicationContext(), facilityTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // FacilityMultiLangテーブルにデータを保存
                                    FacilityMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }

                            }

                            //SPOT
                            getSpot(localelList, localeIdx);

                        }
                    });

                    thread.start();
                }else{
                    networkError("getFacility_getFacilityData");
                }
            }

        });

    }

    /**
     * Spotデータを取得します
     */
    private void getSpot(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのSpotDataを全削除
        if(!mltLangFirstDLFlg){
            SpotDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのSpotMultiLangデータを全削除
            SpotMultiLangDAO.deleteAll(getApplicationContext());
        }

        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<RKZSearchCondition>();

        // Spot, Position and Message handle their rows inside the request callback itself, without
        // starting a new thread.
        RKZClient.getInstance().getDataList("spot", searchList, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    // A null or empty result skips the save but still leads to Position.
                    if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {

                        List<SpotTable> spotTableList = new ArrayList<SpotTable>();
                        List<SpotMultiLangTable> multiLangTableList = new ArrayList<SpotMultiLangTable>();

                        String languageCD = null;
                        if(mltDLFlg){
                            languageCD = localelList.get(localeIdx).getLanguageCd();
                        }

                        for(RKZTableData rkzTableData : fRkzTableDataList){
                            SpotTable spotTable = null;
                            SpotMultiLangTable multiLangTable = null;

                            // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②設定言語と同コードのデータのみ 標準テーブルに保存
                            if(mltDLFlg){
                                multiLangTable = new SpotMultiLangTable(languageCD, rkzTableData);
                            }else{
                                // Spot rows carry no files, so each row only needs its entity
                                // built and placed in the right list.
                                spotTable = new SpotTable(rkzTableData);
                            }

                            //テーブルが多言語対応の場合、selectedLanguageIdのコードと一致した場合のみ通常のテーブル用データにセット
                            if(mltDLFlg){
                                multiLangTableList.add(multiLangTable);

                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                    spotTableList.add(multiLangTable.getSpotTable());
                                }
                            }else{
                                spotTableList.add(spotTable);
                            }
                        }

                        //ローカル保存
                        SpotDAO.insertOrUpdate(getApplicationContext(), spotTableList);

                        //ローカル保存
                        if (0 < spotTableList.size()) {
                            // Spotテーブルにデータを保存
                            SpotDAO.insertOrUpdate(getApplicationContext(), spotTableList);
                        }

                        //多言語設定対応の場合のみ登録処理
                        if(0 < multiLangTableList.size()){
                            // SpotMultiLangテーブルにデータを保存
                            SpotMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                        }

                    }
                    //Position
                    getPosition(localelList, localeIdx);
                }else{
                    networkError("getSpot_getSpotData");
                }

            }
        });
    }

    /**
     * Positionデータを取得します
     */
    private void getPosition(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのPositionデータを全削除
        if(!mltLangFirstDLFlg){
            PositionDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのPositionMultiLangデータを全削除
            PositionMultiLangDAO.deleteAll(getApplicationContext());
        }

        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<RKZSearchCondition>();

        RKZClient.getInstance().getDataList("position", searchList, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                // ダウンロード進捗UIを1加算
                mDownloadProgressBar.setProgress(mDownloadProgressBar.getProgress()+1);

                // The bar is moved up by one before the status is checked, so a failed response
                // also advances it.
                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {

                        List<PositionTable> positionTableList = new ArrayList<PositionTable>();
                        List<PositionMultiLangTable> multiLangTableList = new ArrayList<PositionMultiLangTable>();

                        String languageCD = null;
                        if(mltDLFlg){
                            languageCD = localelList.get(localeIdx).getLanguageCd();
                        }

                        // Position follows the selected-language rule used by every MultiLang
                        // table.
                        for(RKZTableData rkzTableData : fRkzTableDataList){
                            PositionTable positionTable = null;
                            PositionMultiLangTable multiLangTable = null;

                            // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②設定言語と同コードのデータのみ 標準テーブルに保存
                            if(mltDLFlg){
                                multiLangTable = new PositionMultiLangTable(languageCD, rkzTableData);
                            }else{
                                positionTable = new PositionTable(rkzTableData);
                            }

                            //テーブルが多言語対応の場合、selectedLanguageIdのコードと一致した場合のみ通常のテーブル用データにセット
                            if(mltDLFlg){
                                multiLangTableList.add(multiLangTable);

                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                    positionTableList.add(multiLangTable.getPositionTable());
                                }
                            }else{
                                positionTableList.add(positionTable);
                            }
                        }

                        //ローカル保存
                        if (0 < positionTableList.size()) {
                            // Positionテーブルにデータを保存
                            PositionDAO.insertOrUpdate(getApplicationContext(), positionTableList);
                        }

                        //多言語設定対応の場合のみ登録処理
                        if (0 < multiLangTableList.size()) {
                            // PositionMultiLangテーブルにデータを保存
                            PositionMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                        }

                    }
                    //メッセージデータ(Messageデータ)取得
                    getMessage(localelList, localeIdx);
                }else{
                    networkError("getPosition_getPositionData");
                }
            }
        });
    }

    /**
     * Messageデータを取得します
     */
    private void getMessage(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのMessageデータを全削除
        if(!mltLangFirstDLFlg){
            MessageDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのMessageMultiLangデータを全削除
            MessageMultiLangDAO.deleteAll(getApplicationContext());
        }

        // Both local message tables are cleared on the first pass and then refilled from the same
        // message table that supplied the notices 0003, 0013 and 0018.
        RKZClient.getInstance().getDataList("message", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {

                        List<MessageTable> messageTableList = new ArrayList<MessageTable>();
                        List<MessageMultiLangTable> multiLangTableList = new ArrayList<MessageMultiLangTable>();

                        String languageCD = null;
                        if(mltDLFlg){
                            languageCD = localelList.get(localeIdx).getLanguageCd();
                        }

                        for(RKZTableData rkzTableData : fRkzTableDataList){
                            MessageTable messageTable = null;
                            MessageMultiLangTable multiLangTable = null;

                            // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②設定言語と同コードのデータのみ 標準テーブルに保存
                            if(mltDLFlg){
                                multiLangTable = new MessageMultiLangTable(languageCD, rkzTableData);
                            }else{
                                messageTable = new MessageTable(rkzTableData);
                            }

                            //テーブルが多言語対応の場合
                            if(mltDLFlg){
                                multiLangTableList.add(multiLangTable);

                                if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                    messageTableList.add(multiLangTable.getMessageTable());
                                }
                            }else{
                                messageTableList.add(messageTable);
                            }
                        }

                        //ローカル保存
                        if (0 < messageTableList.size()) {
                            // Messageテーブルにデータを保存
                            MessageDAO.insertOrUpdate(getApplicationContext(), messageTableList);
                        }
                        //多言語設定対応の場合のみ登録処理
                        if (0 < multiLangTableList.size()) {
                            // MessageMultiLangテーブルにデータを保存
                            MessageMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                        }

                    }

                    //有効期限取得処理へ
                    if (((Musenavi) getApplication()).isDebugModeFlg()) {
                        // デバッグモードの場合は端末の現在日時を使用
                        systemDateTime = CalendarUtil.getNowDate();
                        // Debug mode uses the device clock instead of the server date and skips
                        // getSystemDate. This branch runs on every pass, so systemDateTime is
                        // refreshed each time.
                        getExpirationDate(localelList, localeIdx);
                    } else {
                        // Normal mode asks the server for the date, but getSystemDate sends that
                        // request only on the first pass.
                        getSystemDate(localelList, localeIdx);
                    }
                }else{
                    networkError("getMessage_getMessageData");
                }

            }
        });
    }

    /**
     * SystemDateを取得します
     */
    private void getSystemDate(final List<LocaleData> localelList, final int localeIdx) {

        // Later passes reuse the date stored by the first pass, since the expiry IDs are computed
        // only then.
        if(mltLangFirstDLFlg){
            getExpirationDate(localelList, localeIdx);
        }else{
            RKZClient.getInstance().getSystemDate(new OnGetSystemDateListener() {
                @Override
                public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus rkzResponseStatus) {

                    // The date is stored as yyyy-MM-dd text. CalendarUtil.containExpirationDate
                    // compares that text with each expiry row.
                    if(rkzResponseStatus.isSuccess()){
                        // 本日の日付を取得（yyyy-MM-dd）
                        systemDateTime = CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd");

                        //有効期限取得処理へ
                        getExpirationDate(localelList, localeIdx);

                    }else{
                        networkError("getSystemDate_getSystemDateData");
                    }
                }
            });
        }
    }

    /**
     * ExpirationDateを取得します
     */
    private void getExpirationDate(final List<LocaleData> localelList, final int localeIdx) {
        // (ExpirationDateは多言語対応なし)

        if (mltLangFirstDLFlg) {
            // Later passes keep expirationDateIdList from the first pass and go on to Category.
            getCategory(localelList, localeIdx);
        } else {
            // ダウンロード済みのExpirationDateデータを全削除
            ExpirationDateDAO.deleteAll(getApplicationContext());

            RKZClient.getInstance().getDataList("expirationDate", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                    if (rkzResponseStatus.isSuccess()) {
                        //取得データ
                        final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                        // The ID list is cleared and rebuilt only when at least one expiry row
                        // arrives.
                        if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                            //有効期限ID一覧情報初期化
                            expirationDateIdList.clear();
                            // ① 有効期限なしの場合も想定し、事前にnullのデータを追加
                            expirationDateIdList.add(null);

                            List<ExpirationDateTable> expirationDateTableList = new ArrayList<>();

                            // Every expiry row is saved, current or not. Only the codes of current
                            // rows go into expirationDateIdList.
                            for (RKZTableData rkzTableData : fRkzTableDataList) {
                                // ② システム日時と有効期限テーブルを比較し、有効期限内かを判断
                                ExpirationDateTable expirationDateTable = new ExpirationDateTable(rkzTableData);

                                expirationDateTableList.add(expirationDateTable);

                                //MapOverlay・Exhibitの有効期限チェック用に有効期限ID一覧を作成（有効期限内のデータのみ保持）
                                if (CalendarUtil.containExpirationDate(systemDateTime, expirationDateTable)) {
                                    // Worked case: rows A and B, where only A covers
                                    // systemDateTime, give the list null, A. A MapOverlay or
                                    // Exhibit tied to B is then skipped, while one tied to A or to
                                    // no ID is kept.
                                    expirationDateIdList.add(expirationDateTable.getCode());
                                }
                            }

                            //ローカル保存
                            if (0 < expirationDateTableList.size()) {
                                ExpirationDateDAO.insertOrUpdate(getApplicationContext(), expirationDateTableList);
                            }
                        }


                        //Category
                        getCategory(localelList, localeIdx);

                    } else {
                        networkError("getExpirationDate_getExpirationDateData");
                    }

                }
            });
        }
    }

    /**
     * Categoryデータを取得します
     */
    private void getCategory(final List<LocaleData> localelList, final int localeIdx) {

        // Category is cleared on the first pass only.
        if(!mltLangFirstDLFlg){
            // ダウンロード済みのCategoryデータを全削除
            CategoryDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのCategoryMultiLangデータを全削除
            CategoryMultiLangDAO.deleteAll(getApplicationContext());
        }

        RKZClient.getInstance().getDataList("category", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if(rkzResponseStatus.isSuccess()){
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<CategoryTable> categoryTableList = new ArrayList<>();
                                List<CategoryMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if(mltDLFlg){
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    CategoryBaseTable categoryTable = null;
                                    CategoryMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if(mltDLFlg){
                                        multiLangTable = new CategoryMultiLangTable(languageCD, rkzTableData);
                                        categoryTable = multiLangTable;
                                    }else{
                                        categoryTable = new CategoryTable(rkzTableData);
                                    }

                                    // Category images are fetched one row at a time on this single
                                    // thread.
                                    try {
                                        // 画像バイナリを取得し、DBに保存
                                        categoryTable.setImage(getBinaryData(categoryTable.getImage_url()));
                                    } catch (IOException e) {
                                        networkError("getCategory_getCategoryData_IOException");
                                        return;
                                    }

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if(mltDLFlg){
                                        multiLangTableList.add(multiLangTable);

                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                            categoryTableList.add(multiLangTable.getCategoryTable());
                                        }
                                    }else{
                                        // With mltDLFlg off the base reference holds a
                                        // CategoryTable, so the cast holds.
                                        categoryTableList.add((CategoryTable)categoryTable);
                                    }
                                }

                                //ローカル保存
                                if (0 < categoryTableList.size()) {
                                    // Categoryテーブルにデータを保存
                                    CategoryDAO.insertOrUpdate(getApplicationContext(), categoryTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // CategoryMultiLangテーブルにデータを保存
                                    CategoryMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }
                            }

                            //CategoryExhibit
                            getCategoryExhibit(localelList, localeIdx);

                        }
                    });

                    thread.start();

                }else{
                    networkError("getCategory_getCategoryData");
                }

            }
        });
    }

    /**
     * CategoryExhibitデータを取得します
     */
    private void getCategoryExhibit(final List<LocaleData> localelList, final int localeIdx) {

        // ダウンロード済みのCategoryExhibitデータを全削除
        CategoryExhibitDAO.deleteAll(getApplicationContext());

        // CategoryExhibit is deleted and refetched on every pass, not just the first, and its rows
        // carry no language code.
        RKZClient.getInstance().getDataList("category_exhibit", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if (rkzResponseStatus.isSuccess()) {
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<CategoryExhibitTable> categoryExhibitTableList = new ArrayList<>();

                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    CategoryExhibitTable categoryExhibitTable = new CategoryExhibitTable(rkzTableData);

                                    categoryExhibitTableList.add(categoryExhibitTable);
                                }

                                //CategoryExhibitテーブルにデータを保存
                                CategoryExhibitDAO.insertOrUpdate(getApplicationContext(), categoryExhibitTableList);


                            }

                            //ThemeData取得関数呼び出し
                            getThemeData(localelList, localeIdx);

                        }
                    });

                    thread.start();


                } else {
                    networkError("getCategoryExhibit_getCategoryExhibitData");
                }

            }
        });

    }

    /**
     * テーマデータを取得します
     */
    private void getThemeData(final List<LocaleData> localelList, final int localeIdx) {

        // テーマ機能ダウンロード対象の場合、テーマデータを取得します
        if (facilityTable.getTheme_dl_flg() != null && facilityTable.getTheme_dl_flg() != Const.FLG_OFF) {
            // Theme tables are cleared on the first pass only, and only when theme download is on.
            // Any theme_dl_flg value other than null or FLG_OFF counts as on.
            if(!mltLangFirstDLFlg){
                // Theme・ThemeMultiLangデータを全削除
                ThemeDAO.deleteAll(getApplicationContext());
                ThemeMultiLangDAO.deleteAll(getApplicationContext());
            }

            RKZClient.getInstance().getDataList("theme", null, null, new OnGetRKZTableDataListListener() {
                @Override
                public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                    if (rkzResponseStatus.isSuccess()) {
                        //取得データ
                        final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                    List<ThemeTable> themeTableList = new ArrayList<>();
                                    List<ThemeMultiLangTable> multiLangTableList = new ArrayList<>();
                                    String languageCD = null;
                                    if(mltDLFlg){
                                        languageCD = localelList.get(localeIdx).getLanguageCd();
                                    }

                                    for (RKZTableData rkzTableData : fRkzTableDataList) {

                                        ThemeBaseTable themeTable = null;
                                        ThemeMultiLangTable multiLangTable = null;

                                        // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                        if(mltDLFlg){
                                            multiLangTable = new ThemeMultiLangTable(languageCD, rkzTableData);
                                            themeTable = multiLangTable;
                                        }else{
                                            themeTable = new ThemeTable(rkzTableData);
                                        }

                                        // The theme image is fetched on every pass. A failure
                                        // stops the chain before MapOverlay.
                                        try {
                                            // 画像バイナリを取得し、DBに保存
                                            themeTable.setImage(getBinaryData(themeTable.getImage_url()));
                                        } catch (IOException e) {
                                            networkError("getThemeData_getThemeData_IOException");
                                            return;
                                        }

                                        // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②設定言語と同コードのデータのみ 標準テーブルに保存
                                        if(mltDLFlg){
                                            multiLangTableList.add(multiLangTable);

                                            if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                                themeTableList.add(multiLangTable.getThemeTable());
                                            }
                                        }else{
                                            // With mltDLFlg off the base reference holds a
                                            // ThemeTable, so the cast holds.
                                            themeTableList.add((ThemeTable)themeTable);
                                        }

                                    }

                                    //ローカル保存
                                    if (0 < themeTableList.size()) {
                                        // Themeテーブルにデータを保存
                                        ThemeDAO.insertOrUpdate(getApplicationContext(), themeTableList);
                                    }

                                    //多言語設定対応の場合のみ登録処理
                                    if (0 < multiLangTableList.size()) {
                                        // ThemeMultiLangテーブルにデータを保存
                                        ThemeMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                    }

                                }

                                //MapOverlay
                                getMapOverlay(localelList, localeIdx);
                            }
                        });

                        thread.start();


                    } else {
                        networkError("getThemeData_getThemeData");
                    }

                }
            });
        } else {
            // With theme download off, the Theme tables are left as they were and MapOverlay
            // follows.
            getMapOverlay(localelList, localeIdx);
        }
    }

    /**
     * MapOverlayデータを取得します
     */
    private void getMapOverlay(final List<LocaleData> localelList, final int localeIdx) {

        // MapOverlay is cleared on the first pass only.
        if(!mltLangFirstDLFlg){
            // ダウンロード済みのMapOverlayデータを全削除
            MapOverlayDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのMapOverlayMultiLangデータを全削除
            MapOverlayMultiLangDAO.deleteAll(getApplicationContext());
        }

        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<>();

        RKZClient.getInstance().getDataList("map_overlay", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if (rkzResponseStatus.isSuccess()) {
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<MapOverlayTable> mapOverlayTableList = new ArrayList<>();
                                List<MapOverlayMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if(mltDLFlg){
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    MapOverlayBaseTable mapOverlayTable = null;
                                    MapOverlayMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if(mltDLFlg){
                                        multiLangTable = new MapOverlayMultiLangTable(languageCD, rkzTableData);
                                        mapOverlayTable = multiLangTable;
                                    }else{
                                        mapOverlayTable = new MapOverlayTable(rkzTableData);
                                    }

                                    //有効期限が設定されている場合は有効期限内のIDか確認
                                    if(mapOverlayTable.getExpiration_date() == null || mapOverlayTable.getExpiration_date().isEmpty() || expirationDateIdList.contains(mapOverlayTable.getExpiration_date())){

                                        // The image is fetched only for rows that are kept, so
                                        // expired overlays are never downloaded. A row skipped by
                                        // the continue below is stored in neither table.
                                        try {
                                            // 画像バイナリを取得し、DBに保存
                                            mapOverlayTable.setImage(getBinaryData(mapOverlayTable.getImage_url()));
                                        } catch (IOException e) {
                                            networkError("getMapOverlay_getMapOverlayData_IOException");
                                            return;
                                        }

                                    }else{
                                        //ダウンロード対象外
                                        continue;
                                    }

                                    //テーブルが多言語対応の場合
                                    if(mltDLFlg){
                                        multiLangTableList.add(multiLangTable);

                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                            mapOverlayTableList.add(multiLangTable.getMapOverlayTable());
                                        }
                                    }else{
                                        // With mltDLFlg off the base reference holds a
                                        // MapOverlayTable, so the cast holds.
                                        mapOverlayTableList.add((MapOverlayTable)mapOverlayTable);
                                    }

                                }

                                //ローカル保存
                                if (0 < mapOverlayTableList.size()) {
                                    // MapOverlayテーブルにデータを保存
                                    MapOverlayDAO.insertOrUpdate(getApplicationContext(), mapOverlayTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // MapOverlayMultiLangテーブルにデータを保存
                                    MapOverlayMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }

                            }

                            //VoiceCommandData
                            getVoiceCommand(localelList, localeIdx);
                        }
                    });

                    thread.start();


                } else {
                    networkError("getMapOverlay_getMapOverlayData");
                }


            }
        });
    }

    /**
     * VoiceCommandを取得します
     */
    private void getVoiceCommand(final List<LocaleData> localelList, final int localeIdx) {

        // VoiceCommand is cleared on the first pass only.
        if(!mltLangFirstDLFlg){
            // ダウンロード済みのVoiceCommandデータを全削除
            VoiceCommandDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのVoiceCommandMultiLangデータを全削除
            VoiceCommandMultiLangDAO.deleteAll(getApplicationContext());
        }


        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<>();

        RKZClient.getInstance().getDataList("voice_command", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if (rkzResponseStatus.isSuccess()) {
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                List<VoiceCommandTable> voiceCommandTableList = new ArrayList<>();
                                List<VoiceCommandMultiLangTable> multiLangTableList = new ArrayList<>();
                                String languageCD = null;
                                if(mltDLFlg){
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                // Voice command rows are text only. No file is fetched, and each
                                // row goes through the usual selected-language split.
                                for (RKZTableData rkzTableData : fRkzTableDataList) {

                                    VoiceCommandTable voiceCommandTable = null;
                                    VoiceCommandMultiLangTable multiLangTable = null;

                                    // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②選択言語設定と同コードのデータのみ 標準テーブルに保存
                                    if(mltDLFlg){
                                        multiLangTable = new VoiceCommandMultiLangTable(languageCD, rkzTableData);
                                    }else{
                                        voiceCommandTable = new VoiceCommandTable(rkzTableData);
                                    }

                                    //テーブルが多言語対応の場合
                                    if(mltDLFlg){
                                        multiLangTableList.add(multiLangTable);

                                        if(selectedLanguageId != null && selectedLanguageId.equals(languageCD)){
                                            voiceCommandTableList.add(multiLangTable.getVoiceCommandTable());
                                        }
                                    }else{
                                        voiceCommandTableList.add(voiceCommandTable);
                                    }

                                }

                                //ローカル保存
                                if (0 < voiceCommandTableList.size()) {
                                    // VoiceCommandテーブルにデータを保存
                                    VoiceCommandDAO.insertOrUpdate(getApplicationContext(), voiceCommandTableList);
                                }

                                //多言語設定対応の場合のみ登録処理
                                if (0 < multiLangTableList.size()) {
                                    // VoiceCommandMultiLangテーブルにデータを保存
                                    VoiceCommandMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTableList);
                                }

                            }

                            //ExhibitData
                            getExhibit(localelList, localeIdx);

                        }
                    });

                    thread.start();

                } else {
                    networkError("getVoiceCommand_getVoiceCommandData");
                }

            }
        });
    }

    /**
     * Exhibitデータを取得します
     */
    private void getExhibit(final List<LocaleData> localelList, final int localeIdx) {

        final Date startAt = new Date();   // 開始日時


        // ダウンロード済みのExhibitデータを全削除
        if(!mltLangFirstDLFlg){
            ExhibitDAO.deleteAll(getApplicationContext());
            // ダウンロード済みのExhibitMultiLangデータを全削除
            ExhibitMultiLangDAO.deleteAll(getApplicationContext());
        }

        //検索条件
        List<RKZSearchCondition> searchList = new ArrayList<>();

        // This is the last table step. Its rows are processed in parallel by a pool of threadMax
        // workers, and the thread that waits for them decides whether to start the next locale
        // pass or finish.
        RKZClient.getInstance().getDataList("exhibit", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus rkzResponseStatus) {

                if (rkzResponseStatus.isSuccess()) {
                    //取得データ
                    final List<RKZTableData> fRkzTableDataList = rkzTableDataList;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fRkzTableDataList != null && fRkzTableDataList.size() > 0) {
                                String languageCD = null;
                                if(mltDLFlg){
                                    languageCD = localelList.get(localeIdx).getLanguageCd();
                                }

                                // スレッドプール実行
                                ExecutorService pool = Executors.newFixedThreadPool(threadMax);
                                // The futures are kept only so the waiting loop can block on every
                                // task; the tasks return nothing.
                                List<Future> resultList = new ArrayList<>();

                                for (RKZTableData rkzTableData : fRkzTableDataList) {
                                    // languageCD is assigned twice, so a per-row final copy is
                                    // needed for the lambda to capture.
                                    String finalLanguageCD = languageCD;
                                    // This Thread object is never started itself. The pool calls
                                    // its run method, so each exhibit runs on a pool worker.
                                    Thread thread = new Thread(() -> {
                                        ExhibitBaseTable exhibitTable = null;
                                        ExhibitTable standardTable = null;
                                        ExhibitMultiLangTable multiLangTable = null;

                                        // テーブルが多言語対応の場合、①多言語用テーブルは全データ保存 ②設定言語と同コードのデータのみ 標準テーブルに保存
                                        if(mltDLFlg){
                                            multiLangTable = new ExhibitMultiLangTable(finalLanguageCD, rkzTableData);
                                            exhibitTable = multiLangTable;
                                        }else{
                                            standardTable = new ExhibitTable(rkzTableData);
                                            exhibitTable = standardTable;
                                        }

                                        //有効期限が設定されている場合は有効期限内のIDか確認
                                        if(exhibitTable.getExpiration_date_id() == null || exhibitTable.getExpiration_date_id().isEmpty() || expirationDateIdList.contains(exhibitTable.getExpiration_date_id())){

                                            // テキスト項目を端末側で設定し直す
                                            exhibitTable.setName(getApplicationContext(), exhibitTable.getName());
                                            // Each text field's current value is passed back
                                            // through a setter that also takes the context, so
                                            // whatever those setters derive is applied on the
                                            // device before the row is stored.
                                            exhibitTable.setName_title(getApplicationContext(), exhibitTable.getName_title());
                                            exhibitTable.setName_furi(getApplicationContext(), exhibitTable.getName_furi());
                                            exhibitTable.setDescription(getApplicationContext(), exhibitTable.getDescription());
                                            exhibitTable.setVoice_text(getApplicationContext(), exhibitTable.getVoice_text());
                                            exhibitTable.setDescript_html(getApplicationContext(), exhibitTable.getDescript_html());

                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage(getApplicationContext(), getBinaryData(exhibitTable.getImage_url()));
                                            } catch (IOException e) {
                                                // Returning here ends only this exhibit's task. The
                                                // other exhibits in the pool keep running; after the
                                                // outer wait the download stops (downloadFailed).
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;
                                            }

                                            // Images 2 to 6, the thumbnail and the map icon follow
                                            // in a fixed order. The first failure ends this task,
                                            // and the exhibit's remaining files are not fetched.
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage2(getApplicationContext(), getBinaryData(exhibitTable.getImage2_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;
                                            }

                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage3(getApplicationContext(), getBinaryData(exhibitTable.getImage3_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage4(getApplicationContext(), getBinaryData(exhibitTable.getImage4_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage5(getApplicationContext(), getBinaryData(exhibitTable.getImage5_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setImage6(getApplicationContext(), getBinaryData(exhibitTable.getImage6_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setThumbnail_image(getApplicationContext(), getBinaryData(exhibitTable.getThumbnail_image_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // 画像バイナリを取得し、DBに保存
                                                exhibitTable.setMap_icon(getBinaryData(exhibitTable.getMap_icon_url()));
                                            } catch (IOException e) {
                                                networkError("getExhibit_getExhibitData_IOException");
                                                return;

                                            }
                                            try {
                                                // サーバーにあるサウンドファイルをファイル保存、ファイル名をセット
                                                exhibitTable.setVoice_file(getApplicationContext(), getBinaryData(exhibitTable.getVoice_file_url()), exhibitTable.getVoice_file_url());
                                            } catch (Exception e) {
                                                // Only the voice file step catches every exception
                                                // type. The image steps catch IOException alone.
                                                networkError("getExhibit_getExhibitData_Exception");
                                                return;
                                            }

                                        }else{
                                            //ダウンロード対象外
                                            return;
                                        }

                                        //テーブルが多言語対応の場合
                                        if(mltDLFlg){
                                            // Each task writes its own row as soon as its files
                                            // are in, rather than collecting a list. Rows from
                                            // tasks that completed stay stored even when another
                                            // task fails.
                                            ExhibitMultiLangDAO.insertOrUpdate(getApplicationContext(), multiLangTable);

                                            // Same selected-language rule as the other tables,
                                            // using the captured code.
                                            if(selectedLanguageId != null && selectedLanguageId.equals(finalLanguageCD)){
                                                ExhibitDAO.insertOrUpdate(getApplicationContext(), multiLangTable.getExhibitTable());
                                            }
                                        }else{
                                            ExhibitDAO.insertOrUpdate(getApplicationContext(), standardTable);
                                        }
                                    });
                                    // スレッド追加
                                    resultList.add(pool.submit(thread));
                                }
                                // スレッドプール終了
                                pool.shutdown();

                                //スレッド終了待ち
                                for (Future future : resultList) {
                                    try {
                                        // future.get blocks until its task ends. An exception
                                        // thrown inside a task is printed and does not stop the
                                        // wait for the rest.
                                        future.get();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // The flag set by any task's networkError is checked only now,
                                // after every task has ended. Returning skips both the next locale
                                // pass and toNext.
                                if (downloadFailed) return;

                            }

                            // Reached only when the run has got this far, so toNext later shows
                            // the update toast.
                            PreferenceUtil.setDownloadSkipFlg(getApplicationContext(), false);

                            if(mltDLFlg){
                                // More locales remain, so later passes skip the deletes and the
                                // tables without a language. Worked case with two locales: pass 0
                                // ends here with 0 + 1 < 2 and calls changeLanguage for index 1;
                                // pass 1 takes the else branch.
                                if(localeIdx+1 < localelList.size()){
                                    // 多言語初回のDLフラグをON
                                    mltLangFirstDLFlg = true;

                                    changeLanguage(localelList, localeIdx+1);
                                }else {
                                    //元の選択言語で再度RKZサーバーのセッションに設定
                                    RKZClient.getInstance().setLocale(
                                            PreferenceUtil.getRegistUserAccessToken(getApplicationContext()),
                                            new Locale(selectedLanguageId),
                                            new OnSetLocaleListener() {
                                                @Override
                                                public void onSetLocale(Locale locale, RKZResponseStatus rkzResponseStatus) {
                                                    // The last pass left the session on the final locale
                                                    // in the list, so it is switched back to a Locale
                                                    // built from the selected ID. toNext runs only after
                                                    // that succeeds, posted to the main thread.
                                                    if(rkzResponseStatus.isSuccess()){
                                                        HANDLER.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 次の画面へ遷移する
                                                                toNext();
                                                            }
                                                        });

                                                    }else{
                                                        // A failed restore goes to connectError directly,
                                                        // without setting downloadFailed.
                                                        connectError();
                                                        return;
                                                    }
                                                }
                                            });

                                }
                            }else{ //mltDLFlgがfalseの場合
                                // End of the single-language chain: toNext is posted to the main
                                // thread.
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // 次の画面へ遷移する
                                        toNext();

                                    }
                                });
                            }

                        }
                    });

                    thread.start();


                } else {
                    networkError("getExhibit_getExhibitData");
                }

            }
        });
    }

    /**
     * 次の画面へ遷移します。
     */
    public void toNext() {

        // コンテンツ更新日時を設定します
        if (facilityTable.getContent_update_flg() != null && facilityTable.getContent_update_flg() != Const.FLG_OFF && !StringUtil.isEmpty(facilityTable.getContent_update_date_and_time())) {
            // The content update time is stored only when content_update_flg is set and not
            // FLG_OFF and the time text is non-empty. The application's new-content marker is then
            // cleared.
            PreferenceUtil.setContentUpdateDateAndTime(getApplicationContext(), facilityTable.getContent_update_date_and_time());
            // 新着コンテンツマーカーを非表示にするためのプリファレンスを設定します
            ((Musenavi) getApplication()).setBlNewContents(false);
        }
        // 「データダウンロード済みフラグ」をONに
        PreferenceUtil.setDownloadedFlg(getApplicationContext(), true);
        // 再生済みフラグをクリア
        PlayedExhibitDAO.deleteAll(getApplicationContext());
        // 作品詳細画面の作品コードを初期化
        WorksDetailActivity.setKey_exhibit_code(null);

        // 最新データを取得した場合、メッセージ表示

        if(!PreferenceUtil.getDownloadSkipFlg(getApplicationContext())) {
            // The toast appears after a real download, because the exhibit step cleared the skip
            // flag. The skip path sets the flag to true, so it shows no toast.
            Toast.makeText(this, getString(R.string.MSG_005), Toast.LENGTH_LONG).show();
        }

        // メイン画面が存在する場合は一旦終了する
        if(MainActivity.getInstance() != null) {
            // An existing main screen is finished before startNextActivity decides whether to
            // launch one.
            MainActivity.getInstance().finish();
        }

        // 次の画面へ遷移
        startNextActivity();
    }



    /**
     * オプションメニュー「home」処理
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is always consumed. The screen closes only while the download button is enabled,
        // which setEnabled(false) prevents during a download.
        switch (item.getItemId()) {
            case android.R.id.home:
                // [最新データを取得]ボタンが有効な場合のみ
                if (mDownloadButton.isEnabled()) {
                    finish();
                }
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * キーイベント処理
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on key down with the same rule. Key up and every other key go
        // to the default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // [最新データを取得]ボタンが有効な場合のみ
                        if (mDownloadButton.isEnabled()) {
                            finish();
                        }
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * 次の画面を起動します。
     */
    private void startNextActivity() {
        // MainActivityのインスタンスがない場合は起動する
        if(MainActivity.getInstance() == null){
            // 次画面へ遷移
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // MainActivity is started only when getInstance returns null at this point. This
            // screen finishes in either case.
            startActivity(intent);
        }

        // この画面を終了
        finish();
    }

    /**
     * Every failure path in the download ends here. downloadFailed is set first, where the exhibit
     * step reads it after its pool; then connectError from the base activity runs.
     */
    private void networkError(String errorMassage){
        downloadFailed = true;
        connectError();
    }

    private byte[] getImageBinaryData(String url) throws IOException, URISyntaxException {

        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // サーバーにある画像を表示Bitmapに変換し、表示Bitmapをバイトデータに変換
        byte[] byteData = ImageUtil.bitmapToByteArray(
                ImageUtil.getServerImage(url),
                ImageUtil.getCompressFormat(url));

        return byteData;
    }

    /**
     * Drops the server date, the expiry IDs and the notice held by this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        systemDateTime = null;
        expirationDateIdList.clear();
        message = null;

    }

    /**
     * Downloads a URL into memory and returns its bytes, advancing the shared progress as it
     * reads. It returns null for an empty URL or one that cannot be parsed; connection and read
     * failures are thrown as IOException after the streams and the connection have been closed.
     */
    private byte[] getBinaryData(String url) throws IOException {

        Date start = new Date();   // 開始日時

        if (StringUtil.isEmpty(url)) {
            return null;
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] byteData = null;

        try {
            // The base URL is swapped for the CDN one, and spaces become %20 so the URI parses.
            // toASCIIString then percent-encodes any remaining non-ASCII characters before the
            // connection opens.
            conn = (HttpURLConnection) new URL( (new URI(replaceUrlString(url).replaceAll(" ", "%20"))).toASCIIString()).openConnection();
            conn.connect();
            is = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024 * 4];
            // Without a known total size this defaults to one byte, so the first bytes read
            // already show 100 percent.
            double fileSize = 1;
            // 1MB = 1024 * 1024
            if (sumFileSize != null) {
                // Worked case: a sumFileSize of 50.0 gives 52,428,800 bytes. After 26,214,400
                // bytes read in total, the text shows 50%.
                fileSize = sumFileSize * 1024.0 * 1024.0;
            }
            for (int len; (len = is.read(bytes)) != -1; ) {
                nowFileSize += len;
                if (nowFileSize <= 0) {
                    continue;
                }
                // The float product is divided by a double, so the quotient is a double until the
                // int cast truncates it. For example, 0.96 percent shows as 0.
                int nowPercent = (int) (nowFileSize * 100.0f/*[%]*/ / fileSize);
                // 99%以上は100%とする
                if (99 <= nowPercent) {
                    // From 99 upward the value is set to 100, which also caps totals that run past
                    // sumFileSize.
                    nowPercent = 100;
                }
                // プログレスバーを更新(外部変数)
                String text = String.valueOf(nowPercent) + "％";
                ProgressBar bar = mDownloadProgressBar;
                bar.setProgress(nowPercent);

                // Only the text update goes through HANDLER. Each post captures its own text, so
                // it shows the percent of the read that produced it.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadText.setText(text);
                    }
                });
                baos.write(bytes, 0, len);
            }
            byteData = baos.toByteArray();

        } catch (URISyntaxException e1) {
            // An unparsable URL is printed and yields null, so the caller stores no file for it
            // instead of failing.
            e1.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return byteData;
    }

    private String replaceUrlString(String url){

        // Worked case: with appBaseUrl A and cdnBaseUrl C, the URL A/img/x.png becomes
        // C/img/x.png. A URL that does not contain A is returned unchanged.
        if(!StringUtil.isEmpty(appBaseUrl) && !StringUtil.isEmpty(cdnBaseUrl)){
            return url.replace(appBaseUrl, cdnBaseUrl);
        }else{
            return url;
        }
    }

    /**
     * SQLCipher用にDBを初期化する
     * 1.既存のDBを削除
     * 2.新しい暗号鍵を作成して保存
     * 3.AndroidKeyStoreの鍵情報を削除
     */
    private void InitializeSQLCipher() {
        //SQLCipherのライブラリロード
        SQLiteDatabase.loadLibs(this);

        //既存のDBを削除
        File dataBase = getDatabasePath("musenavi.db");
        dataBase.mkdirs();
        dataBase.delete();
        //新しいDBの暗号鍵作成
        SecureRandom rnd = new SecureRandom();
        // The new key is 32 bytes from SecureRandom. It is stored as hex text through
        // PreferenceUtil.setDBKey before any download step writes to the database.
        byte[] generateKey = new byte[32];
        rnd.nextBytes(generateKey);
        String dbKey = HexUtil.byte2Str(generateKey);
        //作成した鍵データを保存
        PreferenceUtil.setDBKey(getApplicationContext(), dbKey);
        //AndroidKeyStoreの鍵情報を削除
        AndroidKeyStoreManager androidKeyStoreManager = AndroidKeyStoreManager.getInstance(getApplicationContext());
        // The Android Keystore entry is cleared after the new database key has been saved.
        androidKeyStoreManager.clearKey();
    }

}
