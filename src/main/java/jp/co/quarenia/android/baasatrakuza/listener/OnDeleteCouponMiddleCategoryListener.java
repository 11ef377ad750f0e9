package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * クーポンカテゴリ削除完了通知インターフェース
 * <p/>
 * クーポンカテゴリを削除する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の  onDeleteCouponMiddleCategory を実装すること<br>
 */
public interface OnDeleteCouponMiddleCategoryListener {
    /**
     * クーポンカテゴリ削除結果通知メソッド<br>
     *
     * @param code   削除したクーポンカテゴリのコード
     * @param status ステータス
     */
    void onDeleteCouponMiddleCategory(String code, RKZResponseStatus status);
}
