/*
 * Turns the server's app-settings JSON into an ApplicationConfig. getInstanceList reads
 * contents.data, passes the text of the first array element to getInstance, and wraps the result
 * in a one-element list. getInstance pulls each of the fourteen fixed keys out of the parsed
 * object, running the flags, end date and sort number through the utility parsers. Whatever keys
 * are left become dynamic attributes through the AttributesModel helpers. The accessors read and
 * write only the typed fields, never the attributes map.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ情報管理クラス。
 */
public class ApplicationConfig extends AttributesModel {
    /** １）アプリコード ※固定項目 */
    private String code;
    /** ２）RKZ アプリ版／店舗アプリ版アプリ名称 */
    private String name;
    /** ３）アプリ略称 */
    private String short_name;
    /** ４）バージョンアップ要求フラグ（Android） */
    private Boolean update_notify_flg_android;
    /** ５）バージョンアップ必須バージョン（Android） */
    private String version_android;
    /** ６）バージョンアップ要求フラグ（iOS） */
    private Boolean update_notify_flg_ios;
    /** ７）バージョンアップ必須バージョン（iOS） */
    private String version_ios;
    /** ８）アプリ終了日 */
    private Calendar app_end_dte;
    /** ９）アプリ終了フラグ */
    private Boolean app_end_flg;
    /** １０）アプリ終了メッセージ */
    private String app_end_message;
    /** １１）アプリストアのＵＲＬ */
    private String app_store_url;
    /** １２）GooglePlay ストアのＵＲＬ */
    private String google_play_store_url;
    /** １３）表示順 */
    private Integer sort_no;
    /** １４）未使用フラグ */
    private Boolean not_use_flg;

    /**
     * getInstance runs inside the try, so a failed parse of either the response text or the
     * element text arrives here as a JSONException. It is rethrown as status 5011 with the
     * parser's message. Status 9011 is raised when isNoData reports nothing under data.
     */
    @Override
    public List<BaseData> getInstanceList(String strJSONData)
            throws RKZResponseStatus {
        // JSONデータチェック
        JSONObject results;
        JSONArray jsonArray;
        try {
            // 最上位配下のオブジェクト_contentsを取得
            results = new JSONObject(strJSONData)
                    .optJSONObject("contents");

            // data配下の配列データを取得
            if (isNoData(results, "data"))
                throw new RKZResponseStatus(
                        "9011",
                        "API整合性エラー");

            // Only index 0 of this array is converted; any further elements are ignored, so a
            // normal return always yields exactly one entry.
            jsonArray = results.optJSONArray("data");

            // InstanceListを作成する。
            List<BaseData> baseData = new ArrayList<BaseData>();
            // optString yields the element's JSON text, which getInstance parses again. An element
            // that is not object text makes that parse throw, and the caller sees it as status
            // 5011.
            baseData.add(getInstance(jsonArray.optString(0)));

            return baseData;
        } catch (JSONException e) {
            throw new RKZResponseStatus(
                    "5011", e.getMessage());
        }
    }

    /**
     * Order matters here: every fixed key is removed from results before setAttributesByJSON
     * copies what remains, so no fixed key also lands in attributes. Moving the copy earlier would
     * put all fourteen fixed keys into the map as well.
     */
    private ApplicationConfig getInstance(String strJSONData)
            throws JSONException {
        // JSONデータチェック
        JSONObject results = null;
        try {
            results = new JSONObject(strJSONData);
        } catch (JSONException e) {
            // The rethrown exception is caught in getInstanceList and becomes status 5011.
            throw e;
        }

        //【固定項目】を設定
        ApplicationConfig alc = new ApplicationConfig();
        // removeKeyFromJSON gives null for an absent key or a JSON null, and otherwise the value
        // as text; for example, a JSON number 5 comes back as "5". That text is what the parse
        // helpers below receive.
        alc.code = removeKeyFromJSON(results, "code");
        alc.name = removeKeyFromJSON(results, "name");
        alc.short_name = removeKeyFromJSON(results, "short_name");
        // Flags arrive as text and are converted by StringUtil.parseBoolean; a null from a missing
        // key is passed to it unchanged.
        alc.update_notify_flg_android = StringUtil.parseBoolean(removeKeyFromJSON(results, "update_notify_flg_android"));
        alc.version_android = removeKeyFromJSON(results, "version_android");
        alc.update_notify_flg_ios = StringUtil.parseBoolean(removeKeyFromJSON(results, "update_notify_flg_ios"));
        alc.version_ios = removeKeyFromJSON(results, "version_ios");
        alc.app_end_dte = CalendarUtil.getCalendar(removeKeyFromJSON(results, "app_end_dte"));
        alc.app_end_flg = StringUtil.parseBoolean(removeKeyFromJSON(results, "app_end_flg"));
        alc.app_end_message = removeKeyFromJSON(results, "app_end_message");
        alc.app_store_url = removeKeyFromJSON(results, "app_store_url");
        alc.google_play_store_url = removeKeyFromJSON(results, "google_play_store_url");
        alc.sort_no = StringUtil.parseInteger(removeKeyFromJSON(results, "sort_no"));
        alc.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(results, "not_use_flg"));

        // 動的項目（Attributes）に残されたJSONデータをkey,valueに分割して設定
        alc.setAttributesByJSON(results);

        // attributeから不要項目を削除
        alc.removeUnnecessaryItemsFromAttributes();

        // By now attributes holds only the non-null keys the server sent beyond the fourteen fixed
        // ones. The unnecessary-item list starts empty, so the prune step before this removes
        // nothing.
        return alc;
    }

    /**
     * 【テーブル機能】
     * 固定項目の項目名リストを作成
     */
    @Override
    protected void initFixationItems() {
        // 固定項目初期化
        fixationItems = new ArrayList<String>();

        // 固定項目リスト作成
        fixationItems.add("code");
        // This runs from the AttributesModel constructor, before any field of this class is set,
        // so it builds the list from literals only.
        fixationItems.add("name");
        fixationItems.add("short_name");
        fixationItems.add("update_notify_flg_android");
        fixationItems.add("version_android");
        fixationItems.add("update_notify_flg_ios");
        fixationItems.add("version_ios");
        fixationItems.add("app_end_dte");
        fixationItems.add("app_end_flg");
        fixationItems.add("app_store_url");
        fixationItems.add("google_play_store_url");
        fixationItems.add("sort_no");
        fixationItems.add("not_use_flg");
        // app_end_message is added last although it is the tenth field. Removal only tests
        // membership, so the order has no effect. A new fixed field must be added both here and in
        // getInstance.
        fixationItems.add("app_end_message");
    }

    /**
     * 不要項目の項目名リストを作成
     */
    @Override
    protected void initUnnecessaryItems() {
        // 不要項目初期化
        unnecessaryItems = new ArrayList<String>();
        // 不要項目リスト作成
        // 不要項目が発生した場合は、追加。
    }

    /**
     * １）アプリコードを返却
     *
     * @return １）アプリコード
     */
    public String getCode() {
        return code;
    }

    /**
     * １）アプリコードを設定
     *
     * @param code １）アプリコード
     */
    public void setCode(String code) {
        // The setters change only the typed field, so a value set here is not mirrored into the
        // attributes map.
        this.code = code;
    }

    /**
     * ２）RKZアプリ版／店舗アプリ版アプリ名称を返却
     *
     * @return ２）RKZアプリ版／店舗アプリ版アプリ名称
     */
    public String getName() {
        return name;
    }

    /**
     * ２）RKZアプリ版／店舗アプリ版アプリ名称を設定
     *
     * @param name ２）RKZアプリ版／店舗アプリ版アプリ名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * ３）アプリ略称を返却
     *
     * @return ３）アプリ略称
     */
    public String getShortName() {
        return short_name;
    }

    /**
     * ３）アプリ略称を設定
     *
     * @param short_name ３）アプリ略称
     */
    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    /**
     * ４）バージョンアップ要求フラグ（Android）を返却
     *
     * @return ４）バージョンアップ要求フラグ（Android）
     */
    public Boolean isUpdateNotifyFlgAndroid() {
        // This returns the stored Boolean object. If it is null, using it directly in a condition
        // throws NullPointerException on unboxing; isUpdateNotifyFlgIos, isAppEndFlg, isNotUseFlg
        // and getSortNo behave the same way.
        return update_notify_flg_android;
    }

    /**
     * ４）バージョンアップ要求フラグ（Android）を設定
     *
     * @param update_notify_flg_android ４）バージョンアップ要求フラグ（Android）
     */
    public void setUpdateNotifyFlgAndroid(Boolean update_notify_flg_android) {
        this.update_notify_flg_android = update_notify_flg_android;
    }

    /**
     * ５）バージョンアップ必須バージョン（Android）を返却
     *
     * @return ５）バージョンアップ必須バージョン（Android）
     */
    public String getVersionAndroid() {
        return version_android;
    }

    /**
     * ５）バージョンアップ必須バージョン（Android）を設定
     *
     * @param version_android ５）バージョンアップ必須バージョン（Android）
     */
    public void setVersionAndroid(String version_android) {
        this.version_android = version_android;
    }

    /**
     * ６）バージョンアップ要求フラグ（iOS）を返却
     *
     * @return ６）バージョンアップ要求フラグ（iOS）
     */
    public Boolean isUpdateNotifyFlgIos() {
        return update_notify_flg_ios;
    }

    /**
     * ６）バージョンアップ要求フラグ（iOS）を設定
     *
     * @param update_notify_flg_ios ６）バージョンアップ要求フラグ（iOS）
     */
    public void setUpdateNotifyFlgIos(Boolean update_notify_flg_ios) {
        this.update_notify_flg_ios = update_notify_flg_ios;
    }

    /**
     * ７）バージョンアップ必須バージョン（iOS）を返却
     *
     * @return ７）バージョンアップ必須バージョン（iOS）
     */
    public String getVersionIos() {
        return version_ios;
    }

    /**
     * ７）バージョンアップ必須バージョン（iOS）を設定
     *
     * @param version_ios ７）バージョンアップ必須バージョン（iOS）
     */
    public void setVersionIos(String version_ios) {
        this.version_ios = version_ios;
    }

    /**
     * ８）アプリ終了日を返却
     *
     * @return ８）アプリ終了日
     */
    public Calendar getAppEndDte() {
        // This returns the stored Calendar reference itself, so a caller that changes it also
        // changes this object's end date; setAppEndDte likewise keeps the caller's instance.
        return app_end_dte;
    }

    /**
     * ８）アプリ終了日を設定
     *
     * @param app_end_dte ８）アプリ終了日
     */
    public void setAppEndDte(Calendar app_end_dte) {
        this.app_end_dte = app_end_dte;
    }

    /**
     * ９）アプリ終了フラグを返却
     *
     * @return ９）アプリ終了フラグ
     */
    public Boolean isAppEndFlg() {
        return app_end_flg;
    }

    /**
     * ９）アプリ終了フラグを設定
     *
     * @param app_end_flg ９）アプリ終了フラグ
     */
    public void setAppEndFlg(Boolean app_end_flg) {
        this.app_end_flg = app_end_flg;
    }

    /**
     * １０）アプリ終了メッセージを返却
     *
     * @return １０）アプリ終了メッセージ
     */
    public String getAppEndMessage() {
        return app_end_message;
    }

    /**
     * １０）アプリ終了メッセージを設定
     *
     * @param app_end_message １０）アプリ終了メッセージ
     */
    public void setAppEndMessage(String app_end_message) {
        this.app_end_message = app_end_message;
    }

    /**
     * １１）アプリストアのＵＲＬを返却
     *
     * @return １１）アプリストアのＵＲＬ
     */
    public String getAppStoreUrl() {
        return app_store_url;
    }

    /**
     * １１）アプリストアのＵＲＬを設定
     *
     * @param app_store_url １１）アプリストアのＵＲＬ
     */
    public void setAppStoreUrl(String app_store_url) {
        this.app_store_url = app_store_url;
    }

    /**
     * １２）GooglePlayストアのＵＲＬを返却
     *
     * @return １２）GooglePlayストアのＵＲＬ
     */
    public String getGooglePlayStoreUrl() {
        return google_play_store_url;
    }

    /**
     * １２）GooglePlayストアのＵＲＬを設定
     *
     * @param google_play_store_url １２）GooglePlayストアのＵＲＬ
     */
    public void setGooglePlayStoreUrl(String google_play_store_url) {
        this.google_play_store_url = google_play_store_url;
    }

    /**
     * １３）表示順を返却
     *
     * @return １３）表示順
     */
    public Integer getSortNo() {
        return sort_no;
    }

    /**
     * １３）表示順を設定
     *
     * @param sort_no １３）表示順
     */
    public void setSortNo(Integer sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * １４）未使用フラグを返却
     *
     * @return １４）未使用フラグ
     */
    public Boolean isNotUseFlg() {
        return not_use_flg;
    }

    /**
     * １４）未使用フラグを設定
     *
     * @param not_use_flg １４）未使用フラグ
     */
    public void setNotUseFlg(Boolean not_use_flg) {
        this.not_use_flg = not_use_flg;
    }
}
