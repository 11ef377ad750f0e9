/*
 * Runnable that starts classic device discovery on the scanner's adapter. It does nothing if the
 * adapter is null.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

//开始查找设备
final class ScanStartTask implements Runnable {
	final ClassicScanner scanner;

	ScanStartTask(ClassicScanner scanner) {
		this.scanner = scanner;
	}

	//蓝牙开启且未在查找时，开始查找设备
	@Override
	public final void run() {
		if(this.scanner.adapter != null && this.scanner.adapter.isEnabled()
			&& !this.scanner.adapter.isDiscovering()) {
			this.scanner.adapter.startDiscovery();
		}
	}
}
