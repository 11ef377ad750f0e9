package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * スキャン状態
 */
public enum ScanState {
    /** 停止中 */
    Idling,
    /** スキャン中 */
    Scanning,
}
