package com.belnonex.fnets.BEACONETS.Library.receiver.base.auth;

/**
 * 認証エントリ<br>
 * 認証列(12文字の16進文字列)を解析した結果
 */
public class AuthEntry {
    /** 認証列 */
    public String password;
    /** 解析結果が有効か */
    public boolean valid;
    /** フラグ(サブチェック文字が"A"ならtrue) */
    public boolean flag;
    /** 一次ID(会社番号と照合する) */
    public long primaryId;
    /** 二次ID(制御コードと照合する。0はすべてに一致) */
    public long secondaryId;
}
