package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * クーポン中分類モデルクラス
 */
public class CouponMiddleCategory extends AttributesModel {

    // 固定項目
    private String code;
    private String name;
    private Integer sort_no;
    private String short_name;
    private String parent_cd;
    private String parent_cd_name;
    private Boolean not_use_flg;

    /**
     * モデルデータリストを返します。
     * @param response レスポンス本文
     * @return 取得したモデルデータ
     * @throws RKZResponseStatus レスポンスコードが異常な場合にスローします。
     */
    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        // Expects a body of the form {"contents": {"data": [...]}}. Any JSON syntax error, here or
        // inside an element, is rethrown as status 5011 with the parser's message.
        try {
            JSONObject json = new JSONObject(response);

            // A missing "contents" object is a malformed response rather than an empty result, so
            // it fails with 5011 instead of returning an empty list.
            if (this.isNoData(json, "contents")) {
                throw new RKZResponseStatus("5011", "SDK\u30a8\u30e9\u30fc");
            }

            json = json.optJSONObject("contents");

            // Having "contents" with no "data" is a legitimate empty result and yields an empty,
            // mutable list.
            if (this.isNoData(json, "data")) {
                return new ArrayList<BaseData>();
            }

            JSONArray jsonArray = json.optJSONArray("data");

            List<BaseData> list = new ArrayList<BaseData>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // Each element is turned back into text and parsed again on its own. A single bad
                // element aborts the whole list, and no partial result is returned.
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
    private CouponMiddleCategory getInstance(String data) throws JSONException {
        // Fixed keys are removed from the JSON as they are read, so whatever is left over becomes
        // the free-form attributes. The setters must therefore run before setAttributesByJSON.
        try {
            CouponMiddleCategory instance = new CouponMiddleCategory();

            JSONObject json = new JSONObject(data);

            instance.setCode(this.removeKeyFromJSON(json, "code"));
            instance.setName(this.removeKeyFromJSON(json, "name"));
            // sort_no arrives as text and is converted through StringUtil, so the stored value is
            // an Integer.
            instance.setSortNo(StringUtil.parseInteger(this.removeKeyFromJSON(json, "sort_no")));
            instance.setShortName(this.removeKeyFromJSON(json, "short_name"));
            instance.setParentCd(this.removeKeyFromJSON(json, "parent_cd"));
            instance.setParentCdName(this.removeKeyFromJSON(json, "parent_cd_name"));
            // not_use_flg is converted from text to a Boolean through StringUtil.
            instance.setNotUseFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "not_use_flg")));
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
        // These names must match the keys removed in getInstance. The field parent_cd_name is read
        // from the key "parent_cd_name" here, which differs from LocaleData's "language_cd_name"
        // pattern.
        fixationItems = new ArrayList<String>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("sort_no");
        fixationItems.add("short_name");
        fixationItems.add("parent_cd");
        fixationItems.add("parent_cd_name");
        fixationItems.add("not_use_flg");
    }

    /**
     * 不要項目リストを設定します。
     */
    @Override
    protected void initUnnecessaryItems() {
        // No extra keys are stripped from the attributes for this model.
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

    /**
     * {@link #parent_cd}のゲッターです。
     *
     * @return {@link #parent_cd}
     */
    public String getParentCd() {
        return parent_cd;
    }

    /**
     * {@link #parent_cd}のセッターです。
     *
     * @param parentCd セットする {@link #parent_cd}
     */
    public void setParentCd(String parentCd) {
        this.parent_cd = parentCd;
    }

    /**
     * {@link #parent_cd_name}のゲッターです。
     *
     * @return {@link #parent_cd_name}
     */
    public String getParentCdName() {
        return parent_cd_name;
    }

    /**
     * {@link #parent_cd_name}のセッターです。
     *
     * @param parent_cd_name セットする {@link #parent_cd_name}
     */
    public void setParentCdName(String parent_cd_name) {
        this.parent_cd_name = parent_cd_name;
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
     * @param not_use_flg セットする {@link #not_use_flg}
     */
    public void setNotUseFlg(Boolean not_use_flg) {
        this.not_use_flg = not_use_flg;
    }

}
