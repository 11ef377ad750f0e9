/*
 * Declares a callback receiving the status code of a push device token registration plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * プッシュデバイストークン登録完了通知インターフェース
 */
public interface OnRegistPushDeviceTokenListener {
    void onRegistPushDeviceToken(String statusCode, RKZResponseStatus status);
}
