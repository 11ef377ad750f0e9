package jp.co.quarenia.android.baasatrakuza;

/**
 * クライアントSDK用IDまたは実行用シーケンス
 *
 */
class Define {
    // テスト用テナントキー
    static String TEST_TENANT_KEY = "YOUR_TENANT_KEY" ;

    // テスト用ユーザーNo.
    static String TEST_USER_NO = "APP00002";

    // テスト用ユーザーID
    /** 型：String 型 / 必須：必須項目 / 説明：マイクーポンを使用するユーザーのID */
    static String TEST_USER_ID = "200020000000001";

    /** テスト用のコード */
    static String TEST_CODE = "0001";
}
