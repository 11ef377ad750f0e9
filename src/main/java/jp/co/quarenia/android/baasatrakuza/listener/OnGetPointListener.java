/*
 * Declares a callback that receives a Point result together with the RKZResponseStatus of the
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Point;

/**
 * ポイント取得完了通知インターフェース
 */
public interface OnGetPointListener {
    void onGetPoint(Point point, RKZResponseStatus status);
}
