/*
 * Declares an SDK-internal callback delivering a status code string together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * ステータスコード取得完了通知インターフェース（SDK内部用）
 */
public interface OnGetStatusCodeListener {
    void onGetStatusCode(String statusCode, RKZResponseStatus status);
}
