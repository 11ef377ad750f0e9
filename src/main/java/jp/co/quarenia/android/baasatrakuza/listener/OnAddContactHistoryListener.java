package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * コンタクト履歴追加完了通知インターフェース
 * <p/>
 * コンタクト履歴を追加する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の  onAddContactHistory を実装すること<br>
 */
public interface OnAddContactHistoryListener {
    /**
     * コンタクト履歴追加結果通知メソッド<br>
     *
     * @param status ステータス
     */
    void onAddContactHistory(RKZResponseStatus status);
}
