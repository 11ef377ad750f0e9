package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;

/**
 * コンタクト履歴一覧取得完了通知インターフェース
 * <p/>
 * コンタクト履歴一覧を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetContactHistoryList を実装すること<br>
 */
public interface OnGetContactHistoryListListener {
    /**
     * コンタクト履歴一覧取得結果通知メソッド<br>
     *
     * @param couponList コンタクト履歴一覧
     * @param status     ステータス
     */
    void onGetContactHistoryList(List<ContactHistory> couponList, RKZResponseStatus status);
}
