/*
 * Declares a callback that receives stamp rallies as a list of StampRally together with the
 * RKZResponseStatus of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;

/**
 * スタンプラリー一覧取得完了通知インターフェース
 */
public interface OnGetStampRallyListListener {
    void onGetStampRallyList(List<StampRally> stampRallyList, RKZResponseStatus status);
}
