/*
 * Callback that receives the count of deleted records and the response status once a delete
 * finishes.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * データ削除完了通知インターフェース
 */
public interface OnDeleteDataListener {
    void onDeleteData(Integer deleteCount, RKZResponseStatus status);
}
