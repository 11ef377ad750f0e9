/*
 * Immutable pair of scan and pause durations in milliseconds. The constructor is package-private,
 * so only code in this package, such as ScanTimerBuilder, creates it.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * スキャン周期(スキャン時間と休止時間、ミリ秒単位)
 */
public final class ScanTimer {
    private final int scanDuration;
    private final int pauseDuration;

    ScanTimer(int scanDuration, int pauseDuration) {
        this.scanDuration = scanDuration;
        this.pauseDuration = pauseDuration;
    }

    public final int getScanDuration() {
        return scanDuration;
    }

    public final int getPauseDuration() {
        return pauseDuration;
    }
}
