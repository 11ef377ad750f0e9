/*
 * Declares a callback that receives beacon spots as a list of BeaconSpot together with an
 * RKZResponseStatus describing the result.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;

/**
 * ビーコンスポット一覧取得完了通知インターフェース
 */
public interface OnGetBeaconSpotListListener {
    void onGetBeaconSpotList(List<BeaconSpot> beaconSpotList, RKZResponseStatus status);
}
