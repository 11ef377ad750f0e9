/*
 * Declares a callback that receives currently released news as a list of News together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;

/**
 * 公開中お知らせ一覧取得完了通知インターフェース
 */
public interface OnGetReleasedNewsListListener {
    void onGetReleasedNewsListListener(List<News> newsList, RKZResponseStatus status);
}
