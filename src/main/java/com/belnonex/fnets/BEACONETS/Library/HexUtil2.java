/*
 * Formatting helpers: format wraps String.format so that a null or malformed pattern gives a
 * string instead of an exception, with a null pattern treated as empty and any RuntimeException
 * turned into an empty result. toHex writes a byte array as uppercase hex through one static
 * buffer that every call clears first.
 */
package com.belnonex.fnets.BEACONETS.Library;

/**
 * 16進文字列などの書式ユーティリティ
 */
public final class HexUtil2 {
    /**
     * 文字列フォーマットクラス
     */
    public static final class StringFormat {
        private static StringBuffer buffer = new StringBuffer();

        /**
         * クラッシュ防止フォーマット
         */
        public static String format(String formatStr, Object... args) {
            try {
                return String.format((formatStr == null) ? "" : formatStr, args);
            } catch (RuntimeException e) {
                Object[] logBytes = {e.getMessage(), formatStr};
                return String.format("", formatStr);
            }
        }

        /**
         * デバッグ &amp; ログ用の16進数フォーマット
         */
        public static String toHex(byte[] bytes) {
            if (bytes == null) return "(null bytes)";
            buffer.delete(0, buffer.length());
            for(byte element : bytes) {
                // Each byte becomes exactly two uppercase digits: a negative byte such as -1 is
                // printed as FF, so 3 bytes always give 6 characters.
                buffer.append(String.format("%02X", element));
            }
            return buffer.toString();
        }
    }
}
