/*
 * Declares a callback that receives customer information as a User together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * 顧客情報取得完了通知インターフェース
 */
public interface OnGetUserListener {
    void onGetUser(User user, RKZResponseStatus status);
}
