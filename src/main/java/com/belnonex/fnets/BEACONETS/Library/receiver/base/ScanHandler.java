/*
 * Drives the scan duty cycle for a BaseScanner: "pause" stops scanning and schedules "resume"
 * after the pause duration, and "resume" does the reverse with the scan duration.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.os.Handler;
import android.os.Message;

/**
 * スキャン制御ハンドラ
 */
final class ScanHandler extends Handler {
    private BaseScanner owner;

    ScanHandler(BaseScanner owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj == null) { return; }
        if (!(msg.obj instanceof String)) { return; }
        String strItem = (String)msg.obj; Object[] logBytes = {owner.scanState, strItem};

        // Once the owner leaves Scanning, messages are ignored and nothing is rescheduled, which
        // ends the cycle.
        if (owner.scanState == ScanState.Scanning) {
            if (strItem.equals("resume")) {
                // In SystemError the scan calls are skipped, but the next step is still scheduled.
                if (owner.bluetoothState != BluetoothState.SystemError) {
                    owner.resumeScan();
                }
                owner.scheduleMessage("pause", owner.scanTimer.getScanDuration());
            } else if (strItem.equals("pause")) {
                if (owner.bluetoothState != BluetoothState.SystemError) {
                    owner.pauseScan();
                }
                owner.scheduleMessage("resume", owner.scanTimer.getPauseDuration());
            }
        }
    }
}
