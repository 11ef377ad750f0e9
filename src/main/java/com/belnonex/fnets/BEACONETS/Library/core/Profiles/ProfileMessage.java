/*
 * Profile 3 parses a message. After the common header come a control address, a
 * distance-constraint byte, a measured-power byte, then a one-byte title length with its UTF-8
 * title, then a one-byte body length with its UTF-8 body. make checks each length byte, and the
 * text it announces, against length before reading anything, and returns null if any part does not
 * fit.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.HexUtil2.StringFormat;

/**
 * プロファイル3 メッセージ
 */
public class ProfileMessage extends Profile {
    /** 制御アドレス */
    byte controlAddress;
    /** 距離制約 */
    DistanceConstraint distanceConstraint;
    /** 基準電波強度 */
    byte measuredPower;
    /** タイトル */
    String title;
    /** 本文 */
    String body;

    public final String getTitle() { return title; }
    public final String getBody() { return body; }

    /**
     * プロファイル3 メッセージ生成クラス
     */
    public static class Builder {
        private static final String TAG = "BuilderMessage";

        public static Profile make(byte[] data, int length) {
            int offset = Profile.LENGTH_HEADER;
            // At least four bytes past the header are needed so that the title length byte at
            // offset + 3 can be read.
            if (data == null || length > data.length || length < offset + 4) {
                return null;
            }
            final int length_title = data[offset + 3] & 0xFF;           // タイトル文字数
            final int totalLengthA = offset + 4 + length_title;         // タイトルまでの全データ長
            { Object[] logBytes = {StringFormat.toHex(data)}; }
            { Object[] logBytes = {length, totalLengthA, length >= totalLengthA}; }
            // Strictly greater, so the body length byte, which comes right after the title, lies
            // inside length.
            if (length > totalLengthA) {
                final int length_body = data[offset + 4 + length_title] & 0xFF; // 本文文字数
                // For example, a title of 5 and a body of 10 give offset + 4 + 5 + 1 + 10 = offset
                // + 20 as the minimum length.
                final int totalLengthB = offset + 4 + length_title + 1 + length_body; // 本文までの全データ長
                { Object[] logBytes = {length, totalLengthB, length >= totalLengthB}; }
                // Using >= lets the body end exactly at length; a zero body length is accepted.
                if (length >= totalLengthB) {
                    ProfileMessage profile = new ProfileMessage();

                    // From here offset is advanced field by field; the checks above used fixed
                    // positions from the header end.
                    profile.controlAddress = data[offset ++];
                    profile.distanceConstraint = DistanceConstraint.convert(data[offset ++]);
                    profile.measuredPower = data[offset ++];

                    offset ++; // title len
                    profile.title = Profile.parseStringWithBytes(data, offset, length_title, Profile.Encoding.UTF8);
                    offset += length_title;

                    offset ++; // body len
                    profile.body = Profile.parseStringWithBytes(data, offset, length_body, Profile.Encoding.UTF8);
                    return profile;
                }
            }
            return null;
        }
    }
}
