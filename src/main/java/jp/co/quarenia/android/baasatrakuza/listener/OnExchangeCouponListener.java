/*
 * Declares a callback receiving the coupon exchange status code string and an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * クーポン交換完了通知インターフェース
 */
public interface OnExchangeCouponListener {
    void onExchangeCoupon(String statusCode, RKZResponseStatus status);
}
