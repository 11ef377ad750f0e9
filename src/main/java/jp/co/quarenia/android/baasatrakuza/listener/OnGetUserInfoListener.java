package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;

/**
 * アプリ利用者情報取得完了通知インターフェース
 * <p/>
 * アプリ利用者情報取得 API を呼び出した結果を通知する<br>
 * このインターフェース の onGetUserInfo を実装すること<br>
 */
public interface OnGetUserInfoListener {
    /**
     * アプリ利用者情報取得結果通知メソッド<br>
     *
     * @param userInfo アプリ利用者情報
     * @param status   ステータス
     */
    void onGetUserInfo(UserInfo userInfo, RKZResponseStatus status);
}
