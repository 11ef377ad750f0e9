/*
 * Base for the app's screens. It applies the user's saved language, tracks whether the screen is
 * alive and routes volume keys to the voice-call stream. It also offers helpers for the up arrow
 * and for connection errors. attachBaseContext and onCreate both apply the language, so resources
 * follow it from the start.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 *  Activityの親クラス.
 */
public class BaseActivity extends AppCompatActivity {

    /** Handler for post message. */
    protected final Handler HANDLER = new Handler();

    /** 画面が有効かどうかのフラグ. */
    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isActive stays true from here until onDestroy; onPause and onStop leave it set.
        isActive = true;
        // ロケールの設定を変更する
        String savedLanguageCode = PreferenceUtil.getLanguageId(BaseActivity.this);
        if (savedLanguageCode != null) {
            Context contextWrapper = ContextWrapper.wrap(BaseActivity.this, LanguageUtil.fromString(savedLanguageCode));
            getResources().updateConfiguration(
                    contextWrapper.getResources().getConfiguration(),
                    contextWrapper.getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the hardware volume keys adjust the voice-call stream
        // instead of the media stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * 接続エラー時にアラート画面を表示して終了する.
     */
    protected void connectError() {
        // HANDLER is bound to the thread that created the activity, so posting through it lets
        // callbacks from other threads show the alert. The alert is then started and this screen
        // is closed.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                intent.putExtra(AlertActivity.MESSAGE, getString(R.string.MSG_004));
                // NEW_TASK is needed because the intent is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * ActionBar 設定.
     */
    protected void setSupportActionBarDisplayHomeAsUpEnabled() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This looks up a drawable named back in this package; id 0 means there is none, so the
        // default up indicator stays. A support action bar must already be set, because
        // getSupportActionBar is used without a null check.
        int id = getResources().getIdentifier("back", "drawable", getPackageName());
        if(id == 0) return;
        getSupportActionBar().setHomeAsUpIndicator(id);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ロケールの設定を変更する
        String savedLanguageCode = PreferenceUtil.getLanguageId(base);
        if (savedLanguageCode != null) {
            super.attachBaseContext(ContextWrapper.wrap(base, LanguageUtil.fromString(savedLanguageCode)));
        } else {
            super.attachBaseContext(base);
        }
    }
}
