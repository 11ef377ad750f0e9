package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;

/**
 * クーポン中カテゴリ一覧取得完了通知インターフェース
 * <p/>
 * クーポン中カテゴリ一覧を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetCouponMiddleCategory を実装すること<br>
 */
public interface OnGetCouponMiddleCategoryListener {
    /**
     * クーポン中カテゴリ一覧取得結果通知メソッド<br>
     *
     * @param couponMiddleCategoryList クーポン中カテゴリ一覧
     * @param status                   ステータス
     */
    void onGetCouponMiddleCategory(List<CouponMiddleCategory> couponMiddleCategoryList, RKZResponseStatus status);
}
