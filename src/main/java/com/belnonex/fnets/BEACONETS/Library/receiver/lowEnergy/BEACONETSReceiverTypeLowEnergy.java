/*
 * Receiver that keeps the base BEACONETSReceiver setup and then installs a LowEnergyScanner built
 * from the context and the inherited resultListener.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;

/**
 * BLE(Bluetooth Low Energy)のアドバタイズでBEACONETSを受信するクラス
 */
public class BEACONETSReceiverTypeLowEnergy extends BEACONETSReceiver {
	public BEACONETSReceiverTypeLowEnergy(Context context) {
		super(context);
		this.scanner = new LowEnergyScanner(context, this.resultListener);
	}
}
