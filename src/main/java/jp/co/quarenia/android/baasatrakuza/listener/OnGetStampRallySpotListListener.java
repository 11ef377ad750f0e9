/*
 * Declares a callback that receives stamp rally spots as a list of StampRallySpot together with
 * the RKZResponseStatus of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;

/**
 * スタンプラリースポット一覧取得完了通知インターフェース
 */
public interface OnGetStampRallySpotListListener {
    void onGetStampRallySpotList(List<StampRallySpot> stampRallySpotList, RKZResponseStatus status);
}
