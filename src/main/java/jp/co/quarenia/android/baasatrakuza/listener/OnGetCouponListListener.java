/*
 * Declares a callback that receives the coupon list as a list of Coupon together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;

/**
 * クーポン一覧取得完了通知インターフェース
 */
public interface OnGetCouponListListener {
    void onGetCouponList(List<Coupon> couponList, RKZResponseStatus status);
}
