/*
 * Passes scanner results on to a BEACONETSReceiver. Frames go to the receiver's dispatcher field,
 * which is read again on every call. Bluetooth state changes go to its onBluetoothStateChanged.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;

/**
 * スキャナーの受信結果を受信クラスへ渡すリスナー
 */
final class ReceiverListenerImpl implements ReceiverListener {
    private final BEACONETSReceiver receiver;

    ReceiverListenerImpl(BEACONETSReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onBeaconReceived(BeaconFrame frame) {
        // 解放後(dispatcherがnull)のフレームは捨てる。
        if (receiver.dispatcher != null) {
            receiver.dispatcher.dispatch(frame);
        }
    }

    @Override
    public final void onBluetoothStateChanged(BluetoothState state) {
        receiver.onBluetoothStateChanged(state);
    }
}
