/*
 * Passes ReceiverCallback notifications on to a BEACONETSReceiver. A frame for an already complete
 * message goes to onRssiReceived with its frame and decoder. A completed message goes to
 * onBeaconReceived with only its decoder.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;
import com.belnonex.fnets.BEACONETS.Library.core.ProfileDecoder;
import com.belnonex.fnets.BEACONETS.Library.core.ReceiverCallback;

/**
 * 受信制御クラスの通知を受信クラスへ渡すコールバック
 */
final class ReceiverCallbackImpl implements ReceiverCallback {
    private final BEACONETSReceiver receiver;

    ReceiverCallbackImpl(BEACONETSReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onFrame(BeaconFrame frame, ProfileDecoder decoder, int count) {
        receiver.onRssiReceived(frame, decoder);
    }

    @Override
    public final void onComplete(BeaconFrame frame, ProfileDecoder decoder, int count) {
        receiver.onBeaconReceived(decoder);
    }
}
