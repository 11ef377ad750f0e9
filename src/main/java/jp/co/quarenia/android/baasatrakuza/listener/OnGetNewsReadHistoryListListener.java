/*
 * Declares a callback that receives news read history entries as a list of NewsReadHistory
 * together with an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;

/**
 * お知らせ既読履歴一覧取得完了通知インターフェース
 */
public interface OnGetNewsReadHistoryListListener {
    void onGetNewsReadHistoryList(List<NewsReadHistory> newsReadHistoryList, RKZResponseStatus status);
}
