/*
 * Runnable holding a ClassicScanner; its run calls quit on that scanner's scanThread field.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

//在扫描线程上结束扫描线程
final class ThreadQuitTask implements Runnable {
	final ClassicScanner scanner;

	ThreadQuitTask(ClassicScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void run() {
		this.scanner.scanThread.quit();
	}
}
