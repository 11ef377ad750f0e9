/*
 * Opens the WorksDetailActivity screen with setFallback(true) applied before the parent's onCreate
 * runs, so the flag is in place during creation.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * フォールバック用の作品詳細画面
 */

public class FallbackWorksDetailActivity extends WorksDetailActivity{

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ){
        setFallback( true );
        super.onCreate( savedInstanceState );
    }
}
