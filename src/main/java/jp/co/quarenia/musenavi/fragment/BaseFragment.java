package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.AlertActivity;

/**
 * BaseFragment
 * すべてのフラグメントの共通処理を基底クラスに記述
 */
public class BaseFragment extends Fragment {

    /** Message表示用ハンドラー */
    protected final Handler HANDLER = new Handler();

    /** 表示中フラグ */
    protected boolean isActive;

    @Override
    public void onResume() {
        super.onResume();
        this.isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isActive = false;
    }

    /**
     * 接続エラー
     */
    protected void connectError() {
        // Posted to the handler so callers on worker threads can run this; run() does nothing
        // if the fragment is no longer attached when it executes.
        HANDLER.post(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity().getApplicationContext(), AlertActivity.class);
                String baseMessage = getString(R.string.MSG_004);
                intent.putExtra("message", baseMessage);
                // NEW_TASK is needed because the intent is built on the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The current activity is closed so the alert screen replaces it.
                getActivity().finish();
            }
        });
    }

    public Fragment getFragment() {
        return this;
    }


}
