/*
 * Parses a server response into LocaleData records, one per element of contents.data, and derives
 * a java.util.Locale from each record's language code. getInstanceList checks the envelope and
 * loops over the array, handing each element's JSON text to getInstance. getInstance fills the
 * fixed fields and builds the Locale, then passes the same JSON object to setAttributesByJSON and
 * removeUnnecessaryItemsFromAttributes, in that order. initFixationItems and initUnnecessaryItems
 * supply the key lists the AttributesModel base works with.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多国語データ定義テーブルモデルクラス
 */
public class LocaleData extends AttributesModel {

    // 固定項目
    private String code;
    private String name;
    private Boolean default_flg;
    private String language_cd;
    private String language_name;
    private Boolean not_use_flg;
    /**
     * Not read from the response: getInstance derives it from language_cd, and it stays null when
     * that code is empty.
     */
    private Locale locale;

    /**
     * モデルデータリストを返します。
     * @param response レスポンス本文
     * @return 取得したモデルデータ
     * @throws RKZResponseStatus レスポンスコードが異常な場合にスローします。
     */
    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        try {
            JSONObject json  = new JSONObject(response);

            // A response without contents is rejected with code 5011, so callers can tell a
            // malformed envelope from an empty result.
            if (this.isNoData(json, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            json = json.optJSONObject("contents");

            // Absent data is not an error here: the caller receives an empty, mutable list.
            if (this.isNoData(json, "data")) {
                return new ArrayList<BaseData>();
            }

            JSONArray jsonArray = json.optJSONArray("data");

            List<BaseData> list = new ArrayList<BaseData>();
            for (int index=0; index<jsonArray.length(); ++index) {
                // optString gives each array element back as JSON text, which getInstance
                // re-parses into a fresh JSONObject; elements are added in array order.
                list.add(this.getInstance(jsonArray.optString(index)));
            }

            return list;
        } catch (JSONException e) {
            // Any JSONException raised in this method is reported under code 5011 with the
            // parser's message.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * JSON文字列からモデルデータインスタンスを返します。
     *
     * @param data JSON文字列
     * @return モデルデータインスタンス
     */
    private LocaleData getInstance(String data) throws RKZResponseStatus {;
        // A parse failure here throws RKZResponseStatus (code 5011) directly rather than a
        // JSONException, so it passes through getInstanceList's catch unchanged.
        LocaleData instance = new LocaleData();
        try {
            JSONObject json = new JSONObject(data);

            instance.setCode(this.removeKeyFromJSON(json, "code"));
            instance.setName(this.removeKeyFromJSON(json, "name"));
            instance.setDefaultFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "default_flg")));
            instance.setLanguageCd(this.removeKeyFromJSON(json, "language_cd"));
            // The display name is read from the response key language_cd_name, which
            // initFixationItems also lists.
            instance.setLanguageName(this.removeKeyFromJSON(json, "language_cd_name"));
            instance.setNotUseFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "not_use_flg")));

            // 言語コード（例: "ja-JP"）からロケールを生成
            if (!StringUtil.isEmpty(instance.getLanguageCd())) {
                // Example: "ja-JP" splits into ["ja", "JP"] and becomes new Locale("ja", "JP").
                // "en" has no hyphen, so split returns one element and the whole code becomes a
                // language-only Locale.
                String[] split = instance.getLanguageCd().split("-");
                if (split.length > 1) {
                    instance.setLocale(new Locale(split[0], split[1]));
                } else {
                    instance.setLocale(new Locale(instance.getLanguageCd()));
                }
            }

            // Attributes are taken from the same JSON object after the fixed keys are handled;
            // removeUnnecessaryItemsFromAttributes must run afterwards because it works on what
            // this call fills.
            instance.setAttributesByJSON(json);
            instance.removeUnnecessaryItemsFromAttributes();

            return instance;
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * 固定項目リストを設定します。
     */
    @Override
    protected void initFixationItems() {
        // A new list is built on each call; besides the six keys getInstance reads, it also names
        // attribute and locale.
        fixationItems = new ArrayList<String>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("default_flg");
        fixationItems.add("language_cd");
        fixationItems.add("language_cd_name");
        fixationItems.add("not_use_flg");

        fixationItems.add("attribute");
        fixationItems.add("locale");
    }

    /**
     * 不要項目リストを設定します。
     */
    @Override
    protected void initUnnecessaryItems() {
        // This model declares no unnecessary items.
        unnecessaryItems = new ArrayList<String>();
    }

    /**
     * {@link #code}のゲッターです。
     *
     * @return {@link #code}
     */
    public String getCode() {
        return code;
    }

    /**
     * {@link #code}のセッターです。
     *
     * @param code セットする {@link #code}
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * {@link #name}のゲッターです。
     *
     * @return {@link #name}
     */
    public String geName() {
        // Returns the same field as getName.
        return name;
    }

    /**
     * {@link #name}のゲッターです。
     *
     * @return {@link #name}
     */
    public String getName() {
        return name;
    }

    /**
     * {@link #name}のセッターです。
     *
     * @param name セットする {@link #name}
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * {@link #default_flg}のゲッターです。
     *
     * @return {@link #default_flg}
     */
    public Boolean isefaultFlg() {
        // Boxed Boolean, null until setDefaultFlg is called.
        return default_flg;
    }

    /**
     * {@link #default_flg}のセッターです。
     *
     * @param defaultFlg セットする {@link #default_flg}
     */
    public void setDefaultFlg(Boolean defaultFlg) {
        this.default_flg = defaultFlg;
    }

    /**
     * {@link #language_cd}のゲッターです。
     *
     * @return {@link #language_cd}
     */
    public String getLanguageCd() {
        return language_cd;
    }

    /**
     * {@link #language_cd}のセッターです。
     *
     * @param language_cd セットする {@link #language_cd}
     */
    public void setLanguageCd(String language_cd) {
        this.language_cd = language_cd;
    }

    /**
     * {@link #language_name}のゲッターです。
     *
     * @return {@link #language_name}
     */
    public String getLanguageName() {
        return language_name;
    }

    /**
     * {@link #language_name}のセッターです。
     *
     * @param language_name セットする {@link #language_name}
     */
    public void setLanguageName(String language_name) {
        this.language_name = language_name;
    }

    /**
     * {@link #not_use_flg}のゲッターです。
     *
     * @return {@link #not_use_flg}
     */
    public Boolean isNotUseFlg() {
        return not_use_flg;
    }

    /**
     * {@link #not_use_flg}のセッターです。
     *
     * @param notUseFlg セットする {@link #not_use_flg}
     */
    public void setNotUseFlg(Boolean notUseFlg) {
        this.not_use_flg = notUseFlg;
    }

    /**
     * {@link #locale}のゲッターです。
     *
     * @return {@link #locale}
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * {@link #locale}のセッターです。
     *
     * @param locale セットする {@link #locale}
     */
    public void setLocale(Locale locale) {
        // Set by getInstance from language_cd; a later setLanguageCd call does not update it.
        this.locale = locale;
    }
}
