/*
 * Broadcast receiver that forwards each ACTION_FOUND device to its ClassicScanner, using the
 * device name as the frame text. It does this only while the scanner's scan state is Scanning, and
 * broadcasts in any other state are ignored.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ClassicScanner的广播接收器的具体实现文件
 *
 */
final class FoundReceiver extends BroadcastReceiver {
	//扫描器
	private ClassicScanner scanner;

	FoundReceiver(ClassicScanner scanner) {
		super();
		this.scanner = scanner;
	}

	
	//开始扫描时的广播接收之后触发的事件
	@Override
	public final void onReceive(Context context, Intent data) {
		String scanact = data.getAction();
		switch (this.scanner.getScanState()) {
		case Scanning: {
			if(scanact.equals(BluetoothDevice.ACTION_FOUND)) {
				//发现设备
				BluetoothDevice found = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Broadcasts without a device extra are skipped, but a device with no name is
				// still passed on.
				if(found != null) {
					String name = found.getName();
					this.scanner.onDeviceFound(name, data, found);
				}
			}
			break;
		}
		default: {
		}
		}
	}
}
