/*
 * Classic Bluetooth scanner variant whose beginScanCycle only stores the result of
 * BluetoothAdapter.getDefaultAdapter in adapter. That result is null on a device without a
 * Bluetooth adapter.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * API10至17的经典蓝牙扫描器：通过getDefaultAdapter取得蓝牙适配器
 */
final class ClassicScannerApi10 extends ClassicScanner {
	ClassicScannerApi10(Context context, ReceiverListener listener) {
		super(context, listener);
	}

	//在父类构造方法中调用，只取得适配器
	@Override
	protected final void beginScanCycle() {
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}
}
