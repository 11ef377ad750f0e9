package jp.co.quarenia.android.baasatrakuza.util;

/**
 * 文字列に関する便利メソッドを網羅したクラス
 */
public class StringUtil {

    /** ONフラグ */
    private static final String FLG_ON = "1";
    /** OFFフラグ */
    private static final String FLG_OFF = "0";

    /**
     * Constructor
     */
    private StringUtil(){}

    /**
     * 文字列が空かどうかを判定します。<br>
     * null、空文字、String.valueOf(null) による文字列 "null" を空とします。
     * @param str 文字列
     * @return 空の場合は true
     */
    public static boolean isEmpty(String str) {
        // The text "null" also counts as empty, so a value that went through String.valueOf(null)
        // is treated as missing.
        return str == null || str.length() == 0 || str.equals("null");
    }

    /**
     * フラグ文字列（"1" / "0"）を Boolean に変換します。<br>
     * @param str フラグ文字列
     * @return "1"、"true" は true、"0"、"false" は false、それ以外は null
     */
    public static Boolean parseBoolean(String str) {
        if (isEmpty(str)) {
            return null;
        }
        // "1" and "0" must match exactly, while "true" and "false" ignore case: "TRUE" gives true,
        // but " 1" with a space gives null.
        if (str.equals(FLG_ON) || str.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (str.equals(FLG_OFF) || str.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * 文字列を Integer に変換します。<br>
     * @param str 数値文字列
     * @return 変換できない場合は null
     */
    public static Integer parseInteger(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            // trim lets " 42 " parse to 42. Anything else unparsable, including an overflow such
            // as "2147483648", yields null instead of throwing.
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Integer を文字列に変換します。<br>
     * @param value 数値
     * @return null の場合は null
     */
    public static String parseString(Integer value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Boolean をフラグ文字列（"1" / "0"）に変換します。<br>
     * @param value フラグ
     * @return null の場合は null
     */
    public static String parseString(Boolean value) {
        if (value == null) {
            return null;
        }
        // Writes "1" or "0", which parseBoolean reads back to the same value.
        return value ? FLG_ON : FLG_OFF;
    }
}
