/*
 * Profile 15 keeps the bytes between the common header and the given length without parsing them;
 * make copies that span after checking that length fits both the array and the header.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * プロファイル15 独自のプロファイル
 */
public class ProfileFreeFormat extends Profile {
    /** ヘッダ以降の独自データ */
    byte[] freeFormat;

    public final byte[] getFreeFormat() { return freeFormat; }

    /**
     * プロファイル15 独自データ生成クラス
     */
    public static class Builder {
        public static Profile make(byte[] data, int length) {
            int offset = Profile.LENGTH_HEADER;
            // Null is returned when data is null, when length is past the end of the array, or
            // when length is shorter than the header. A length equal to the header gives an empty
            // array.
            if (data == null || length > data.length || length < offset) {
                return null;
            }
            // ヘッダの後からフッタの前までを、そのまま保持する。
            ProfileFreeFormat profile = new ProfileFreeFormat();
            profile.freeFormat = new byte[length - offset];
            System.arraycopy(data, offset, profile.freeFormat, 0, profile.freeFormat.length);
            return profile;
        }
    }
}
