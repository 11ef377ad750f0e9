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
 * ニュースモデルクラス
 */
public class News extends AttributesModel {

    private String author;
    private Boolean release_flg;
    private String category;
    private String category_name;
    private String news_id;
    private String photo;
    private Calendar date;
    private String description;
    private String genre;
    private String genre_name;
    private Calendar release_end_date;
    private Calendar release_from_date;
    private String release_target_kbn;
    private String release_target_kbn_name;
    private Boolean rss_flg;
    private String title;
    private String url;
    private String tenant_id;
    private Boolean use_push_flg;
    private Boolean push_done_flg;
    private Calendar push_time;

    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        // Unlike most models, this one expects "contents" to be the array itself, not an object
        // holding "data".
        try {
            JSONObject json = new JSONObject(response);

            // A missing "contents" yields an empty list rather than a 5011 error.
            if (this.isNoData(json, "contents")) {
                return new ArrayList<BaseData>();
            }

            JSONArray jsonArray = json.optJSONArray("contents");

            List<BaseData> list = new ArrayList<BaseData>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // Each element is parsed separately, and a JSONException from any element becomes
                // status 5011 for the whole call.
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
    private News getInstance(String data) throws JSONException {

        try {
            // Every fixed key is removed as it is read, so only the non-fixed keys reach
            // setAttributesByJSON. Adding a new fixed field means removing it here and also adding
            // it to initFixationItems.
            News instance = new News();

            JSONObject json = new JSONObject(data);

            instance.setAuthor(this.removeKeyFromJSON(json, "author"));
            instance.setReleaseFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "release_flg")));
            instance.setCategory(this.removeKeyFromJSON(json, "category"));
            instance.setCategoryName(this.removeKeyFromJSON(json, "category_name"));
            instance.setNewsId(this.removeKeyFromJSON(json, "news_id"));
            // tenant_id has no setter or getter here and is assigned directly to the field.
            instance.tenant_id = this.removeKeyFromJSON(json, "tenant_id");
            instance.setPhoto(this.removeKeyFromJSON(json, "photo"));
            // Date fields arrive as text and are converted by CalendarUtil.getCalendar.
            instance.setDate(CalendarUtil.getCalendar(this.removeKeyFromJSON(json, "date")));
            instance.setDescription(this.removeKeyFromJSON(json, "description"));
            instance.setGenre(this.removeKeyFromJSON(json, "genre"));
            instance.setGenreName(this.removeKeyFromJSON(json, "genre_name"));
            // The release window uses release_from_date as its start and release_end_date as its
            // end. Both are parsed the same way as date.
            instance.setReleaseEndDate(CalendarUtil.getCalendar(this.removeKeyFromJSON(json, "release_end_date")));
            instance.setReleaseFromDate(CalendarUtil.getCalendar(this.removeKeyFromJSON(json, "release_from_date")));
            instance.setReleaseTargetKbn(this.removeKeyFromJSON(json, "release_target_kbn"));
            instance.setReleaseTargetKbnName(this.removeKeyFromJSON(json, "release_target_kbn_name"));
            instance.setRssFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "rss_flg")));
            instance.setTitle(this.removeKeyFromJSON(json, "title"));
            instance.setUrl(this.removeKeyFromJSON(json, "url"));
            instance.setUsePushFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "use_push_flg")));
            instance.setPushDoneFlg(StringUtil.parseBoolean(this.removeKeyFromJSON(json, "push_done_flg")));
            // push_time is parsed like the other Calendar fields.
            instance.setPushTime(CalendarUtil.getCalendar(this.removeKeyFromJSON(json, "push_time")));
            // This must run last, after all fixed keys have been removed from json.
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
        // This list must stay in step with the keys removed in getInstance, including tenant_id,
        // which has no accessor.
        fixationItems = new ArrayList<String>();
        fixationItems.add("author");
        fixationItems.add("release_flg");
        fixationItems.add("category");
        fixationItems.add("category_name");
        fixationItems.add("news_id");
        fixationItems.add("tenant_id");
        fixationItems.add("photo");
        fixationItems.add("date");
        fixationItems.add("description");
        fixationItems.add("genre");
        fixationItems.add("genre_name");
        fixationItems.add("release_end_date");
        fixationItems.add("release_from_date");
        fixationItems.add("release_target_kbn");
        fixationItems.add("release_target_kbn_name");
        fixationItems.add("rss_flg");
        fixationItems.add("title");
        fixationItems.add("url");
        fixationItems.add("use_push_flg");
        fixationItems.add("push_done_flg");
        fixationItems.add("push_time");
    }

    /**
     * 不要項目リストを設定します。
     */
    @Override
    protected void initUnnecessaryItems() {
        // No extra keys are stripped from the attributes.
        unnecessaryItems = new ArrayList<String>();
    }

    /**
     * {@link #author}のゲッターです。
     *
     * @return {@link #author}
     */
    public String getAuthor() {
        return author;
    }

    /**
     * {@link #author}のセッターです。
     *
     * @param author セットする {@link #author}
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * {@link #release_flg}のゲッターです。
     *
     * @return {@link #release_flg}
     */
    public Boolean isReleaseFlg() {
        return release_flg;
    }

    /**
     * {@link #release_flg}のセッターです。
     *
     * @param releaseFlg セットする {@link #release_flg}
     */
    public void setReleaseFlg(Boolean releaseFlg) {
        this.release_flg = releaseFlg;
    }

    /**
     * {@link #category}のゲッターです。
     *
     * @return {@link #category}
     */
    public String getCategory() {
        return category;
    }

    /**
     * {@link #category}のセッターです。
     *
     * @param category セットする {@link #category}
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * {@link #category_name}のゲッターです。
     *
     * @return {@link #category_name}
     */
    public String getCategoryName() {
        return category_name;
    }

    /**
     * {@link #category_name}のセッターです。
     *
     * @param categoryName セットする {@link #category_name}
     */
    public void setCategoryName(String categoryName) {
        this.category_name = categoryName;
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
     * @param newsId セットする {@link #news_id}
     */
    public void setNewsId(String newsId) {
        this.news_id = newsId;
    }

    /**
     * {@link #photo}のゲッターです。
     *
     * @return {@link #photo}
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * {@link #photo}のセッターです。
     *
     * @param photo セットする {@link #photo}
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * {@link #date}のゲッターです。
     *
     * @return {@link #date}
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * {@link #date}のセッターです。
     *
     * @param date セットする {@link #date}
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * {@link #description}のゲッターです。
     *
     * @return {@link #description}
     */
    public String getDescription() {
        return description;
    }

    /**
     * {@link #description}のセッターです。
     *
     * @param description セットする {@link #description}
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * {@link #genre}のゲッターです。
     *
     * @return {@link #genre}
     */
    public String getGenre() {
        return genre;
    }

    /**
     * {@link #genre}のセッターです。
     *
     * @param genre セットする {@link #genre}
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * {@link #genre_name}のゲッターです。
     *
     * @return {@link #genre_name}
     */
    public String getGenreName() {
        return genre_name;
    }

    /**
     * {@link #genre_name}のセッターです。
     *
     * @param genreName セットする {@link #genre_name}
     */
    public void setGenreName(String genreName) {
        this.genre_name = genreName;
    }

    /**
     * {@link #release_end_date}のゲッターです。
     *
     * @return {@link #release_end_date}
     */
    public Calendar getReleaseEndDate() {
        return release_end_date;
    }

    /**
     * {@link #release_end_date}のセッターです。
     *
     * @param releaseEndDate セットする {@link #release_end_date}
     */
    public void setReleaseEndDate(Calendar releaseEndDate) {
        this.release_end_date = releaseEndDate;
    }

    /**
     * {@link #release_from_date}のゲッターです。
     *
     * @return {@link #release_from_date}
     */
    public Calendar getReleaseFromDate() {
        return release_from_date;
    }

    /**
     * {@link #release_from_date}のセッターです。
     *
     * @param releaseFromDate セットする {@link #release_from_date}
     */
    public void setReleaseFromDate(Calendar releaseFromDate) {
        this.release_from_date = releaseFromDate;
    }

    /**
     * {@link #release_target_kbn}のゲッターです。
     *
     * @return {@link #release_target_kbn}
     */
    public String getReleaseTargetKbn() {
        return release_target_kbn;
    }

    /**
     * {@link #release_target_kbn}のセッターです。
     *
     * @param releaseTargetKbn セットする {@link #release_target_kbn}
     */
    public void setReleaseTargetKbn(String releaseTargetKbn) {
        this.release_target_kbn = releaseTargetKbn;
    }

    /**
     * {@link #release_target_kbn_name}のゲッターです。
     *
     * @return {@link #release_target_kbn_name}
     */
    public String getReleaseTargetKbnName() {
        return release_target_kbn_name;
    }

    /**
     * {@link #release_target_kbn_name}のセッターです。
     *
     * @param releaseTargetKbnName セットする {@link #release_target_kbn_name}
     */
    public void setReleaseTargetKbnName(String releaseTargetKbnName) {
        this.release_target_kbn_name = releaseTargetKbnName;
    }

    /**
     * {@link #rss_flg}のゲッターです。
     *
     * @return {@link #rss_flg}
     */
    public Boolean isRssFlg() {
        return rss_flg;
    }

    /**
     * {@link #rss_flg}のセッターです。
     *
     * @param rssFlg セットする {@link #rss_flg}
     */
    public void setRssFlg(Boolean rssFlg) {
        this.rss_flg = rssFlg;
    }

    /**
     * {@link #title}のゲッターです。
     *
     * @return {@link #title}
     */
    public String getTitle() {
        return title;
    }

    /**
     * {@link #title}のセッターです。
     *
     * @param title セットする {@link #title}
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * {@link #url}のゲッターです。
     *
     * @return {@link #url}
     */
    public String getUrl() {
        return url;
    }

    /**
     * {@link #url}のセッターです。
     *
     * @param url セットする {@link #url}
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * {@link #use_push_flg}のゲッターです。
     *
     * @return {@link #use_push_flg}
     */
    public Boolean isUsePushFlg() {
        return use_push_flg;
    }

    /**
     * {@link #use_push_flg}のセッターです。
     *
     * @param use_push_flg セットする {@link #use_push_flg}
     */
    public void setUsePushFlg(Boolean use_push_flg) {
        this.use_push_flg = use_push_flg;
    }

    /**
     * {@link #push_done_flg}のゲッターです。
     *
     * @return {@link #push_done_flg}
     */
    public Boolean isPushDoneFlg() {
        return push_done_flg;
    }

    /**
     * {@link #push_done_flg}のセッターです。
     *
     * @param push_done_flg セットする {@link #push_done_flg}
     */
    public void setPushDoneFlg(Boolean push_done_flg) {
        this.push_done_flg = push_done_flg;
    }

    /**
     * {@link #push_time}のゲッターです。
     *
     * @return {@link #push_time}
     */
    public Calendar getPushTime() {
        return push_time;
    }

    /**
     * {@link #push_time}のセッターです。
     *
     * @param push_time セットする {@link #push_time}
     */
    public void setPushTime(Calendar push_time) {
        this.push_time = push_time;
    }

}
