/*
 * Broadcast receiver that passes Bluetooth adapter state-change intents to
 * BEACONETSReceiver2.handleStateChange, together with the owner given at construction. Intents
 * with any other action are ignored.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ブルートゥースの状態変化を受けるレシーバー
 */
final class BluetoothStateReceiver extends BroadcastReceiver {
    private final BEACONETSReceiver2 owner;

    BluetoothStateReceiver(BEACONETSReceiver2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            BEACONETSReceiver2.handleStateChange(owner, intent);
        }
    }
}
