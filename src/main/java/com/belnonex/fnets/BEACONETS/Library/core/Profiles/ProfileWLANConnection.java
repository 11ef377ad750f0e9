/*
 * Profile 1 parses WLAN connection data. After the common header come a control address, a
 * distance constraint, a measured power, then three length-prefixed strings: an SSID in UTF-8, a
 * security key in ASCII and a URL in UTF-8. The position of each later length byte depends on the
 * earlier lengths, so make checks the chain one step at a time and returns null as soon as a part
 * does not fit.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.HexUtil2.StringFormat;

/**
 * プロファイル1 WLAN接続情報
 */
public class ProfileWLANConnection extends Profile {
    /** 制御アドレス */
    byte controlAddress;
    /** 距離制約 */
    DistanceConstraint distanceConstraint;
    /** 基準電波強度 */
    byte measuredPower;
    /** SSID */
    String SSID;
    /** 暗号化鍵 */
    String securityKey;
    /** URL */
    String URL;

    public final String getSSID() { return SSID; }
    public final String getSecurityKey() { return securityKey; }
    public final String getURL() { return URL; }

    /**
     * プロファイル1 WLAN接続情報生成クラス
     */
    public static class Builder {
        private static final String TAG = "BuilderWLANConnection";

        public static Profile make(byte[] data, int length) {
            { Object[] logBytes = {StringFormat.toHex(data)}; }
            int offset = Profile.LENGTH_HEADER;
            // Null is returned for a null array, for a length past its end, or for a length too
            // short to hold the three fixed bytes and the SSID length byte.
            if (data == null || length > data.length || length < offset + 4) {
                return null;
            }
            final int length_SSID = data[offset + 3] & 0xFF;            // SSID文字数
            final int totalLengthA = offset + 4 + length_SSID;          // SSIDまでの全データ長
            { Object[] logBytes = {length, totalLengthA}; }
            // Strictly greater, so the key length byte right after the SSID lies inside length.
            if (length > totalLengthA) {
                final int length_key = data[offset + 4 + length_SSID] & 0xFF;   // 暗号鍵文字数
                final int totalLengthB = offset + 4 + length_SSID + 1 + length_key; // 暗号鍵までの全データ長
                { Object[] logBytes = {length, totalLengthB}; }
                // Again strictly greater, so the URL length byte right after the key lies inside
                // length.
                if (length > totalLengthB) {
                    final int length_URL = data[offset + 4 + length_SSID + 1 + length_key] & 0xFF;
                    // For example, with SSID 8, key 12 and URL 0: totalLengthC = offset + 4 + 8 +
                    // 1 + 12 + 1 + 0 = offset + 26.
                    final int totalLengthC = offset + 4 + length_SSID + 1 + length_key + 1 + length_URL;
                    { Object[] logBytes = {length, totalLengthC}; }
                    // Using >= lets the URL end exactly at length, so an empty URL is accepted.
                    if (length >= totalLengthC) {
                        ProfileWLANConnection profile = new ProfileWLANConnection();
                        // offset_field walks the fields in wire order, stepping over each length
                        // byte before reading the text that byte counts.
                        int offset_field = offset;

                        profile.controlAddress = data[offset_field ++];
                        profile.distanceConstraint = DistanceConstraint.convert(data[offset_field ++]);
                        profile.measuredPower = data[offset_field ++];

                        offset_field ++; // SSID len
                        profile.SSID = Profile.parseStringWithBytes(data, offset_field, length_SSID, Profile.Encoding.UTF8);
                        offset_field += length_SSID;

                        offset_field ++; // key len
                        // The key is decoded as ASCII, unlike the SSID and the URL.
                        profile.securityKey = Profile.parseStringWithBytes(data, offset_field, length_key, Profile.Encoding.ASCII);
                        offset_field += length_key;

                        offset_field ++; // url len
                        profile.URL = Profile.parseStringWithBytes(data, offset_field, length_URL, Profile.Encoding.UTF8);
                        return profile;
                    }
                }
            }
            return null;
        }
    }
}
