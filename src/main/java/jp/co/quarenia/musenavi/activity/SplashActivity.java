/*
 * Runs the launch screen, where a logo fade-in and a chain of asynchronous RKZClient calls proceed
 * side by side: initialize, then system date, then application settings, then the facilityInfo
 * table. Each path sets its own completion flag (isEndAnimation or isEndInitRakuzaInfo) and then
 * calls startNextActivity, which acts only once both are true, so whichever path finishes second
 * triggers navigation. Along the chain, settings can close the app when its end date is reached or
 * send the user to the store when a newer version is required, and several server values are
 * copied into preferences. startNextActivity then registers a user when no access token is stored,
 * or otherwise routes to language selection, terms, questionnaire, download or the main screen
 * from stored preferences. A Firebase push token is fetched and registered in the background
 * whenever no stored registration ID is valid for the current app version.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.AnimationUtil;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Server time from getSystemDate, used to test whether a stored check-in expiry has already
     * passed.
     */
    private Calendar sysDate;
    /**
     * The same server date formatted as year-month-day with zero padding, so a plain string
     * compareTo against the app end date orders the two the same way the dates themselves would.
     */
    private String sysDateStr;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Set only by the fade-in callback; one half of the condition that startNextActivity waits
     * for.
     */
    private boolean isEndAnimation;
    private FacilityTable facilityTable;
    /**
     * Set when the service chain completes (even if the facility fetch fails), or when
     * initialization fails but an access token is already stored; the other half of the navigation
     * condition.
     */
    private boolean isEndInitRakuzaInfo;
    /**
     * Holds the background push-registration task while it runs and is cleared in onPostExecute.
     */
    private AsyncTask<Void, Void, String> registtask = null;
    /**
     * Installed versionName, left as "" if the package lookup fails; compared with the server's
     * required Android version and with the version saved in preferences.
     */
    private String version = "";
    /**
     * Last requested progress-bar visibility, recorded so the fade-in callback can show the bar if
     * a request arrived while the animation was still running.
     */
    private boolean progressBarVisibleFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Firebase must exist before regist_id later calls FirebaseInstanceId, so it is set up
        // before any other startup work.
        initFirebase();
        init();
    }

    /**
     * 初期化処理.
     */
    private void init() {
        this.getApplicationContext().getFilesDir().listFiles();

        try {
            // Flags 0 are enough because only versionName is read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            //プログラムバージョンを設定
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //何もしない
        }

        //アンケート無効の場合、アンケート入力済にセットする
        if (getResources().getBoolean(R.bool.profile_registration_disabled)) {
            // Marking the questionnaire as done makes the routing in startNextActivity skip
            // QuestionnaireActivity entirely.
            PreferenceUtil.setQuestionnaireFlg(this, true);
        }
        Musenavi musenavi = (Musenavi) getApplication();
        // Cleared on every launch; getFacilityData sets it true again only when the server reports
        // content newer than the stored update time.
        musenavi.setBlNewContents(false);

        // The animation starts before the network chain, so both run at once and neither waits for
        // the other to begin.
        initView();

        initRakuzaInfo();
    }

    /**
     * View初期化.
     */
    private void initView() {
        // フェードインアニメーション実行
        AnimationUtil.fadeInAnimation(findViewById(R.id.image), new Runnable() {
            @Override
            public void run() {
                // The flag must be set before startNextActivity is called, because that method
                // returns without acting unless both flags are true.
                isEndAnimation = true;
                if (progressBarVisibleFlg == true) {
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reveals a progress bar that was requested while the fade-in was
                            // still hiding it.
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // If the service chain finished during the animation, this call is the one that
                // actually navigates.
                startNextActivity();
            }
        });
    }

    /**
     * 楽座接続情報取得・初期化処理.
     */
    private void initRakuzaInfo() {
        // 前回選択言語を設定する
        String languageId = PreferenceUtil.getLanguageId(this.getApplicationContext());
        // A null ID means no language has been chosen yet; the default resources stay in use until
        // startLanguageActivity picks one.
        if (languageId != null) {
            LanguageUtil.setLocale(getResources(), languageId);
        }
        setmProgressBarVisibility(true);

        //楽座Clientの初期化
        RKZClient.getInstance().initialize(this.getApplicationContext(), getString(R.string.rakuza_tenant_key), new OnInitializeListener() {
            @Override
            public void onInitialize(boolean isCreate, RKZResponseStatus status) {

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress changes are always posted through HANDLER, here and after every
                        // later service response.
                        setmProgressBarVisibility(false);
                    }
                });
                if (!status.isSuccess()) {
                    // 楽座接続エラーの場合にも、すでに一度楽座に接続されたことがあれば、そのまま次の画面へ遷移する;
                    if (PreferenceUtil.getRegistUserAccessToken(SplashActivity.this.getApplicationContext()) != null) {
                        // With a stored token, the date, settings and facility steps are skipped
                        // and navigation relies only on values already saved in preferences.
                        isEndInitRakuzaInfo = true;
                        startNextActivity();
                    } else {
                        // Without a stored token there is nothing to fall back on, so the launch
                        // stops at the connection error.
                        connectError();
                    }
                } else {
                    startRakuzaConnection();
                }

            }
        });
    }

    /**
     * 楽座への接続開始.
     */
    private void startRakuzaConnection() {
        // Entry point of the chain: system date, then application settings, then facility data,
        // each step starting in the previous step's success callback.
        getSystemDate();
    }

    /**
     * 楽座システム時刻取得処理.
     */
    private void getSystemDate() {
        RKZClient rakuzaClient = RKZClient.getInstance();

        setmProgressBarVisibility(true);
        //システム時刻取得
        rakuzaClient.getSystemDate(new OnGetSystemDateListener() {
            @Override
            public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus status) {

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });
                if (status.isSuccess()) {
                    // Stored before getApplicationSettingData runs, because both the end-date
                    // check and the check-in expiry test read these fields.
                    SplashActivity.this.sysDate = calendar;
                    SplashActivity.this.sysDateStr = CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd");
                    getApplicationSettingData();
                } else {
                    connectError();
                }

            }
        });
    }

    /**
     * 楽座アプリケーション設定取得処理.
     */
    private void getApplicationSettingData() {
        RKZClient rakuzaClient = RKZClient.getInstance();

        setmProgressBarVisibility(true);
        //アプリケーション設定取得
        rakuzaClient.getApplicationSettingData(new OnGetApplicationSettingDataListener() {
            @Override
            public void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus status) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        setmProgressBarVisibility(false);
                    }
                });
                if (status.isSuccess()) {

                    String appEndDate = "";
                    if (applicationConfig.getAppEndDte() != null) {
                        appEndDate = CalendarUtil.parseCalToStr(applicationConfig.getAppEndDte(), "yyyy-MM-dd");
                    }

                    // 施設情報取得へ進むかどうか
                    boolean isContinue = false;
                    // The app is treated as closed when the end flag is set and there is either no
                    // end date or the server date is on or after it; the check is inclusive, so it
                    // closes on the end date itself. The dialog's only button finishes the
                    // activity, and isContinue stays false.
                    if (applicationConfig.isAppEndFlg() && (applicationConfig.getAppEndDte() == null || sysDateStr.compareTo(appEndDate) >= 0)) {
                        new MyAlertDialog().showAlertDialog(SplashActivity.this,
                                applicationConfig.getName(),
                                applicationConfig.getAppEndMessage(),
                                "OK",
                                null,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        SplashActivity.this.finish();
                                    }
                                },
                                null);
                    } else if (compareVersionName(applicationConfig.getVersionAndroid(), version) > 0) {
                        //ストアへ
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        // Reached when the server's required version is higher than the installed
                        // one, for example required "1.10" against installed "1.9" gives 10 > 9
                        // and a positive result; the store page for this package is opened and the
                        // splash finishes.
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(storeIntent);
                        SplashActivity.this.finish();
                    } else {
                        // チェックイン有効期限チェック
                        long termianateTime = PreferenceUtil.getCheckInExpirationTime(SplashActivity.this.getApplicationContext());
                        // -1 means no check-in is stored; an expiry earlier than server time ends
                        // listening mode and resets the expiry back to -1.
                        if (termianateTime != -1 && termianateTime < sysDate.getTimeInMillis()) {
                            PreferenceUtil.setListeningFlg(SplashActivity.this.getApplicationContext(), false);
                            PreferenceUtil.setCheckInExpirationTime(SplashActivity.this.getApplicationContext(), -1);
                        }
                        // Only this branch lets the chain go on to facility data.
                        isContinue = true;
                    }

                    // These attributes are saved whatever branch was taken above, including the
                    // end-date and store cases; a key that is absent leaves the previously stored
                    // value unchanged.
                    if (applicationConfig.getAttributes().get("saas_api_url") != null) {
                        PreferenceUtil.setSaasApiUrl(SplashActivity.this.getApplicationContext(), applicationConfig.getAttributes().get("saas_api_url").toString());
                    }
                    if (applicationConfig.getAttributes().get("saas_api_tenant_id") != null) {
                        PreferenceUtil.setSaasApiTenantId(SplashActivity.this.getApplicationContext(), applicationConfig.getAttributes().get("saas_api_tenant_id").toString());
                    }
                    if (applicationConfig.getAttributes().get("app_tenant_id") != null) {
                        PreferenceUtil.setAppTenantId(SplashActivity.this.getApplicationContext(), applicationConfig.getAttributes().get("app_tenant_id").toString());
                    }
                    if (applicationConfig.getAttributes().get("app_base_url") != null) {
                        PreferenceUtil.setAppBaseUrl(SplashActivity.this.getApplicationContext(), applicationConfig.getAttributes().get("app_base_url").toString());
                    }
                    if (applicationConfig.getAttributes().get("cdn_base_url") != null) {
                        PreferenceUtil.setCdnBaseUrl(SplashActivity.this.getApplicationContext(), applicationConfig.getAttributes().get("cdn_base_url").toString());
                    }

                    // In the end-date and store branches isEndInitRakuzaInfo is never set, so
                    // startNextActivity never navigates and the dialog or store launch decides
                    // what happens next.
                    if (isContinue) {
                        getFacilityData();
                    }

                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * Loads the facilityInfo table, updates the new-content and QR flags from its first row, and
     * marks initialization done even when the fetch fails, so the app still continues with
     * whatever is stored.
     */
    private void getFacilityData() {
        RKZClient rakuzaClient = RKZClient.getInstance();
        rakuzaClient.getDataList("facilityInfo", null, null, new OnGetRKZTableDataListListener() {
            @Override
            public void onGetRKZTableDataList(List<RKZTableData> list, RKZResponseStatus status) {
                Musenavi musenavi = (Musenavi) getApplication();
                musenavi.setBlNewContents(false);
                if (status.isSuccess()) {
                    // Only the first row is read as the facility record.
                    RKZTableData tableData = list.get(0);

                    facilityTable = new FacilityTable(tableData);
                    // New content is flagged when updates are enabled and either no update time is
                    // stored locally or the stored string sorts before the server's, so both
                    // values must use a format whose text order matches time order.
                    if (facilityTable.getContent_update_flg() != null && facilityTable.getContent_update_flg() != Const.FLG_OFF) {
                        if (!StringUtil.isEmpty(facilityTable.getContent_update_date_and_time())) {
                            String updateDay = PreferenceUtil.getContentUpdateDateAndTime(SplashActivity.this.getApplicationContext());
                            if (StringUtil.isEmpty(updateDay) || updateDay.compareTo(facilityTable.getContent_update_date_and_time()) < 0) {
                                Musenavi musenavi1 = (Musenavi) getApplication();
                                musenavi1.setBlNewContents(true);
                            }
                        }
                    }

                    //QRコード読込日更新
                    //更新後有効期限が切れていれば、読込日をクリアする
                    String qrCodeReadDate = PreferenceUtil.getQrCodeReadDate(SplashActivity.this.getApplicationContext());
                    // A stored QR read date is cleared to "" once it is no longer valid under the
                    // facility's expiration time; an empty date means nothing has been read.
                    if ((!StringUtil.isEmpty(qrCodeReadDate)) && !QrUtil.checkExpiration(qrCodeReadDate, facilityTable.getQr_code_release_expiration_time())) {
                        PreferenceUtil.setQrCodeReadDate(SplashActivity.this.getApplicationContext(), "");
                    }

                }
                // Set after the success branch as well as on failure, so a failed fetch does not
                // stall the splash.
                isEndInitRakuzaInfo = true;
                startNextActivity();
            }
        });
    }

    /**
     * 言語選択処理.
     */
    private void startLanguageActivity() {
        // Fetches the server's locales: more than one sends the user to SelectLanguageActivity;
        // zero falls back to "ja"; exactly one stores that language and pushes it to the server,
        // then the flow continues to TermsActivity.
        RKZClient rakuzaClient = RKZClient.getInstance();

        rakuzaClient.getLocaleList(null, null, new OnGetLocaleListListener() {
            @Override
            public void onGetLocaleList(List<LocaleData> localeDataList, RKZResponseStatus status) {

                // The response can arrive after the activity has gone inactive or started
                // finishing; in that case no screen is started.
                if (isActive && !isFinishing()) {
                    if (status.isSuccess()) {
                        if (localeDataList != null && localeDataList.size() > 1) {
                            Intent intent = new Intent(getApplicationContext(), SelectLanguageActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        } else {
                            //言語が1つ以下の場合
                            if (localeDataList == null || localeDataList.size() == 0) {
                                //一件もない場合
                                PreferenceUtil.setMultiLanguageFlg(SplashActivity.this.getApplicationContext(), false);
                                // With no locales on the server, "ja" is stored so later launches
                                // no longer see a null language ID.
                                PreferenceUtil.setLanguageId(SplashActivity.this.getApplicationContext(), "ja");
                                LanguageUtil.setLocale(getResources(), "ja");
                            } else if (localeDataList.size() == 1) {
                                //1件しかない場合
                                PreferenceUtil.setMultiLanguageFlg(SplashActivity.this.getApplicationContext(), false);
                                PreferenceUtil.setLanguageId(SplashActivity.this.getApplicationContext(), localeDataList.get(0).getLanguageCd());
                                // The server-side locale is set without waiting for the reply;
                                // navigation to TermsActivity below goes ahead, and a failed reply
                                // only leads to connectError.
                                RKZClient.getInstance().setLocale(PreferenceUtil.getRegistUserAccessToken(SplashActivity.this.getApplicationContext()), new Locale(localeDataList.get(0).getLanguageCd()), new OnSetLocaleListener() {
                                    @Override
                                    public void onSetLocale(Locale locale, RKZResponseStatus responseStatus) {
                                        if (responseStatus.isSuccess()) {
                                            //ok
                                        } else {
                                            //ng
                                            connectError();
                                        }
                                    }
                                });

                                LanguageUtil.setLocale(getResources(), localeDataList.get(0).getLanguageCd());
                            }

                            // Both single-language cases skip the selection screen and go straight
                            // to the terms.
                            Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        }

                    } else {
                        connectError();
                    }
                }

            }
        });
    }


    /**
     * Synchronized because it is called from the animation callback and from service callbacks,
     * and it must read both flags together; it does nothing until both are true, then acts after a
     * 1000 ms delay.
     */
    private synchronized void startNextActivity() {
        if (isEndAnimation && isEndInitRakuzaInfo) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay, because the activity may have been closed or
                    // finished in the meantime.
                    if (isActive && !isFinishing()) {
                        // No stored access token means first launch: an empty User is registered
                        // to obtain one.
                        if (PreferenceUtil.getRegistUserAccessToken(SplashActivity.this.getApplicationContext()) == null) {
                            RKZClient rakuzaClient = RKZClient.getInstance();
                            User u = new User();

                            setmProgressBarVisibility(true);
                            rakuzaClient.registUser(u, new OnGetUserListener() {
                                @Override
                                public void onGetUser(User user, RKZResponseStatus status) {

                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setmProgressBarVisibility(false);
                                        }
                                    });

                                    //ClientToken発行完了
                                    if (status.isSuccess()) {
                                        // Saving the token here means later launches take the else
                                        // branch and skip registration.
                                        PreferenceUtil.setRegistUserAccessToken(SplashActivity.this.getApplicationContext(), user.getUserAccessToken());

                                        // The version is saved before updateRegistrationId runs,
                                        // so getRegistrationId compares against the current
                                        // version for a new user.
                                        PreferenceUtil.setAppVersion(SplashActivity.this.getApplicationContext(), version);

                                        // 端末にレジストレーションIDが保持されていなければ、レジストレーションIDを取得
                                        updateRegistrationId();

                                        isEndInitRakuzaInfo = true;
                                        // New users always pass through language selection before
                                        // the terms screen.
                                        startLanguageActivity();

                                    } else {

                                        connectError();
                                    }
                                }
                            });
                        } else { //ClientToken発行済

                            // Runs before setAppVersion on purpose: after an upgrade the stored
                            // version still differs from the current one, getRegistrationId
                            // returns "", and a fresh push token is registered.
                            updateRegistrationId();


                            //起動のたびにバージョンチェック
                            if (!StringUtil.isEmpty(version) && (!version.equals(PreferenceUtil.getAppVersion(SplashActivity.this.getApplicationContext())))) {
                                // A changed version, for example stored "1.9" and current "2.0",
                                // clears the downloaded flag so the download screen runs again; an
                                // empty version skips this check.
                                PreferenceUtil.setDownloadedFlg(SplashActivity.this.getApplicationContext(), false);
                            }
                            PreferenceUtil.setAppVersion(SplashActivity.this.getApplicationContext(), version);

                            //言語設定が済んでなければ言語選択へ
                            if (PreferenceUtil.getLanguageId(SplashActivity.this.getApplicationContext()) == null) {
                                startLanguageActivity();
                            } else if (!PreferenceUtil.getAgreeFlg(SplashActivity.this.getApplicationContext())) {//利用規約同意済でなければ同意画面へ
                                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();
                            } else if (!PreferenceUtil.getQuestionnaireFlg(SplashActivity.this.getApplicationContext())) {//アンケート入力が済んでいなければ、入力画面に遷移させる
                                Intent intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();

                            } else if (!PreferenceUtil.getDownloadedFlg(SplashActivity.this.getApplicationContext())) {//施設情報のダウンロードが済んでいなければ、ダウンロード画面に遷移させる
                                Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();

                            } else {

                                // When MainActivity already has an instance, no new one is
                                // started; finishing the splash is enough to return to it.
                                if (MainActivity.getInstance() == null) {
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                }

                                SplashActivity.this.finish();


                            }
                        }
                    }
                }
            }, 1000); // ms
        }
    }

    /**
     * 端末にレジストレーションIDが保持されていなければ、レジストレーションIDを取得.
     */
    private void updateRegistrationId() {
        // An empty project ID turns push registration off completely.
        if (StringUtil.isEmpty(getString(R.string.project_id))) {
            return;
        }
        // Google Play Service の有効チェック
        if (checkPlayServices()) {
            String regId = getRegistrationId(getApplicationContext());

            // "" is the marker for "no valid registration ID", and only that case triggers
            // registration.
            if (regId.equals("")) {
                regist_id(regId);
            }

        }
    }

    /*=======================================================================================================
     * レジストレーションID取得処理
     * Google Play Service の有効性チェック
     *======================================================================================================*/

    private boolean checkPlayServices() {
        // Any result other than SUCCESS, including service updates that are merely pending, counts
        // as unavailable and skips registration.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /*=======================================================================================================
     * レジストレーションID取得処理
     * 端末にレジストレーションIDが保持されていなければ、レジストレーションIDを取得
     *======================================================================================================*/
    private String getRegistrationId(Context context) {
        String registrationId = PreferenceUtil.getRegistrationId(context);

        // An empty stored ID is passed straight through as "", meaning register.
        if ("".equals(registrationId)) {
            return "";
        }

        String registeredVersion = PreferenceUtil.getAppVersion(context);

        // A stored ID counts as valid only when the saved app version matches the current one, or
        // when both are empty; any mismatch returns "" so the token is registered again after an
        // update.
        if ((StringUtil.isEmpty(version) && StringUtil.isEmpty(registeredVersion)) || (!StringUtil.isEmpty(version) && version.equals(registeredVersion))) {
            return registrationId;
        }
        return "";
    }

    /*=======================================================================================================
     * レジストレーションID取得処理
     *======================================================================================================*/

    /**
     * @param regId Firebase Cloud Messaging に登録するためのレジストレーションID
     */
    private void regist_id(final String regId) {
        if (regId.equals("")) {
            // レジストレーションIDが無効な場合のみ、Firebase Cloud Messaging に登録
            registtask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    final String regid;
                    FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
                    regid = instance.getToken();
                    //端末にレジストレーションIDを保持
                    PreferenceUtil.setRegistrationId(getApplicationContext(), regid);

                    RKZClient rakuzaClient = RKZClient.getInstance();

                    rakuzaClient.registPushDeviceToken(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), regid, new OnRegistPushDeviceTokenListener() {
                        @Override
                        public void onRegistPushDeviceToken(String registPushDeviceToken, RKZResponseStatus status) {
                            status.isSuccess();
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Clearing the field marks that no registration task is running.
                    registtask = null;
                }
            };

            // Three nulls fill the Void varargs; no parameters are used.
            registtask.execute(null, null, null);

        }
    }

    /**
     * 楽座プッシュ用Firebase初期化処理.
     */
    private void initFirebase() {

        // Initializing the default FirebaseApp a second time throws IllegalStateException, so it
        // is only created when no app exists for this context.
        if (FirebaseApp.getApps(this).size() == 0) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_maps_key))
                    .build());
        }
    }

    /**
     * バージョン名をドット区切りの数値として比較する. 数値でない部分は文字列として比較する.
     */
    private static int compareVersionName(String a, String b) {
        // Splits both names on dots, treats a missing part as "0", and compares part by part,
        // numerically when both parse as longs and as strings otherwise; the first difference
        // decides. For "1.2" against "1.2.1", the third parts are 0 and 1, so the result is
        // negative; for "1.2a" against "1.2b", parsing fails and "2a" compares below "2b".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(sa.trim()).compareTo(Long.valueOf(sb.trim()));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void setmProgressBarVisibility(boolean visibilityFlg) {
        // Before the fade-in ends, only the requested state is recorded; the animation callback
        // reads progressBarVisibleFlg and shows the bar if a request is still pending.
        if (isEndAnimation) {
            mProgressBar.setVisibility(View.VISIBLE);
            progressBarVisibleFlg = visibilityFlg;
        } else {
            progressBarVisibleFlg = visibilityFlg;
        }
    }
}
