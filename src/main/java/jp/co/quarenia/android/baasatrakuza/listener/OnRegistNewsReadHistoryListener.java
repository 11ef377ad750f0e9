/*
 * Declares a callback receiving the status code of a news read history registration plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * お知らせ既読履歴登録完了通知インターフェース
 */
public interface OnRegistNewsReadHistoryListener {
    void onRegistNewsReadHistory(String statusCode, RKZResponseStatus status);
}
