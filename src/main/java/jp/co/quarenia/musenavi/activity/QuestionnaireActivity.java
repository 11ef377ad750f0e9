/*
 * Shows the SDK's user-edit web page for the registered user and reacts when the page signals
 * completion. The user is identified only by the stored access token. The SDK builds the WebView
 * asynchronously, and it is added to the layout only on success. On completion the questionnaire
 * flag is saved, and on first launch the next setup screen is chosen before this one closes.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.view.MyWebViewClient;

/**
 * アンケート(来館者プロフィール)入力画面.
 * SDKの顧客情報編集WebViewを表示し、入力完了(apicall://)で終了する.
 */
public class QuestionnaireActivity extends BaseActivity {

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.web_view_layout) FrameLayout mWebViewLayout;

    /** メイン画面から呼ばれたかどうか. */
    private boolean isCallMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 画面の初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_questionnaire));

        isCallMain = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (isCallMain) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }

        User user = new User();
        user.setUserAccessToken(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()));

        // 入力完了時にWebViewからapicall://が呼ばれる
        MyWebViewClient webViewClient = new MyWebViewClient(new OnRKZWebViewSchemeListener() {
            @Override
            public void onComplete() {
                onCompleteQuestionnaire();
            }
        }, mProgressBar);

        RKZClient.getInstance().editUserRKZWebView(this, user, webViewClient, new OnGetRKZWebViewListener() {
            @Override
            public void onGetRKZWebViewListener(WebView webView, RKZResponseStatus status) {
                // The callback can arrive after the screen is no longer active. Returning early
                // keeps it from adding views or reporting errors for a gone screen.
                if (!isActive) return;
                if (status.isSuccess()) {
                    mWebViewLayout.addView(webView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * アンケート入力完了.
     */
    private void onCompleteQuestionnaire() {
        // The flag is saved before navigating, so the next-screen checks here and on later
        // launches see the questionnaire as done.
        PreferenceUtil.setQuestionnaireFlg(getApplicationContext(), true);

        if (!isCallMain) {
            // 初回起動時はSplashActivityと同じ順序で次の画面へ
            Intent intent = null;
            // Order: download first if content is not yet downloaded. Otherwise MainActivity is
            // started only when no instance exists. For example, with downloads done and
            // MainActivity already running, intent stays null and finish alone returns to it.
            if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
                intent = new Intent(getApplicationContext(), DownloadActivity.class);
            } else if (MainActivity.getInstance() == null) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
