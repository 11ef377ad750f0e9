/*
 * Declares a callback that takes one received BeaconInfo, with no status argument.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.model.BeaconInfo;

/**
 * ビーコン受信通知インターフェース
 */
public interface OnReceiveBeaconListener {
    void onReceiveBeacon(BeaconInfo beaconInfo);
}
