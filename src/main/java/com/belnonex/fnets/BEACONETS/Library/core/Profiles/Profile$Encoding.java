package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * 文字コード
 */
public enum Profile$Encoding {
    /** 半角英数字記号 */
    ASCII,
    /** 文字コード(Unicode) */
    UTF8;

    /**
     * エンコーディングキャストメソッド
     */
    public final String toEncodingMethod() {
        // The results are standard Java charset names. Any constant without its own case decodes
        // as ASCII.
        switch (this) {
            case ASCII:
            default:
                return "ASCII";
            case UTF8:
                return "UTF-8";
        }
    }
}
