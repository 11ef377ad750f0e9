/*
 * Classic Bluetooth scanner variant whose beginScanCycle gets the adapter through the system
 * BluetoothManager service. Both context and manager are checked for null, and adapter is left
 * unchanged when either one is missing.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * API18以降の経典蓝牙扫描器：通过BluetoothManager取得蓝牙适配器
 */
final class ClassicScannerApi18 extends ClassicScanner {
	ClassicScannerApi18(Context context, ReceiverListener listener) {
		super(context, listener);
	}

	//在父类构造方法中调用，只取得适配器
	@Override
	protected final void beginScanCycle() {
		if(this.context != null) {
			// getSystemService can return null, which is why manager is checked before use.
			this.manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			if(this.manager != null) {
				this.adapter = this.manager.getAdapter();
			}
		}
	}
}
