/*
 * Builds a ScanTimer with 10000 ms of scanning and 2000 ms of pause; each call to build returns a
 * new object.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * スキャンタイマーの生成クラス
 */
public final class ScanTimerBuilder {
    /** スキャン時間(ミリ秒) */
    private int scanDuration = 10000;
    /** 休止時間(ミリ秒) */
    private int pauseDuration = 2000;

    public final ScanTimer build() {
        return new ScanTimer(scanDuration, pauseDuration);
    }
}
