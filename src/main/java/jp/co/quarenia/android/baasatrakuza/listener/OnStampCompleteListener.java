/*
 * Declares a callback for stamp completion that receives only an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * スタンプコンプリート完了通知インターフェース
 */
public interface OnStampCompleteListener {
    void onStampComplete(RKZResponseStatus status);
}
