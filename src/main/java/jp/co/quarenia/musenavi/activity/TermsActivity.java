/*
 * Shows the terms and the privacy policy, each fetched from the server's message table into a
 * title/WebView pair. The requests are chained: the policy is fetched only after the terms
 * succeed. The agree button is enabled only once both are shown. On first launch, agreeing saves a
 * flag and routes to the next unfinished setup step. From the main menu the button is hidden and
 * the screen is view-only.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 利用規約画面.
 * 利用規約(メッセージ0001)とプライバシーポリシー(メッセージ0004)をサーバーから取得して表示する.
 * 初回起動時は同意ボタンで次の画面へ進み、メイン画面のメニューからは表示のみ行う.
 */
public class TermsActivity extends BaseActivity {

    /** 利用規約のメッセージコード. */
    public static final String MESSAGE_CODE_TERMS = "0001";

    /** プライバシーポリシーのメッセージコード. */
    public static final String MESSAGE_CODE_POLICY = "0004";

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.terms_title_text) TextView mTermsTitleText;
    @BindView(R.id.terms_web_view) WebView mTermsWebView;
    @BindView(R.id.policy_title_text) TextView mPolicyTitleText;
    @BindView(R.id.policy_web_view) WebView mPolicyWebView;
    @BindView(R.id.agree_button) Button mAgreeButton;

    /** メイン画面から呼ばれたかどうか. */
    private boolean isCallMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 画面の初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_terms));

        isCallMain = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (isCallMain) {
            // メニューからは表示のみ
            setSupportActionBarDisplayHomeAsUpEnabled();
            // The button is hidden, and it is still disabled below, so it stays unusable in
            // view-only mode.
            mAgreeButton.setVisibility(View.GONE);
        }
        // 規約を表示するまでは同意できない
        mAgreeButton.setEnabled(false);

        mProgressBar.setVisibility(View.VISIBLE);
        // 初回起動時はDBが空のため、サーバーから取得する
        RKZClient.getInstance().getData("message", MESSAGE_CODE_TERMS, new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status) {
                if (!isActive) return;
                if (status.isSuccess()) {
                    setMessage(new MessageTable(rkzTableData), mTermsTitleText, mTermsWebView);
                    // Fetching the policy only after the terms succeed guarantees both are shown
                    // before agreeing becomes possible.
                    getPolicy();
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * プライバシーポリシーを取得する.
     */
    private void getPolicy() {
        RKZClient.getInstance().getData("message", MESSAGE_CODE_POLICY, new OnGetRKZTableDataListener() {
            @Override
            public void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status) {
                if (!isActive) return;
                if (status.isSuccess()) {
                    setMessage(new MessageTable(rkzTableData), mPolicyTitleText, mPolicyWebView);
                    // The progress bar is hidden and agreeing allowed only here, after both
                    // requests have succeeded. On either failure the button stays disabled.
                    mProgressBar.setVisibility(View.GONE);
                    mAgreeButton.setEnabled(true);
                } else {
                    connectError();
                }
            }
        });
    }

    /**
     * メッセージのタイトルと本文をViewにセットする.
     */
    private void setMessage(MessageTable message, TextView titleText, WebView webView) {
        // StringUtil.isEmpty also treats the literal "null" as empty, so such a title hides its
        // view.
        if (StringUtil.isEmpty(message.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(message.getTitle());
        }
        // The body is loaded as HTML data with no base URL, using the MIME type and encoding from
        // Const.
        webView.loadDataWithBaseURL(null, message.getBody(), Const.WEB_MIME_TYPE, Const.WEB_ENCODING, null);
    }

    /**
     * 「同意する」ボタン押下.
     */
    @OnClick(R.id.agree_button)
    void onClickAgreeButton() {
        // Saved before routing, so the setup checks on later launches see the agreement.
        PreferenceUtil.setAgreeFlg(getApplicationContext(), true);

        // SplashActivityと同じ順序で次の画面へ
        Intent intent;
        // Order: questionnaire, then download, then main screen. For example, with the
        // questionnaire done and nothing downloaded, DownloadActivity opens. When every step is
        // done and MainActivity already exists, intent is null and finish returns to it.
        if (!PreferenceUtil.getQuestionnaireFlg(getApplicationContext())) {
            intent = new Intent(getApplicationContext(), QuestionnaireActivity.class);
        } else if (!PreferenceUtil.getDownloadedFlg(getApplicationContext())) {
            intent = new Intent(getApplicationContext(), DownloadActivity.class);
        } else if (MainActivity.getInstance() == null) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            intent = null;
        }
        if (intent != null) {
            startActivity(intent);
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
