/*
 * Declares a callback that receives one News item together with the RKZResponseStatus of the
 * request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.News;

/**
 * お知らせ取得完了通知インターフェース
 */
public interface OnGetNewsListener {
    void onGetNews(News news, RKZResponseStatus status);
}
