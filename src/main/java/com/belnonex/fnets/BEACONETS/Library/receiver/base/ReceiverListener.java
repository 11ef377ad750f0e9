package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;

/**
 * スキャナーからの受信リスナー
 */
public interface ReceiverListener {
    /** ビーコンのフレームを受信した */
    void onBeaconReceived(BeaconFrame frame);

    /** ブルートゥースの状態が変わった */
    void onBluetoothStateChanged(BluetoothState state);
}
