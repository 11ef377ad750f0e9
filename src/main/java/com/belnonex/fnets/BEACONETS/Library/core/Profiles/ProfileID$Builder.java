package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * プロファイル4 ID生成クラス
 */
public class ProfileID$Builder {
    private static final String TAG = "BuilderID";

    public static Profile make(byte[] data, int length) {
        // The ID profile must be exactly 13 bytes long. The fields read below end at offset 12.
        if (length == 13 && data != null && data.length >= length) {
            ProfileID profile = new ProfileID();
            int offset = Profile.LENGTH_HEADER;
            profile.controlAddress = data[offset ++];
            profile.distanceConstraint = DistanceConstraint.convert(data[offset ++]);
            profile.measuredPower = data[offset ++];

            // 各識別子は上位バイト, 下位バイトの順の2バイト値
            profile.identifier1 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
            // For example, bytes 0x12 and 0x34 give 0x1234 (4660). The masks strip sign extension,
            // so each identifier is in 0 to 65535.
            profile.identifier2 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
            profile.identifier3 = (data[offset ++] << 8) & 0x0000FF00 | data[offset ++] & 0xFF;
            return profile;
        } else {
            Object[] logBytes = {data.length, 16};
        }
        return null;
    }
}
