/*
 * Builds coupon records from a server JSON reply and exposes their values through getters and
 * setters. getInstanceList checks for contents, treats contents.data as the array of coupons, and
 * hands each element's text to getInstance. getInstance reads the known keys into typed fields,
 * using CalendarUtil for dates and StringUtil for the numbers and the flag. It then passes the
 * same object to the inherited attribute methods. Any JSONException reaches getInstanceList, which
 * turns it into RKZResponseStatus 5011.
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
 * クーポン情報を格納するデータクラスです。
 *
 */
public class Coupon extends AttributesModel{

    private String code;
    /**
     * possible_from_dte, possible_to_dte, enable_from_dte and enable_to_dte are all parsed from
     * text by CalendarUtil.getCalendar.
     */
    private Calendar possible_to_dte;
    private Calendar enable_from_dte;
    private String image;
    private String image_url;
    private Integer sort_no;
    private String name;
    private Calendar enable_to_dte;
    /**
     * Boxed Boolean from StringUtil.parseBoolean; it is null on a default-constructed coupon, so
     * unboxing it in a condition would throw NullPointerException.
     */
    private Boolean not_use_flg;
    private Calendar possible_from_dte;
    private Integer point;

    public Coupon(){
        super();
    }

	/**
	 * A missing contents section raises 5011 and a missing data section returns an empty list.
	 * Otherwise each array element becomes one coupon, in array order; data is the array itself,
	 * not an object holding a list.
	 */
	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {

		List<BaseData> result;

		try {
			JSONObject json = new JSONObject(jsonString);

			if(isNoData(json, "contents")){
			    throw new RKZResponseStatus("5011", "SDKエラー");
			}
			json = json.optJSONObject("contents");

			if(isNoData(json, "data")){
				return new ArrayList<BaseData>();
			}
            JSONArray array = json.optJSONArray("data");
            // Created only after both checks pass.
            result = new ArrayList<BaseData>();

			for(int i = 0; i < array.length(); i++){
                // A JSONException from any element escapes getInstance and is wrapped below, so
                // coupons already built for earlier elements are discarded.
                result.add(this.getInstance(array.optString(i)));
			}
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}

		return result;
	}

    /**
     * Declares JSONException rather than RKZResponseStatus; its catch only rethrows, so converting
     * the error into a status is left to getInstanceList.
     */
    private Coupon getInstance(String jsonString) throws JSONException {

        Coupon result;

        try{
            result = new Coupon();
            JSONObject json = new JSONObject(jsonString);

            result.code = removeKeyFromJSON(json, "code");
            result.possible_to_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "possible_to_dte"));
            result.enable_from_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "enable_from_dte"));
            result.image = removeKeyFromJSON(json, "image");
            result.image_url = removeKeyFromJSON(json, "image_url");
            // sort_no and point are converted with StringUtil.parseInteger and may be null.
            result.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
            result.name = removeKeyFromJSON(json, "name");
            result.enable_to_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "enable_to_dte"));
            result.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));
            result.possible_from_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "possible_from_dte"));
            result.point = StringUtil.parseInteger(removeKeyFromJSON(json, "point"));

            // Runs after all the field reads on the same JSON object.
            result.setAttributesByJSON(json);
            result.removeUnnecessaryItemsFromAttributes();
        } catch(JSONException e){
            throw e;
        }

        return result;
    }

	@Override
	protected void initFixationItems() {

		fixationItems = new ArrayList<String>();

		fixationItems.add("code");
		fixationItems.add("possible_to_dte");
		fixationItems.add("enable_from_dte");
		fixationItems.add("image");
		fixationItems.add("image_url");
		fixationItems.add("sort_no");
		fixationItems.add("name");
		fixationItems.add("enable_to_dte");
		fixationItems.add("not_use_flg");
		fixationItems.add("possible_from_dte");
		fixationItems.add("point");
	}

	@Override
	protected void initUnnecessaryItems() {

		// Assigned an empty list: no keys are named here, unlike ContactHistory.
		unnecessaryItems = new ArrayList<String>();

	}

	/**
	 * クラス変数codeを返します。
	 * @return クラス変数code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * クラス変数codeに値を設定します。
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * クラス変数possible_to_dteを返します。
	 * @return クラス変数possible_to_dte
	 */
	public Calendar getPossibleToDte() {
		return possible_to_dte;
	}

	/**
	 * クラス変数possible_to_dteに値を設定します。
	 * @param possible_to_dte
	 */
	public void setPossibleToDte(Calendar possible_to_dte) {
		this.possible_to_dte = possible_to_dte;
	}

	/**
	 * クラス変数enable_from_dteを返します。
	 * @return クラス変数enable_from_dte
	 */
	public Calendar getEnableFromDte() {
		return enable_from_dte;
	}

	/**
	 * クラス変数enable_from_dteに値を設定します。
	 * @param enable_from_dte
	 */
	public void setEnableFromDte(Calendar enable_from_dte) {
		this.enable_from_dte = enable_from_dte;
	}

	/**
	 * クラス変数imageを返します。
	 * @return クラス変数image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * クラス変数imageに値を設定します。
	 * @param image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * クラス変数image_urlを返します。
	 * @return クラス変数image_url
	 */
	public String getImageUrl() {
		return image_url;
	}

	/**
	 * クラス変数image_urlに値を設定します。
	 * @param image_url
	 */
	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * クラス変数sort_noを返します。
	 * @return クラス変数sort_no
	 */
	public Integer getSortNo() {
		return sort_no;
	}

	/**
	 * クラス変数sort_noに値を設定します。
	 * @param sort_no
	 */
	public void setSortNo(Integer sort_no) {
		this.sort_no = sort_no;
	}

	/**
	 * クラス変数nameを返します。
	 * @return クラス変数name
	 */
	public String getName() {
		return name;
	}

	/**
	 * クラス変数nameに値を設定します。
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * クラス変数enable_to_dteを返します。
	 * @return クラス変数enable_to_dte
	 */
	public Calendar getEnableToDte() {
		return enable_to_dte;
	}

	/**
	 * クラス変数enable_to_dteに値を設定します。
	 * @param enable_to_dte
	 */
	public void setEnableToDte(Calendar enable_to_dte) {
		this.enable_to_dte = enable_to_dte;
	}

	/**
	 * クラス変数not_use_flgを返します。
	 * @return クラス変数not_use_flg
	 */
	public Boolean isNotUseFlg() {
		// Returns the boxed value as is, which can be null.
		return not_use_flg;
	}

	/**
	 * クラス変数not_use_flgに値を設定します。
	 * @param not_use_flg
	 */
	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}

	/**
	 * クラス変数possible_from_dteを返します。
	 * @return クラス変数possible_from_dte
	 */
	public Calendar getPossibleFromDte() {
		return possible_from_dte;
	}

	/**
	 * クラス変数possible_from_dteに値を設定します。
	 * @param possible_from_dte
	 */
	public void setPossibleFromDte(Calendar possible_from_dte) {
		this.possible_from_dte = possible_from_dte;
	}

	/**
	 * クラス変数pointを返します。
	 * @return クラス変数point
	 */
	public Integer getPoint() {
		// May be null; check before unboxing.
		return point;
	}
	/**
	 * クラス変数pointに値を設定します。
	 * @param point
	 */
	public void setPoint(Integer point) {
		this.point = point;
	}

}
