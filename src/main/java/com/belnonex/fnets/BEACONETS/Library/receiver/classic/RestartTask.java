/*
 * Runnable that, when run, calls resumeScan on the scanner held by the given CancelDiscoveryTask.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

//停止查找后重新开始查找设备
final class RestartTask implements Runnable {
	final CancelDiscoveryTask task;

	RestartTask(CancelDiscoveryTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.scanner.resumeScan();
	}
}
