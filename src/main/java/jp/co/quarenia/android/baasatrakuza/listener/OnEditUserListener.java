/*
 * Callback that receives the edited User and the response status once a customer information edit
 * finishes.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.User;

/**
 * 顧客情報編集完了通知インターフェース
 */
public interface OnEditUserListener {
    void onEditUser(User user, RKZResponseStatus status);
}
