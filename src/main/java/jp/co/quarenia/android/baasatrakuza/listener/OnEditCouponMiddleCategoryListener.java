package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * クーポンカテゴリ編集完了通知インターフェース
 * <p/>
 * クーポンカテゴリを編集する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の  onEditCouponMiddleCategory を実装すること<br>
 */
public interface OnEditCouponMiddleCategoryListener {
    /**
     * クーポンカテゴリ編集結果通知メソッド<br>
     *
     * @param code   編集したクーポンカテゴリのコード
     * @param status ステータス
     */
    void onEditCouponMiddleCategory(String code, RKZResponseStatus status);
}
