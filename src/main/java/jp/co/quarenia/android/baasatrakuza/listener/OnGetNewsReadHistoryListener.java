/*
 * Declares a callback that receives one NewsReadHistory entry together with the RKZResponseStatus
 * of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;

/**
 * お知らせ既読履歴取得完了通知インターフェース
 */
public interface OnGetNewsReadHistoryListener {
    void onGetNewsReadHistory(NewsReadHistory newsReadHistory, RKZResponseStatus status);
}
