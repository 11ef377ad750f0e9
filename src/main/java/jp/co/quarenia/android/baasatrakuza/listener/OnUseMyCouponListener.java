/*
 * Declares a callback receiving the status code of using a MyCoupon plus an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * マイクーポン利用完了通知インターフェース
 */
public interface OnUseMyCouponListener {
    void onUseMyCoupon(String statusCode, RKZResponseStatus status);
}
