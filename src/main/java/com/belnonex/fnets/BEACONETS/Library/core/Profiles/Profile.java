/*
 * Base profile type with a helper that decodes a slice of a byte buffer as ASCII or UTF-8 text.
 * Builder makes the plain control-only profile. Encoding turns the enum choice into the charset
 * name that the String constructor needs.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

import com.belnonex.fnets.BEACONETS.Library.HexUtil2.StringFormat;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * プロファイル基底クラス
 */
public class Profile implements Serializable {

    public static final int LENGTH_HEADER = 3;
    public static final int LENGTH_FOOTER = 3;

    /**
     * 指定位置のバイト列を指定エンコーディングで文字列に変換する
     */
    static String parseStringWithBytes(byte[] data, int offset, int length, Encoding encoding) {
        // An empty buffer or a zero length yields an empty string without copying. Otherwise a
        // negative length fails at the array allocation, and an offset plus length past the end
        // makes System.arraycopy throw IndexOutOfBoundsException.
        if (data.length == 0 || length == 0) {
            return "";
        }

        byte[] work = new byte[length];
        System.arraycopy(data, offset, work, 0, length);
        try {
            String result = new String(work, encoding.toEncodingMethod());
            Object[] logBytes = {StringFormat.toHex(work), result};
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A charset name the platform rejects also ends here with an empty string.
        return "";
    }

    @Override
    public String toString() {
        return String.format("<Profile>");
    }

    /**
     * プロファイル0 制御情報のみの生成クラス
     */
    public static class Builder {
        public static Profile make() {
            return new Profile();
        }
    }

    /**
     * 文字コード
     */
    public enum Encoding {
        /** 半角英数字記号 */
        ASCII,
        /** 文字コード(Unicode) */
        UTF8;

        /**
         * エンコーディングキャストメソッド
         */
        public final String toEncodingMethod() {
            switch (this) {
                case ASCII:
                default:
                    return "ASCII";
                case UTF8:
                    return "UTF-8";
            }
        }
    }
}
