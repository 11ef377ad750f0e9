/*
 * Singleton store for SDK settings, kept as strings in the app's default SharedPreferences under
 * keys that start with baasatrakuza_. Every accessor takes a Context and looks up the preferences
 * on each call, so no Context is held. Writes go through apply, which updates the in-memory values
 * at once and saves to disk asynchronously. The license key and the beaconets auth password each
 * have a server value and a manually set value under separate keys, and the getEnabled methods
 * prefer the manual one.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * SDK設定値の保存クラス（デフォルトのSharedPreferencesに保存）
 */
class Preference {

    /**
     * Every key starts with this prefix so that it does not clash with other entries in the shared
     * default preferences file.
     */
    private static final String PREFIX = "baasatrakuza_";
    private static final String KEY_TENANT_ID = PREFIX + "tenant_id";
    private static final String KEY_TENANT_SECURITY_KEY = PREFIX + "tenant_security_key";
    private static final String KEY_REGIST_EVENT_NO = PREFIX + "regist_event_no";
    private static final String KEY_TENANT_BASE_URL = PREFIX + "tenant_base_url";
    private static final String KEY_BASIC_AUTH_ID = PREFIX + "basic_auth_id";
    private static final String KEY_BASIC_AUTH_PASSWORD = PREFIX + "basic_auth_password";
    private static final String KEY_USE_BASIC_AUTH = PREFIX + "use_basic_auth";
    private static final String KEY_SDK_LICENSE_KEY = PREFIX + "sdk_license_key";
    /**
     * Kept separate from the server key, so writing the server value never overwrites a manually
     * set key.
     */
    private static final String KEY_SDK_LICENSE_KEY_MANUALLY_SET = PREFIX + "sdk_license_key_manually_set";
    private static final String KEY_BEACONETS_AUTH_PASSWORD = PREFIX + "beaconets_auth_password";
    private static final String KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET = PREFIX + "beaconets_auth_password_manually_set";
    private static final String KEY_LOCALE_LANGUAGE = PREFIX + "locale_language";
    private static final String KEY_LOCALE_COUNTRY = PREFIX + "locale_country";

    /**
     * Created eagerly. The class holds no state of its own, so one instance serves all callers.
     */
    private static final Preference INSTANCE = new Preference();

    private Preference() {
    }

    static Preference getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String getString(Context context, String key) {
        // A missing key reads as null, not as an empty string.
        return getPreferences(context).getString(key, null);
    }

    private void setString(Context context, String key, String value) {
        // apply returns without waiting for disk; a later read through the same preferences
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    String getTenantId(Context context) {
        return getString(context, KEY_TENANT_ID);
    }

    void setTenantId(Context context, String tenantId) {
        setString(context, KEY_TENANT_ID, tenantId);
    }

    String getTenantSecurityKey(Context context) {
        return getString(context, KEY_TENANT_SECURITY_KEY);
    }

    void setTenantSecurityKey(Context context, String tenantSecurityKey) {
        setString(context, KEY_TENANT_SECURITY_KEY, tenantSecurityKey);
    }

    String getRegistEventNo(Context context) {
        return getString(context, KEY_REGIST_EVENT_NO);
    }

    void setRegistEventNo(Context context, String registEventNo) {
        setString(context, KEY_REGIST_EVENT_NO, registEventNo);
    }

    String getTenantBaseUrl(Context context) {
        return getString(context, KEY_TENANT_BASE_URL);
    }

    void setTenantBaseUrl(Context context, String tenantBaseUrl) {
        setString(context, KEY_TENANT_BASE_URL, tenantBaseUrl);
    }

    String getBasicAuthId(Context context) {
        return getString(context, KEY_BASIC_AUTH_ID);
    }

    void setBasicAuthId(Context context, String basicAuthId) {
        setString(context, KEY_BASIC_AUTH_ID, basicAuthId);
    }

    String getBasicAuthPassword(Context context) {
        return getString(context, KEY_BASIC_AUTH_PASSWORD);
    }

    void setBasicAuthPassword(Context context, String basicAuthPassword) {
        setString(context, KEY_BASIC_AUTH_PASSWORD, basicAuthPassword);
    }

    void setUseBasicAuth(Context context, Boolean useBasicAuth) {
        // The Boolean is stored as a string through StringUtil.parseString, because every value in
        // this store is kept as a string.
        setString(context, KEY_USE_BASIC_AUTH, StringUtil.parseString(useBasicAuth));
    }

    void setSdkLicenseKey(Context context, String sdkLicenseKey) {
        setString(context, KEY_SDK_LICENSE_KEY, sdkLicenseKey);
    }

    void setSdkLicenseKeyManuallySet(Context context, String sdkLicenseKey) {
        setString(context, KEY_SDK_LICENSE_KEY_MANUALLY_SET, sdkLicenseKey);
    }

    /**
     * 有効なSDKライセンスキー（RKZClientで設定されたもの、なければサーバのもの）
     */
    String getEnabledSdkLicenseKey(Context context) {
        String manual = getString(context, KEY_SDK_LICENSE_KEY_MANUALLY_SET);
        // When StringUtil.isEmpty judges the manual value empty, the server value is returned
        // instead, and that value may itself be null.
        if (!StringUtil.isEmpty(manual)) {
            return manual;
        }
        return getString(context, KEY_SDK_LICENSE_KEY);
    }

    void setBeaconetsAuthPassword(Context context, String password) {
        setString(context, KEY_BEACONETS_AUTH_PASSWORD, password);
    }

    void setBeaconetsAuthPasswordManuallySet(Context context, String password) {
        setString(context, KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET, password);
    }

    /**
     * 有効なビーコネッツ認証パスワード（RKZClientで設定されたもの、なければサーバのもの）
     */
    String getEnabledBeaconetsAuthPassword(Context context) {
        String manual = getString(context, KEY_BEACONETS_AUTH_PASSWORD_MANUALLY_SET);
        // The same priority applies here: a manually set password wins, otherwise the server one
        // is used.
        if (!StringUtil.isEmpty(manual)) {
            return manual;
        }
        return getString(context, KEY_BEACONETS_AUTH_PASSWORD);
    }

    /**
     * 操作言語（未設定の場合は端末の言語）
     */
    Locale getLocale(Context context) {
        String language = getString(context, KEY_LOCALE_LANGUAGE);
        // With no stored language the device's default locale is returned, and any stored country
        // is ignored.
        if (StringUtil.isEmpty(language)) {
            return Locale.getDefault();
        }
        String country = getString(context, KEY_LOCALE_COUNTRY);
        // A missing country becomes an empty string, which gives a language-only Locale such as ja
        // with no region.
        return new Locale(language, country == null ? "" : country);
    }

    void setLocale(Context context, Locale locale) {
        // Language and country are written in one edit so both are applied together. A Locale
        // without a country stores an empty country string.
        getPreferences(context).edit()
                .putString(KEY_LOCALE_LANGUAGE, locale.getLanguage())
                .putString(KEY_LOCALE_COUNTRY, locale.getCountry())
                .apply();
    }
}
