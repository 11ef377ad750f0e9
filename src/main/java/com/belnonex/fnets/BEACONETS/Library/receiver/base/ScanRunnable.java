/*
 * Runnable that restarts a scanner's cycle by calling startScanning, but only if the scanner's
 * state is still Scanning at the moment it runs.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * ブルートゥースがONになった後、スキャン中のスキャナーの周期を再開する
 */
final class ScanRunnable implements Runnable {
    private final BaseScanner scanner;

    ScanRunnable(BaseScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        // 遅延の間に停止されていれば再開しない。
        if (scanner.getScanState() == ScanState.Scanning) {
            scanner.startScanning();
        }
    }
}
