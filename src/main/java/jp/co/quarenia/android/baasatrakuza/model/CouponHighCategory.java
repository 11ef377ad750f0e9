/*
 * Parses coupon high-category records from a server JSON reply and holds their code, name, short
 * name, sort number and flag with accessors. getInstanceList follows the same contents-then-data
 * path as Coupon. getInstance reads the five known keys before passing the object to the inherited
 * attribute methods.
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
 * クーポン大分類情報を格納するデータクラスです。
 *
 */
public class CouponHighCategory extends AttributesModel {

	private String code;
	private String name;
	private String short_name;
	private Integer sort_no;
	private Boolean not_use_flg;

	public CouponHighCategory() { super(); }

	/**
	 * A missing contents section raises 5011 and a missing data section yields an empty list.
	 * Otherwise elements become records in array order, and any JSONException is wrapped as 5011.
	 */
	@Override
	public List<BaseData> getInstanceList(String jsonString)
			throws RKZResponseStatus {

		List<BaseData> result;

		try{
			JSONObject json = new JSONObject(jsonString);

			if(isNoData(json, "contents")){
			    throw new RKZResponseStatus("5011", "SDKエラー");
			}

			json = json.optJSONObject("contents");

			if(isNoData(json, "data")) return new ArrayList<BaseData>();
			JSONArray array = json.optJSONArray("data");

			result = new ArrayList<BaseData>();

			for(int i = 0; i < array.length(); i++){
				CouponHighCategory instance = this.getInstance(array.optString(i));
				result.add(instance);
			}
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}

		return result;
	}

	/**
	 * Public, unlike getInstance in the other two models, so a caller using it directly receives a
	 * raw JSONException instead of an RKZResponseStatus. It builds a new object and leaves this
	 * unchanged.
	 */
	public CouponHighCategory getInstance(String jsonString) throws JSONException{

		CouponHighCategory describe = new CouponHighCategory();

		try{
			JSONObject json = new JSONObject(jsonString);

			describe.code = removeKeyFromJSON(json, "code");
			describe.name = removeKeyFromJSON(json, "name");
			describe.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
			describe.short_name = removeKeyFromJSON(json, "short_name");
			// not_use_flg becomes a boxed Boolean through StringUtil.parseBoolean.
			describe.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));

			// Called only after the five field reads on the same JSON object.
			describe.setAttributesByJSON(json);
			describe.removeUnnecessaryItemsFromAttributes();
		} catch (JSONException e) {
			throw e;
		}

		return describe;
	}

	@Override
	protected void initFixationItems() {

		fixationItems = new ArrayList<String>();

		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");

	}

	@Override
	protected void initUnnecessaryItems() {

		// Assigned an empty list; no keys are named here.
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
	 * クラス変数short_nameを返します。
	 * @return クラス変数short_name
	 */
	public String getShortName() {
		return short_name;
	}

	/**
	 * クラス変数short_nameに値を設定します。
	 * @param short_name
	 */
	public void setShortName(String short_name) {
		this.short_name = short_name;
	}

	/**
	 * クラス変数sort_noを返します。
	 * @return クラス変数sort_no
	 */
	public Integer getSortNo() {
		// May be null; check before unboxing.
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
	 * クラス変数not_use_flgを返します。
	 * @return クラス変数not_use_flg
	 */
	public Boolean isNotUseFlg() {
		// May return null, for example on a default-constructed object, so check it before
		// unboxing.
		return not_use_flg;
	}

	/**
	 * クラス変数not_use_flgに値を設定します。
	 * @param not_use_flg
	 */
	public void setNotUseFlg(Boolean not_use_flg) {
		this.not_use_flg = not_use_flg;
	}


}
