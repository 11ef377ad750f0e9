/*
 * Callback that receives the response status once registering an acquired stamp finishes.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * スタンプ取得登録完了通知インターフェース
 */
public interface OnAddMyStampListener {
    void onAddMyStamp(RKZResponseStatus status);
}
