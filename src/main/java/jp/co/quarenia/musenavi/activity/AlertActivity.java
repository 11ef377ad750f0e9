/*
 * Shows a message passed in the launching Intent as an alert screen in the user's saved language.
 * attachBaseContext and onCreate both apply the language stored by PreferenceUtil, then initView
 * fills the layout and wires the done button. When the message is the connection-error text
 * MSG_004, the first tap switches to a second layout whose START button relaunches SplashActivity.
 * Any other message closes the screen on tap.
 */
package jp.co.quarenia.musenavi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * アラート表示用Activity.
 */
public class AlertActivity extends Activity {

    /** ログ用TAG. */
    private final String TAG = AlertActivity.class.getSimpleName();

    /** メッセージ表示のための TextView. */
    private TextView messageTextView;

    /** 終了ボタンのTextView. */
    private TextView doneTextView;

    /**
     * MESSAGEのキー.
     */
    public static final String MESSAGE = "message";

    /**
     * TITLEの表示非表示のキー.
     */
    public static final String TITLE_VISIBLE_FLAG = "titleGone";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after attachBaseContext and pushes the wrapped context's configuration into
        // this activity's own resources, so getString here follows the saved language.
        String savedLanguageCode = PreferenceUtil.getLanguageId(AlertActivity.this);
        if (savedLanguageCode != null) {
            Context contextWrapper = ContextWrapper.wrap(AlertActivity.this, LanguageUtil.fromString(savedLanguageCode));
            getResources().updateConfiguration(
                    contextWrapper.getResources().getConfiguration(),
                    contextWrapper.getResources().getDisplayMetrics());
        }
        // requestWindowFeature has to come before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert);
        initView();
    }

    /**
     * 画面の初期化.
     */
    private void initView() {
        final String message = getIntent().getStringExtra(MESSAGE);
        // With no message there is nothing to show, so the screen closes at once.
        if (message == null) {
            finish();
            return;
        }
        // 非表示のFlagがtrueの場合、タイトルを非表示
        if (getIntent().getBooleanExtra(TITLE_VISIBLE_FLAG, false)) {
            findViewById(R.id.alert_title).setVisibility(View.GONE);
            findViewById(R.id.alert_title_sub).setVisibility(View.GONE);
        }
        messageTextView = (TextView) findViewById(R.id.message);
        messageTextView.setText(message);
        doneTextView = (TextView) findViewById(R.id.done);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 接続エラーメッセージの場合は再起動用の画面を表示
                if (message.equals(getString(R.string.MSG_004))) {
                    // The match is on text, and BaseActivity.connectError sends exactly this
                    // string. The activity stays open and changes layout instead of finishing.
                    setErrorSecondView();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * STARTアクティビティ遷移画面設定.
     */
    private void setErrorSecondView() {
        findViewById(R.id.first_layout).setVisibility(View.GONE);
        findViewById(R.id.emblem_layout).setVisibility(View.VISIBLE);
        doneTextView.setText("START");
        // This replaces the first listener, so later taps restart from SplashActivity instead of
        // running the first handler again.
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // CLEAR_TOP closes activities above an existing SplashActivity in the task; this
                // alert then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ロケールの設定を変更する
        String savedLanguageCode = PreferenceUtil.getLanguageId(base);
        // This runs before onCreate, so resources from the base context already use the saved
        // language. With none saved, the base context is passed on unchanged.
        if (savedLanguageCode != null) {
            super.attachBaseContext(ContextWrapper.wrap(base, LanguageUtil.fromString(savedLanguageCode)));
        } else {
            super.attachBaseContext(base);
        }
    }
}
