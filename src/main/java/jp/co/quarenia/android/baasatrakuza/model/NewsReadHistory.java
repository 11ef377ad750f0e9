/*
 * Turns a server response into NewsReadHistory records holding a news id, read flag, read date,
 * sort number and not-use flag, with any further keys kept as attributes. getInstanceList checks
 * for contents, then for contents.data, and converts each array element through getInstance. A
 * JSONException from either step becomes an RKZResponseStatus with code 5011.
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
 * ニュース既読情報モデルクラス
 */
public class NewsReadHistory extends AttributesModel {

    // 固定項目
    private String news_id;
    private Boolean read_flg;
    /**
     * Parsed from the read_date text by CalendarUtil.getCalendar.
     */
    private Calendar read_date;
    private Integer sort_no;
    private Boolean not_use_flg;

    /**
     * Missing contents raises code 5011, with 5011 also as its message, while missing data inside
     * contents gives an empty list.
     */
    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        try {
            JSONObject json = new JSONObject(response);

            if (this.isNoData(json, "contents")) {
                throw new RKZResponseStatus("5011", "5011");
            }

            json = json.optJSONObject("contents");

            if (this.isNoData(json, "data")) {
                return new ArrayList<BaseData>();
            }

            JSONArray jsonArray = json.optJSONArray("data");

            List<BaseData> list = new ArrayList<BaseData>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // Each element is re-read as JSON text via optString and converted in order; one
                // element that fails to parse aborts the whole list.
                list.add(this.getInstance(jsonArray.optString(index)));
            }

            return list;
        } catch (JSONException e) {
            // Also catches the JSONException rethrown by getInstance, so a parse failure in a
            // single record reaches callers as code 5011 too.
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
    private NewsReadHistory getInstance(String data) throws JSONException {
        try {
            NewsReadHistory instance = new NewsReadHistory();

            // The fixed keys are read from this object first; setAttributesByJSON then receives
            // the same object, and removeUnnecessaryItemsFromAttributes runs last on the
            // attributes that call filled.
            JSONObject json = new JSONObject(data);

            instance.setNewsId(this.removeKeyFromJSON(json, "news_id"));
            instance.setReadFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "read_flg")));
            instance.setReadDate(CalendarUtil.getCalendar(this.removeKeyFromJSON(json, "read_date")));
            // sort_no arrives as text and is converted with StringUtil.parseInteger into a boxed
            // Integer.
            instance.setSortNo(StringUtil.parseInteger(this.removeKeyFromJSON(json, "sort_no")));
            instance.setNotUseFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "not_use_flg")));
            instance.setAttributesByJSON(json);
            instance.removeUnnecessaryItemsFromAttributes();

            return instance;
        } catch (JSONException e) {
            // Rethrown unchanged; getInstanceList wraps it into RKZResponseStatus.
            throw e;
        }
    }

    /**
     * 固定項目リストを設定します。
     */
    @Override
    protected void initFixationItems() {
        // Rebuilt on every call, naming the same five keys getInstance reads.
        fixationItems = new ArrayList<String>();
        fixationItems.add("news_id");
        fixationItems.add("read_flg");
        fixationItems.add("read_date");
        fixationItems.add("sort_no");
        fixationItems.add("not_use_flg");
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
     * {@link #news_id}のゲッターです。
     *
     * @return {@link #news_id}
     */
    public String getNewsId() {
        return news_id;
    }

    /**
     * {@link #news_id}のセッターです。
     *
     * @param news_id セットする {@link #news_id}
     */
    public void setNewsId(String news_id) {
        this.news_id = news_id;
    }

    /**
     * {@link #read_flg}のゲッターです。
     *
     * @return {@link #read_flg}
     */
    public Boolean isReadFlg() {
        return read_flg;
    }

    /**
     * {@link #read_flg}のセッターです。
     *
     * @param read_flg セットする {@link #read_flg}
     */
    public void setReadFlg(Boolean read_flg) {
        this.read_flg = read_flg;
    }

    /**
     * {@link #read_date}のゲッターです。
     *
     * @return {@link #read_date}
     */
    public Calendar getReadDate() {
        return read_date;
    }

    /**
     * {@link #read_date}のセッターです。
     *
     * @param read_date セットする {@link #read_date}
     */
    public void setReadDate(Calendar read_date) {
        this.read_date = read_date;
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
     * @param sort_no セットする {@link #sort_no}
     */
    public void setSortNo(Integer sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * {@link #not_use_flg}のゲッターです。
     *
     * @return {@link #not_use_flg}
     */
    public Boolean isNotUseFlg() {
        // Boxed value, null until setNotUseFlg is called.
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
