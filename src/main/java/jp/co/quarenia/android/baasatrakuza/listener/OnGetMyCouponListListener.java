/*
 * Declares a callback that receives the user's exchanged coupons as a list of MyCoupon plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;

/**
 * マイクーポン一覧取得完了通知インターフェース
 */
public interface OnGetMyCouponListListener {
    void onGetMyCouponList(List<MyCoupon> myCouponList, RKZResponseStatus status);
}
