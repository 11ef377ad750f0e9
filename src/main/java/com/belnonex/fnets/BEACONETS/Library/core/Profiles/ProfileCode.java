/*
 * Maps a one-byte profile type code from a frame to a profile kind. Codes without a known kind map
 * to Unknown, and the raw byte is stored for getUnknownCode.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/**
 * プロファイル種別
 */
public enum ProfileCode {
    /** 制御情報のみ */
    Void,
    /** WiFi接続先のSSID, 暗号化鍵 */
    WLANConnection,
    /** 任意のURL */
    URL,
    /** 任意のメッセージプロファイル */
    Message,
    /** 識別用のID値 */
    ID,
    /** 独自のプロファイル */
    FreeFormat,
    /** 未知のプロファイル */
    Unknown;

    /**
     * byteからのキャストメソッド
     */
    public static ProfileCode convert(byte bCode) {
        // Known codes are 0 to 4 and 15, and every other value, such as 7, takes the default
        // branch.
        switch (bCode) {
            case 0:
                return Void;
            case 1:
                return WLANConnection;
            case 2:
                return URL;
            case 3:
                return Message;
            case 4:
                return ID;
            case 15:
                return FreeFormat;
            default:
                ProfileCode profile = Unknown;
                profile.unknownCode = bCode;
                return profile;
        }
    }

    /**
     * 未解釈のプロファイルコード
     */
    private short unknownCode = -1;
    public final short getUnknownCode() { return unknownCode; }
}
