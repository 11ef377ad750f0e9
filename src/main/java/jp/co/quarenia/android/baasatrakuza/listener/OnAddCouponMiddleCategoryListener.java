package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * クーポンカテゴリ追加完了通知インターフェース
 * <p/>
 * クーポンカテゴリを追加する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の  onAddCouponMiddleCategory を実装すること<br>
 */
public interface OnAddCouponMiddleCategoryListener {
    /**
     * クーポンカテゴリ追加結果通知メソッド<br>
     *
     * @param code   作成したクーポンカテゴリのコード
     * @param status ステータス
     */
    void onAddCouponMiddleCategory(String code, RKZResponseStatus status);
}
