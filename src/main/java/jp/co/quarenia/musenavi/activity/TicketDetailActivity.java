/*
 * Shows a ticket page in a WebView, titled from the EXTRA_TITLE intent extra. A non-empty
 * EXTRA_URL is loaded directly. Otherwise the activity asks TicketAPIClient for a login URL, using
 * the stored tenant ID and the user access token. It loads the returned URL on success and calls
 * connectError on failure.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.GetLoginUrlRequest;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.view.MyWebViewClient;

/**
 * チケット詳細(購入)画面.
 * 渡されたURLをWebViewで表示する. URLが空の場合はチケット購入のログインURLを取得して表示する.
 */
public class TicketDetailActivity extends BaseActivity {

    /** タイトルのキー. */
    public static final String EXTRA_TITLE = "title";

    /** URLのキー. */
    public static final String EXTRA_URL = "url";

    @BindView(R.id.tool_bar) Toolbar mToolBar;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.web_view) WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        ButterKnife.bind(this);
        init();
    }

    /**
     * View初期化.
     */
    private void init() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        setSupportActionBarDisplayHomeAsUpEnabled();

        // JavaScript and the client are set before any load, so the first page already runs with
        // them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client gets the progress bar and a null first argument.
        mWebView.setWebViewClient(new MyWebViewClient(null, mProgressBar));

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Only a non-empty URL is loaded directly; every other value takes the login-URL request
        // path.
        if (!StringUtil.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // チケット購入: ログインURLを取得して表示
            TicketAPIClient.get().getLoginUrlAsync(new GetLoginUrlRequest(
                    PreferenceUtil.getSaasApiTenantId(getApplicationContext()),
                    PreferenceUtil.getRegistUserAccessToken(getApplicationContext())))
                    .done(response -> {
                        // The response arrives asynchronously. If the screen is no longer active
                        // (isActive from BaseActivity), the URL is not loaded.
                        if (!isActive) return;
                        mWebView.loadUrl(response.getLoginurl());
                    })
                    .fail(e -> connectError());
        }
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
