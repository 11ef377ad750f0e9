/*
 * Persists the app's settings, tokens, IDs, URLs and flags as single values in the application's
 * default SharedPreferences, each under its own key constant. Every getter opens the preferences
 * through the application context and returns a typed default when the key is absent: false for
 * flags, -1 for the check-in expiration time, an empty string for the DB key, registration ID and
 * app version, and null for all other strings. Every setter opens a fresh editor, puts one value
 * and commits it at once, so two settings are never written together as one unit. Only the DB key
 * is transformed: setDBKey encrypts it through AndroidKeyStoreManager and stores it as text via
 * HexUtil, and getDBKey runs those steps in reverse.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    /**
     * These strings are the names the values are stored under in the preference file, so changing
     * one makes data saved under the old name unreachable. Each key must always be written and
     * read with the same type, because SharedPreferences throws ClassCastException when a getter
     * of one type meets a value stored as another.
     */
    public static final String DB_KEY = "dbKey";
    public static final String APP_VERSION_KEY = "appVersion";
    public static final String AGREE_FLAG_KEY = "agreeFlg";
    public static final String LISTENING_FLG_KEY = "listeningFlg";
    public static final String DOWNLOADED_FLG_KEY = "downloadedFlg";
    public static final String QUESTIONNAIRE_FLG_KEY = "questionnaireFlg";
    public static final String REGIST_USER_ACCESS_TOKEN_KEY = "accessToken";
    public static final String REGISTRATION_ID_KEY = "registrationId";
    public static final String LANGUAGE_ID_KEY = "languageId";
    public static final String MULTI_LANGUAGE_FLG_KEY = "multiLanguageFlg";
    /**
     * The value under this key is written and read as a long through putLong and getLong, never as
     * a string.
     */
    public static final String CHECK_IN_EXPIRATION_DATE = "check_in_expiration_time";
    public static final String TICKET_API_TOKEN_KEY = "ticketApiToken";
    public static final String SAAS_API_URL = "saasApiUrl";
    public static final String SAAS_API_TENANT_ID = "saasApiTenantId";
    public static final String APP_TENANT_ID = "appTenantId";
    public static final String APP_BASE_URL = "appBaseUrl";
    public static final String CDN_BASE_URL = "cdnBaseUrl";
    public static final String GROUP_ID_KEY = "group";
    public static final String ROUTE_ID_KEY = "route";
    public static final String CONTENT_UPDATE_DATE_AND_TIME_KEY = "content_update_date_and_time";
    public static final String DOWNLOAD_SKIP_FLG_KEY = "downloadSkipFlg";
    public static final String QR_CODE_READ_DATE = "qr_code_read_date";

    /**
     * デフォルト値設定定義
     */
    public static final int CHECK_IN_EXPIRATION_DATE_DEF_VALUE = -1;
    /**
     * getLanguageId returns null rather than this value when nothing is stored, so a caller that
     * wants this fallback applies it itself.
     */
    public static final String LANGUAGE_ID_DEF_VALUE = "ja";


    /**
     * Instances are not needed because all state lives in the preference file and every accessor
     * is static.
     */
    private PreferenceUtil() {
    }

    /**
     * Resolving through the application context makes every accessor reach the same default
     * preference file, whichever Activity or Service passes its context in, and the returned
     * object is not tied to that component.
     */
    private static SharedPreferences getDefaultSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Each call returns a new editor, so a setter's edit holds only its own key and other pending
     * edits do not go into its commit.
     */
    private static SharedPreferences.Editor getDefaultSharedPreferenceEditor(Context context) {
        return getDefaultSharedPreference(context).edit();
    }

    /**
     * Returns the stored DB key as plain text, or an empty string when none has been saved.
     */
    public static String getDBKey(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        final String encryptedStr = pref.getString(DB_KEY, "");
        // An absent key comes back as the empty default, so before the first setDBKey the method
        // returns "" without calling the key store at all.
        if (encryptedStr.length() == 0) {
            return "";
        }

        // HexUtil.str2Byte turns the stored text back into bytes before decrypt, the reverse of
        // setDBKey; the resulting bytes become a String with the platform default charset, the
        // same charset getBytes uses when storing.
        return new String(AndroidKeyStoreManager.getInstance(context).decrypt(HexUtil.str2Byte(encryptedStr)));
    }

    /**
     * A null dbKey throws NullPointerException at getBytes before anything is written; a new key
     * replaces any earlier one.
     */
    public static void setDBKey(Context context, String dbKey) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        // Preferences cannot hold raw bytes, so the encrypted bytes are turned into a string with
        // HexUtil.byte2Str before being stored.
        final String encryptedStr = HexUtil.byte2Str(AndroidKeyStoreManager.getInstance(context).encrypt(dbKey.getBytes()));
        editor.putString(DB_KEY, encryptedStr);
        // commit writes to disk on the calling thread before returning, and every setter below
        // does the same, so a value is on disk as soon as its setter returns.
        editor.commit();
    }

    public static String getRegistUserAccessToken(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null means no token has been stored yet.
        return pref.getString(REGIST_USER_ACCESS_TOKEN_KEY, null);
    }

    public static void setRegistUserAccessToken(Context context, String token) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        // Storing null through putString removes the key, so the getter then returns its default
        // again; this holds for every string setter here.
        editor.putString(REGIST_USER_ACCESS_TOKEN_KEY, token);
        editor.commit();
    }

    public static String getRegistrationId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Unlike most string getters here, an unset registration ID comes back as an empty string,
        // not null.
        return pref.getString(REGISTRATION_ID_KEY, "");
    }

    public static void setRegistrationId(Context context, String value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(REGISTRATION_ID_KEY, value);
        editor.commit();
    }

    public static String getAppVersion(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Before any version has been saved this returns an empty string, which never equals a
        // real version text.
        return pref.getString(APP_VERSION_KEY, "");
    }

    public static void setAppVersion(Context context, String value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_VERSION_KEY, value);
        editor.commit();
    }

    public static boolean getAgreeFlg(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // All boolean flags in this class default to false, so a flag stays off until its setter
        // stores true.
        return pref.getBoolean(AGREE_FLAG_KEY, false);
    }

    public static void setAgreeFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(AGREE_FLAG_KEY, flg);
        editor.commit();
    }

    public static boolean getListeningFlg(Context context){
        final SharedPreferences pref = getDefaultSharedPreference(context);
        return pref.getBoolean(LISTENING_FLG_KEY, false);
    }

    public static void setListeningFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(LISTENING_FLG_KEY, flg);
        editor.commit();
    }

    public static boolean getDownloadedFlg(Context context){
        final SharedPreferences pref = getDefaultSharedPreference(context);
        return pref.getBoolean(DOWNLOADED_FLG_KEY, false);
    }

    public static void setDownloadedFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(DOWNLOADED_FLG_KEY, flg);
        editor.commit();
    }

    public static boolean getQuestionnaireFlg(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        return pref.getBoolean(QUESTIONNAIRE_FLG_KEY, false);
    }

    public static void setQuestionnaireFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(QUESTIONNAIRE_FLG_KEY, flg);
        editor.commit();
    }

    public static String getLanguageId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Returns null, not LANGUAGE_ID_DEF_VALUE, when no language has been chosen.
        return pref.getString(LANGUAGE_ID_KEY, null);
    }

    public static void setLanguageId(Context context, String value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(LANGUAGE_ID_KEY, value);
        editor.commit();
    }

    public static boolean getMultiLanguageFlg(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        return pref.getBoolean(MULTI_LANGUAGE_FLG_KEY, false);
    }

    public static void setMultiLanguageFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(MULTI_LANGUAGE_FLG_KEY, flg);
        editor.commit();
    }

    public static long getCheckInExpirationTime(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The int default -1 is widened to long, so an unset expiration time reads as -1L.
        return pref.getLong(CHECK_IN_EXPIRATION_DATE, CHECK_IN_EXPIRATION_DATE_DEF_VALUE);
    }

    public static void setCheckInExpirationTime(Context context, long value) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putLong(CHECK_IN_EXPIRATION_DATE, value);
        editor.commit();
    }

    public static String getTicketApiToken(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null means no token has been stored yet.
        return pref.getString(TICKET_API_TOKEN_KEY, null);
    }

    public static void setTicketApiToken(Context context, String token) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(TICKET_API_TOKEN_KEY, token);
        editor.commit();
    }

    /**
     * LME SaasApiのbaseURLを取得する
     * @param context コンテキスト
     * @return URL
     */
    public static String getSaasApiUrl(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The URL is returned exactly as stored; null when none has been set.
        return pref.getString(SAAS_API_URL, null);
    }

    /**
     * LME SaasApiのbaseURLを設定する
     * @param context コンテキスト
     * @param saasApiUrl URL
     */
    public static void setSaasApiUrl(Context context, String saasApiUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(SAAS_API_URL, saasApiUrl);
        editor.commit();
    }

    /**
     * LME SaasApiのテナントIDを取得する
     * @param context コンテキスト
     * @return テナントID
     */
    public static String getSaasApiTenantId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null when no tenant ID has been stored.
        return pref.getString(SAAS_API_TENANT_ID, null);
    }

    /**
     * LME SaasApiのテナントIDのを設定する
     * @param context コンテキスト
     * @param tenantId テナントID
     */
    public static void setSaasApiTenantId(Context context, String tenantId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(SAAS_API_TENANT_ID, tenantId);
        editor.commit();
    }

    /**
     * アプリのテナントIDを取得する
     * @param context コンテキスト
     * @return テナントID
     */
    public static String getAppTenantId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null when no tenant ID has been stored.
        return pref.getString(APP_TENANT_ID, null);
    }

    /**
     * アプリのテナントIDのを設定する
     * @param context コンテキスト
     * @param tenantId テナントID
     */
    public static void setAppTenantId(Context context, String tenantId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_TENANT_ID, tenantId);
        editor.commit();
    }

    /**
     * アプリのbaseURLを取得する
     * @param context コンテキスト
     * @return URL
     */
    public static String getAppBaseUrl(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The URL is returned exactly as stored; null when none has been set.
        return pref.getString(APP_BASE_URL, null);
    }

    /**
     * アプリのbaseURLを設定する
     * @param context コンテキスト
     * @param appBaseUrl URL
     */
    public static void setAppBaseUrl(Context context, String appBaseUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(APP_BASE_URL, appBaseUrl);
        editor.commit();
    }

    /**
     * CDNのbaseURLを取得する
     * @param context コンテキスト
     * @return URL
     */
    public static String getCdnBaseUrl(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The URL is returned exactly as stored; null when none has been set.
        return pref.getString(CDN_BASE_URL, null);
    }

    /**
     * CDNのbaseURLを設定する
     * @param context コンテキスト
     * @param cdnBaseUrl URL
     */
    public static void setCdnBaseUrl(Context context, String cdnBaseUrl) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(CDN_BASE_URL, cdnBaseUrl);
        editor.commit();
    }

    /**
     * 回遊グループIDを取得する
     * @param context コンテキスト
     * @return グループID
     */
    public static String getGroupId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null when no group has been stored.
        return pref.getString(GROUP_ID_KEY, null);
    }

    /**
     * 回遊グループIDのを設定する
     * @param context コンテキスト
     * @param groupId グループID
     */
    public static void setGroupId(Context context, String groupId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(GROUP_ID_KEY, groupId);
        editor.commit();
    }

    /**
     * 回遊ルートIDを取得する
     * @param context コンテキスト
     * @return ルートID
     */
    public static String getRouteId(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Null when no route has been stored.
        return pref.getString(ROUTE_ID_KEY, null);
    }

    /**
     * 回遊ルートIDのを設定する
     * @param context コンテキスト
     * @param routeId ルートID
     */
    public static void setRouteId(Context context, String routeId) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(ROUTE_ID_KEY, routeId);
        editor.commit();
    }

    public static String getContentUpdateDateAndTime(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The date and time are kept as the caller's string with no parsing or format check; null
        // when unset.
        return pref.getString(CONTENT_UPDATE_DATE_AND_TIME_KEY, null);
    }

    public static void setContentUpdateDateAndTime(Context context, String contentUpdateDateAndTime) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(CONTENT_UPDATE_DATE_AND_TIME_KEY, contentUpdateDateAndTime);
        editor.commit();
    }

    public static boolean getDownloadSkipFlg(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // Defaults to false when the key has never been written.
        return pref.getBoolean(DOWNLOAD_SKIP_FLG_KEY, false);
    }

    public static void setDownloadSkipFlg(Context context, boolean flg) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putBoolean(DOWNLOAD_SKIP_FLG_KEY, flg);
        editor.commit();
    }

    public static String getQrCodeReadDate(Context context) {
        final SharedPreferences pref = getDefaultSharedPreference(context);
        // The read date is stored and returned as the given string without any format check; null
        // when unset.
        return pref.getString(QR_CODE_READ_DATE, null);
    }

    public static void setQrCodeReadDate(Context context, String qrCodeReadDate) {
        final SharedPreferences.Editor editor = getDefaultSharedPreferenceEditor(context);
        editor.putString(QR_CODE_READ_DATE, qrCodeReadDate);
        editor.commit();
    }
}
