/*
 * Callback for the result of registering a beacon-detection contact, with a status code string and
 * the response status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * ビーコン検知コンタクト登録完了通知インターフェース
 */
public interface OnAddDetectBeaconContactListener {
    void onAddDetectBeaconContact(String statusCode, RKZResponseStatus status);
}
