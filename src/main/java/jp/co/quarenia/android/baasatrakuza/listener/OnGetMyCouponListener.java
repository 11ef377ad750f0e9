/*
 * Declares a callback that receives a single MyCoupon together with the RKZResponseStatus of the
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;

/**
 * マイクーポン取得完了通知インターフェース
 */
public interface OnGetMyCouponListener {
    void onGetMyCoupon(MyCoupon myCoupon, RKZResponseStatus status);
}
