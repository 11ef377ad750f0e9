/*
 * Declares a callback that receives the beacon master as a list of Beacon together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;

/**
 * ビーコン一覧取得完了通知インターフェース
 */
public interface OnGetBeaconListListener {
    void onGetBeaconList(List<Beacon> beaconList, RKZResponseStatus status);
}
