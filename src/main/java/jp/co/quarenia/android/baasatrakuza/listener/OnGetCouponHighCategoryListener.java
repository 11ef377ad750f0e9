package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;

/**
 * クーポン大カテゴリ一覧取得完了通知インターフェース
 * <p/>
 * クーポン大カテゴリ一覧を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetCouponHighCategoryListener を実装すること<br>
 */
public interface OnGetCouponHighCategoryListener {
    /**
     * クーポン大カテゴリ一覧取得結果通知メソッド<br>
     *
     * @param couponHighCategoryList クーポン大カテゴリ一覧
     * @param status                 ステータス
     */
    void onGetCouponHighCategoryListener(List<CouponHighCategory> couponHighCategoryList, RKZResponseStatus status);
}
