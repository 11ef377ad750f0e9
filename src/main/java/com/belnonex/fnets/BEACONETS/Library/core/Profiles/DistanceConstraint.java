/*
 * Maps a one-byte distance code from a received frame to a distance constraint value.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 距離制約
 */
public enum DistanceConstraint {
    /** 制約なし */
    Unlimited,
    /** 1m超 */
    Over1Meter,
    /** 1m未満 */
    Less1Meter,
    /** 隣接圏のみ */
    Immediate;

    /**
     * byteからのキャストメソッド
     */
    public static DistanceConstraint convert(byte bCode) {
        // Codes 0 to 3 follow declaration order, and any other byte, negatives included, falls
        // back to Unlimited instead of failing.
        switch (bCode) {
            case 0:
                return Unlimited;
            case 1:
                return Over1Meter;
            case 2:
                return Less1Meter;
            case 3:
                return Immediate;
            default:
                return Unlimited;
        }
    }
}
