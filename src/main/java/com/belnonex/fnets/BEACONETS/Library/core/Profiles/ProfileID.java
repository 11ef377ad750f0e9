/*
 * Profile 4 parses a fixed 13-byte record. After the common header come a control address, a
 * distance-constraint byte converted by DistanceConstraint.convert, a measured-power byte and
 * three two-byte identifiers. Any other length gives null.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * プロファイル4 ID
 */
public class ProfileID extends Profile {
    /** 制御アドレス */
    byte controlAddress;
    /** 距離制約 */
    DistanceConstraint distanceConstraint;
    /** 基準電波強度 */
    byte measuredPower;
    /** 識別子1 */
    int identifier1;
    /** 識別子2 */
    int identifier2;
    /** 識別子3 */
    int identifier3;

    public final byte getControlAddress() { return controlAddress; }
    public final DistanceConstraint getDistanceConstraint() { return distanceConstraint; }
    public final byte getMeasuredPower() { return measuredPower; }
    public final int getIdentifier1() { return identifier1; }
    public final int getIdentifier2() { return identifier2; }
    public final int getIdentifier3() { return identifier3; }

    /**
     * プロファイル4 ID生成クラス
     */
    public static class Builder {
        private static final String TAG = "BuilderID";

        public static Profile make(byte[] data, int length) {
            // Only a length of exactly 13 is accepted, and the array must hold at least that many
            // bytes.
            if (length == 13 && data != null && data.length >= length) {
                ProfileID profile = new ProfileID();
                int offset = Profile.LENGTH_HEADER;
                // offset moves forward by one on every read, so these reads must stay in wire
                // order.
                profile.controlAddress = data[offset ++];
                profile.distanceConstraint = DistanceConstraint.convert(data[offset ++]);
                profile.measuredPower = data[offset ++];

                // 各識別子は上位バイト, 下位バイトの順の2バイト値
                profile.identifier1 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
                // Java evaluates the left operand first, so the first offset++ reads the high
                // byte. The masks keep the value unsigned: bytes 0x12 and 0xF0 give 0x1200 | 0xF0
                // = 4848, with no sign extension.
                profile.identifier2 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
                profile.identifier3 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
                return profile;
            } else {
                Object[] logBytes = {data.length, 16};
            }
            return null;
        }
    }
}
