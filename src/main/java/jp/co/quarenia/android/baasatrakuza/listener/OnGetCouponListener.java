/*
 * Declares a callback that receives a single Coupon together with the RKZResponseStatus of the
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;

/**
 * クーポン取得完了通知インターフェース
 */
public interface OnGetCouponListener {
    void onGetCoupon(Coupon coupon, RKZResponseStatus status);
}
