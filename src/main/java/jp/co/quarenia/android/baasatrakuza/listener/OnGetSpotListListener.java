/*
 * Declares a callback that receives spots as a list of Spot together with an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Spot;

/**
 * スポット一覧取得完了通知インターフェース
 */
public interface OnGetSpotListListener {
    void onGetSpotList(List<Spot> spotList, RKZResponseStatus status);
}
