/*
 * Runnable that cancels classic Bluetooth discovery for a ClassicScanner when its adapter is
 * present, enabled and currently discovering, and otherwise does nothing.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

//查找设备时的操作
final class CancelDiscoveryTask implements Runnable {
	final ClassicScanner scanner;
	//构造方法
	CancelDiscoveryTask(ClassicScanner scanner) {
		this.scanner = scanner;
	}
	//如果蓝牙适配存在，正在查找设备，主线程移除所有消息回调，停止查找设备
	@Override
	public final void run() {
		// The checks run left to right, so adapter is never dereferenced when it is null.
		if(this.scanner.adapter != null && this.scanner.adapter.isEnabled() 
			&& this.scanner.adapter.isDiscovering()) {
			this.scanner.mainHandler.postDelayed(new RestartTask(this), 3000);
			// Remove this pending RestartTask no matter what.
			this.scanner.mainHandler.removeCallbacksAndMessages(null);
			boolean ok = this.scanner.adapter.cancelDiscovery();
		}
	}
}
