package jp.co.quarenia.android.baasatrakuza.core;

import java.net.HttpURLConnection;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * HTTPレスポンス、レスポンスコード、レスポンスメッセージを格納する
 */
public class RKZResponseStatus extends Exception {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1169518181518L;
    /** 正常終了：HTTPステータスコード "200" */
    public static final String SUCCESS_CODE_HTTP = String.valueOf(HttpURLConnection.HTTP_OK);
    /** 正常終了：ユーザステータスコード "1001" */
    public static final String SUCCESS_CODE_API = "1001";
    /** 正常終了：ユーザメッセージ  "正常終了" */
    public static final String SUCCESS_MESSAGE_API = "正常終了";
    /** エラー：HTTPエラー ステータスコード "011" */
    public static final String ERROR_CODE_HTTP = "011";
    /** エラー：HTTPエラー ユーザメッセージ  "HTTPエラー" */
    public static final String ERROR_MESSAGE_HTTP = "HTTPエラー";
    /** エラー：SDKエラー ステータスコード "5011" */
    public static final String ERROR_CODE_NATIVE = "5011";
    /** エラー：SDKエラー ユーザメッセージ  "SDKエラー" */
    public static final String ERROR_MESSAGE_NATIVE = "SDKエラー";
    /** エラー：ハンドラ未初期化エラー ステータスコード "9012" */
    public static final String ERROR_CODE_UNINITIALIZED = "9012";
    /** エラー：ハンドラ未初期化エラー ユーザメッセージ  "RKZClient初期化エラー" */
    public static final String ERROR_MESSAGE_UNINITIALIZED = "RKZClient初期化エラー";
    /** エラー：API処理順序エラー 内部ステータスコード "9011" */
    public static final String ERROR_CODE_WRONG_PROCCESS = "9011";
    /** エラー：API処理順序エラー ユーザメッセージ  "API整合性エラー" */
    public static final String ERROR_MESSAGE_WRONG_PROCCESS = "API整合性エラー";
    /** エラー：値チェックエラー ステータスコード "9020" */
    public static final String ERROR_CODE_VALIDATE = "9020";
    /** エラー：クラスキャストエラー ステータスコード "9021" */
    public static final String ERROR_CODE_CLASS = "9021";

    /** エラー：初期化に失敗しました。 */
    public static final String ERROR_MESSAGE_INITIALIZE = "初期化に失敗しました。";
    /** エラー：テナントID Null エラー[内部] */
    public static final String MESSAGE_NO_TENANT_ID = "テナントIDがありません";
    /** エラー：言語情報 Null エラー[内部] */
    public static final String MESSAGE_NO_LOCALE = "言語情報がありません";
    /** エラー：ユーザアクセストークン Null エラー[内部] */
    public static final String MESSAGE_NO_USER_ACCESS_TOKEN = "ユーザアクセストークンがありません。";
    /** エラー：顧客情報 Null エラー[内部] */
    public static final String MESSAGE_NO_USER_MODEL = "顧客情報がありません。";
    /** エラー：顧客中分類情報 Null エラー[内部] */
    public static final String MESSAGE_NO_USER_MIDDLE_CLASS_MODEL = "顧客中分類情報がありません。";
    /** エラー：顧客番号 Null エラー[内部] */
    public static final String MESSAGE_NO_USER_LOGIN_ID = "顧客番号がありません。";
    /** エラー：パスワード Null エラー[内部] */
    public static final String MESSAGE_NO_USER_PASSWORD = "パスワードがありません。";
    /** エラー：顧客中分類コード Null エラー[内部] */
    public static final String MESSAGE_NO_USER_MIDDLE_CLASS_CATEGORY_CD = "顧客中分類コードがありません。";
    /** エラー：イベント エントリー情報 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_ENTRY_MODEL = "イベントエントリー情報がありません。";
    /** エラー：コード Null エラー[内部] */
    public static final String MESSAGE_NO_CODE = "コードがありません。";
    /** エラー：名称 Null エラー[内部] */
    public static final String MESSAGE_NO_NAME = "名称がありません。";
    /** エラー：エントリー番号 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_ENTRY_NO = "イベントデータのエントリー番号がありません。";
    /** エラー：イベント番号 Null エラー[内部] */
    public static final String MESSAGE_NO_ITEM_NO = "イベント番号がありません。";
    /** エラー：アンケート番号 Null エラー[内部] */
    public static final String MESSAGE_NO_SURVEY_ITEM_NO = "アンケート番号がありません。";
    /** エラー：イベント大分類コード Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_HIGH_CATEGORY_CODE = "イベント大分類コードがありません。";
    /** エラー：イベント中分類コード Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_CODE = "イベント中分類コードがありません。";
    /** エラー：イベント情報 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_MODEL = "イベント情報がありません。";
    /** エラー：イベント中分類 名称 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_NAME = "イベント中分類名称がありません。";
    /** エラー：イベント中分類情報 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_MIDDLE_CATEGORY_MODEL = "イベント中分類情報がありません。";
    /** エラー：日付データ Null エラー[内部] */
    public static final String MESSAGE_NO_DATE = "日付データがありません。";
    /** エラー：マイクーポンコード Null エラー[内部] */
    public static final String MESSAGE_NO_MY_COUPON_CODE = "マイクーポンコードがありません。";
    /** エラー：マイクーポン情報 Null エラー[内部] */
    public static final String MESSAGE_NO_MY_COUPON_MODEL = "マイクーポン情報がありません。";
    /** エラー：クーポン大分類コード Null エラー[内部] */
    public static final String MESSAGE_NO_COUPON_HIGH_CATEGORY_CODE = "クーポン大分類コードがありません。";
    /** エラー：クーポン中分類コード Null エラー[内部] */
    public static final String MESSAGE_NO_COUPON_MIDDLE_CATEGORY_CODE = "クーポン中分類コードがありません。";
    /** エラー：クーポンコード Null エラー[内部] */
    public static final String MESSAGE_NO_COUPON_CODE = "クーポンコードがありません。";
    /** エラー：クーポン中分類部 名称 Null エラー[内部] */
    public static final String MESSAGE_NO_COUPON_MODDLE_CATEGORY_NAME = "クーポン中分類名称がありません。";
    /** エラー：クーポン中分類情報 Null エラー[内部] */
    public static final String MESSAGE_NO_COUPON_MIDDLE_CATEGORY_MODEL = "クーポン中分類情報がありません。";
    /** エラー：アンケートURL Null エラー[内部] */
    public static final String MESSAGE_NO_SURVEY_URL = "アンケート回答URLがありません。";
    /** エラー：交換枚数 不正エラー[内部] */
    public static final String MESSAGE_INVALID_COUPON_QUANTITY = "交換枚数は1以上の値にしてください。";
    /** エラー：追加ポイント数 Null エラー[内部] */
    public static final String MESSAGE_NO_ADD_POINT = "追加するポイント数がありません。";
    /** エラー：コンタクトデータ Null エラー[内部] */
    public static final String MESSAGE_NO_CONTACT_DATA = "コンタクトデータがありません";
    /** エラー：AUTHORIZEクライアントキー[内部] */
    public static final String MESSAGE_INVALID_CLIENT_KEY = "テナント認証キーが正しくありません。";
    /** エラー：ニュースID Null エラー[内部] */
    public static final String MESSAGE_NO_NEWS_ID = "ニュースIdがありません。";
    /** エラー：スポットID Null エラー[内部] */
    public static final String MESSAGE_NO_SPOT_ID = "スポットIDがありません";
    /** エラー：ユーザ情報更新エラー[内部] */
    public static final String MESSAGE_NOT_SAVE_LOCALE = "ユーザーアクセストークンが指定されていないため、ユーザー情報の更新は行われませんでした";
    /** エラー：不正なlimit値[内部] */
    public static final String MESSAGE_ILLEGAL_NEWS_LIMIT = "limitは０以上の値を設定してください。";
    /** エラー：不正な更新日付フォーマット[内部] */
    public static final String MESSAGE_ILLEGAL_FORMAT_EVENT_UPDATE_DTE = "イベントデータの更新日付が指定されたフォーマットではありません。";
    /** エラー：更新日付 Null エラー[内部] */
    public static final String MESSAGE_NO_EVENT_UPDATE_DTE = "イベントデータの更新日付が空です。";
    /** エラー：運営テナントID Null エラー[内部] */
    public static final String MESSAGE_NO_OPERATION_TENANT_ID = "運営テナントIDがありません。";
    /** エラー：ビーコンId Null エラー[内部] */
    public static final String MESSAGE_NO_BEACON_ID = "ビーコンIdがありません。";
    /** エラー：PUSH通知デバイストークン Null エラー[内部] */
    public static final String MESSAGE_NO_PUSH_DEVICE_TOKEN = "Push通知デバイストークンがありません。";
    /** エラー：不正な検索条件 */
    public static final String MESSAGE_ILLEGAL_TYPE_SEARCH_CONDITION = "リストにRKZApiSearchConditionではない型が入っているため、処理に失敗しました。";
    /** エラー：不正なソート条件 */
    public static final String MESSAGE_ILLEGAL_TYPE_SORT_CONDITION = "リストにRKZApiSortConditionではない型が入っているため、処理に失敗しました。";
    /** エラー：ファイルアップロード時のストリームエラー */
    public static final String ERROR_MESSAGE_FILE_UPLOAD_IOE = "アップロードファイルの添付処理に失敗しました。";
    /** エラー：スタンプラリー ID Null エラー[内部] */
    public static final String MESSAGE_NO_STAMP_RALLY_ID = "スタンプラリーIDがありません";
    /** エラー：汎用テーブル情報 Null エラー[内部] */
    public static final String MESSAGE_NO_RKZ_TABLE_DATA_MODEL = "汎用テーブル情報がありません。";
    /** エラー：汎用テーブル テーブル名 Null エラー[内部] */
    public static final String MESSAGE_NO_TABLE_NAME = "テーブル名がありません。";
    /** エラー：RKZWebViewClient Null エラー[内部] */
    public static final String MESSAGE_NO_RKZ_WEB_VIEW_CLIENT = "RKZWebViewClientオブジェクトがありません。";

    /** HTTPレスポンスステータスコード */
    private String statusCode;
    /** HTTPレスポンスエラーメッセージ */
    private String message;

    /**
     * コンストラクタ
     * 
     * @param statusCode
     * @param message
     */
    public RKZResponseStatus(String statusCode, String message) {
        // The code is stored as a string, not an int, so one field can hold both HTTP codes like
        // "200" and SDK/API codes like "1001" or "011". Keeping the leading zero of "011" depends
        // on this. No validation is done, so null or empty values are accepted and only show up
        // later as isSuccess returning false.
        this.statusCode = statusCode;
        // The message field shadows Throwable's detail message instead of being passed to super.
        // Both fields are assigned once here and have no setters, so a status object keeps its
        // code and message for its whole life.
        this.message = message;
    }

    /**
     * 成功時のエラーコードの場合にtrueを返す
     */
    public boolean isSuccess() {
        // Success means the status code equals SUCCESS_CODE_API ("1001"), the API-level code, not
        // SUCCESS_CODE_HTTP ("200"). A status built from a plain HTTP 200 therefore reports false
        // here. A null or empty code also reports false, so the empty check comes first and equals
        // is never called on null.
        return !StringUtil.isEmpty(this.statusCode) && statusCode.equals(SUCCESS_CODE_API);
    }

    /**
     * HTTPレスポンスステータスコードゲッタ
     * 
     * @return HTTPレスポンスステータスコード
     */
    public String getStatusCode() {
        // This returns the raw code given to the constructor and may be null. Compare it against
        // the code constants in this class with String.equals, because the codes are strings and
        // may have leading zeros.
        return statusCode;
    }

    /**
     * エラーメッセージゲッタ
     * 
     * @return エラーメッセージ
     */
    @Override
    public String getMessage() {
        // This overrides Throwable.getMessage and returns only the field set in the constructor.
        // The superclass constructor is never given the message, so Throwable's own detail message
        // stays null. Anything that reads the message through getMessage, toString or a logged
        // stack trace sees this value, which may be null if the caller passed null.
        return message;
    }
}
