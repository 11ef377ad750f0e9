/*
 * Declares a callback reporting initialization success as a boolean plus an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 初期化完了通知インターフェース
 */
public interface OnInitializeListener {
    void onInitialize(boolean isSuccess, RKZResponseStatus status);
}
