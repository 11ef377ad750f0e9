/*
 * Profile 2 parses a URL record. After the common header come a control address, a distance
 * constraint, a measured power, a one-byte URL length and that many UTF-8 bytes. make returns null
 * when the array or length cannot hold them.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * プロファイル2 URL
 */
public class ProfileURL extends Profile {
    /** 制御アドレス */
    byte controlAddress;
    /** 距離制約 */
    DistanceConstraint distanceConstraint;
    /** 基準電波強度 */
    byte measuredPower;
    /** URL */
    String URL;

    public final String getURL() { return URL; }

    /**
     * プロファイル2 URL生成クラス
     */
    public static class Builder {
        private static final String TAG = "BuilderURL";

        public static Profile make(byte[] data, int length) {
            int offset = Profile.LENGTH_HEADER;
            // Four bytes past the header are needed so that the URL length byte at offset + 3
            // exists.
            if (data == null || length > data.length || length < offset + 4) {
                return null;
            }
            final int length_url = data[offset + 3] & 0xFF; // URL文字数
            // For example, a URL length of 20 needs length to be at least offset + 24; the URL may
            // end exactly at length.
            if (length >= offset + 4 + length_url) {
                ProfileURL profile = new ProfileURL();

                profile.controlAddress = data[offset ++];
                profile.distanceConstraint = DistanceConstraint.convert(data[offset ++]);
                profile.measuredPower = data[offset ++];

                offset ++; // url len
                profile.URL = Profile.parseStringWithBytes(data, offset, length_url, Profile.Encoding.UTF8);
                return profile;
            } else {
                return null;
            }
        }
    }
}
