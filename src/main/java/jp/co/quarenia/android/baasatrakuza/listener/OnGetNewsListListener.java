/*
 * Declares a callback that receives news items as a list of News together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;

/**
 * お知らせ一覧取得完了通知インターフェース
 */
public interface OnGetNewsListListener {
    void onGetNewsList(List<News> newsList, RKZResponseStatus status);
}
