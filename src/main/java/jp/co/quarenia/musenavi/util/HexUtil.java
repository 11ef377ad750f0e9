/*
 * Converts between hex strings and byte arrays, two characters per byte. Null or empty input gives
 * an empty array or empty string instead of throwing.
 */
package jp.co.quarenia.musenavi.util;

/**
 * Hex文字列⇔バイト配列 の変換クラス
 */
public class HexUtil {
    /**
     * Hex文字列をバイト配列に変換する
     *
     * @param hexStr Hex文字列
     * @return バイト配列
     */
    public static byte[] str2Byte(String hexStr) {
        byte[] ret;

        if (hexStr == null || hexStr.length() == 0) {
            ret = new byte[0];
        } else {
            // Odd-length input ignores the last character: "ABC" becomes one byte from "AB". A
            // non-hex pair throws NumberFormatException.
            ret = new byte[hexStr.length() / 2];
            for (int i = 0; i < ret.length; i++) {
                // parseInt gives 0-255, and the byte cast wraps values above 127: "FF" becomes 255
                // and is stored as -1.
                ret[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, (i + 1) * 2), 16);
            }
        }

        return ret;
    }

    /**
     * バイト配列をHex文字列に変換する
     *
     * @param bytes バイト配列
     * @return Hex文字列
     */
    public static String byte2Str(byte[] bytes) {
        String ret;

        if (bytes == null || bytes.length == 0) {
            ret = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (byte b : bytes) {
                // %02X prints each byte as two uppercase digits, with negative bytes shown
                // unsigned, so -1 becomes "FF" and 10 becomes "0A".
                stringBuilder.append(String.format("%02X", b));
            }

            ret = stringBuilder.toString();
        }

        return ret;
    }
}
