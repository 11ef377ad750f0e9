/*
 * Picks a classic-discovery scanner implementation by the device's SDK level, and reports
 * Bluetooth as Unavailable when the level is too low for either one.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;

public class BEACONETSReceiverTypeClassic extends BEACONETSReceiver {
	private boolean unsupported = false;
	public BEACONETSReceiverTypeClassic(Context context) {
		super(context);
		int version_code = android.os.Build.VERSION.SDK_INT;
		// For example, SDK 16 fails the JELLY_BEAN_MR2 test and gets ClassicScannerApi10, while a
		// level below GINGERBREAD_MR1 creates no scanner at all.
		if(version_code >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.scanner = new ClassicScannerApi18(context, this.resultListener);
		} else if(version_code >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.scanner = new ClassicScannerApi10(context, this.resultListener);
		} else {
			this.unsupported = true;
		}
	}

	@Override
	public BluetoothState getBluetoothState() {
		if(this.unsupported) {
			return BluetoothState.Unavailable;
		} else {
			return super.getBluetoothState();
		}
	}
}
