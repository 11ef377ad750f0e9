/*
 * Maps a contents.data array from the server into RKZTableData records, each with code, name,
 * not-use flag, short name and sort number, while leftover keys go into the attribute set.
 * getInstanceList checks the envelope and hands each element's JSON text to getInstance.
 * getInstance takes the fixed keys out of the object with JSONObject.remove before giving the
 * remainder to setAttributesByJSON. A JSONException at either level is reported as
 * RKZResponseStatus code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバ設定（RKZ_TABLES）モデルクラス
 */
public class RKZTableData extends AttributesModel {

    // 固定項目
    private String table_name;
    private String code;
    private String name;
    private Boolean not_use_flg;
    private String short_name;
    private Integer sort_no;

    /*
     * (非 Javadoc)
     * @see jp.co.quarenia.android.baasatrakuza.model.BaseData#getInstanceList(java.lang.String)
     */
    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        try {
            JSONObject json = new JSONObject(response);

            // No contents is an error (5011), whereas no data within contents is treated as an
            // empty result.
            if (this.isNoData(json, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            json = json.optJSONObject("contents");

            if (this.isNoData(json, "data")) {
                return new ArrayList<BaseData>();
            }
            // Unlike optJSONArray, getJSONArray throws a JSONException when data is not an array,
            // which the catch below turns into code 5011.
            JSONArray jsonArray = json.getJSONArray("data");

            List<BaseData> list = new ArrayList<BaseData>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // optString returns each element as JSON text for getInstance to re-parse; array
                // order is kept.
                list.add(this.getInstance(jsonArray.optString(index)));
            }

            return list;
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * JSON文字列からモデルデータインスタンスを返します。
     *
     * @param data JSON文字列
     * @return モデルデータインスタンス
     * @throws JSONException 変換に失敗した場合にスローします。
     */
    private RKZTableData getInstance(String data) throws JSONException {
        RKZTableData instance = new RKZTableData();
        try {
            JSONObject json = new JSONObject(data);

            // JSONObject.remove returns the value and deletes the key, so these keys are gone from
            // json by the time setAttributesByJSON sees it. String.valueOf turns each value,
            // numbers and booleans included, into text first.
            instance.setCode(String.valueOf(json.remove("code")));
            instance.setName(String.valueOf(json.remove("name")));
            instance.setNotUseFlg(StringUtil.parseBoolean(String.valueOf(json.remove("not_use_flg"))));
            instance.setShortName(String.valueOf(json.remove("short_name")));
            // Example: a sort_no of 3 in the JSON comes back from remove as a number and is handed
            // to StringUtil.parseInteger as the text "3".
            instance.setSortNo(StringUtil.parseInteger(String.valueOf(json.remove("sort_no"))));
            // Runs after the fixed keys are removed; removeUnnecessaryItemsFromAttributes then
            // works on the attributes this call set.
            instance.setAttributesByJSON(json);
            instance.removeUnnecessaryItemsFromAttributes();

            return instance;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * 固定項目リストを設定します。
     */
    @Override
    protected void initFixationItems() {
        // Rebuilt on each call; it names table_name in addition to the five keys getInstance
        // reads.
        fixationItems = new ArrayList<String>();
        fixationItems.add("table_name");
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("not_use_flg");
        fixationItems.add("short_name");
        fixationItems.add("sort_no");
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
     * {@link #table_name}のゲッターです。
     *
     * @return {@link #table_name}
     */
    public String getTableName() {
        // getInstance does not fill this field, so it holds whatever setTableName last stored, or
        // null.
        return table_name;
    }

    /**
     * {@link #table_name}のセッターです。
     *
     * @param tableName セットする {@link #table_name}
     */
    public void setTableName(String tableName) {
        this.table_name = tableName;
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
     * {@link #short_name}のゲッターです。
     *
     * @return {@link #short_name}
     */
    public String getShortName() {
        return short_name;
    }

    /**
     * {@link #short_name}のセッターです。
     *
     * @param shortName セットする {@link #short_name}
     */
    public void setShortName(String shortName) {
        this.short_name = shortName;
    }

    /**
     * {@link #sort_no}のゲッターです。
     *
     * @return {@link #sort_no}
     */
    public Integer getSortNo() {
        // Boxed Integer, null until setSortNo is called.
        return sort_no;
    }

    /**
     * {@link #sort_no}のセッターです。
     *
     * @param sortNo セットする {@link #sort_no}
     */
    public void setSortNo(Integer sortNo) {
        this.sort_no = sortNo;
    }
}
