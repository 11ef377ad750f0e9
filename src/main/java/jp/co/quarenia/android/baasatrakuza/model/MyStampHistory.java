/*
 * Parses a get_contact_list response into MyStampHistory entries, one per element of
 * contents.data.contact_list. getInstanceList descends contents, data and contact_list and calls
 * getInstance on each element, which reads the contact class, stamp rally and stamp rally spot
 * codes before the other keys go to the AttributesModel attribute handling; initFixationItems
 * names the same three keys.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * スタンプ取得・スタンプラリー完了の履歴を格納するデータクラスです（get_contact_list、contents.data.contact_list[]）。
 */
public class MyStampHistory extends AttributesModel {

	/** コンタクト種別コード（0014: スタンプ取得、0015: スタンプラリー完了） */
	private String contact_class_cd;
	/** スタンプラリーコード */
	private String stamp_rally_cd;
	/** スタンプラリースポットコード */
	private String stamp_rally_spot_cd;

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		List<BaseData> result = new ArrayList<BaseData>();
		try{
			JSONObject json = new JSONObject(jsonString);

			// Only an absent or empty contents is an error (5011); empty data or contact_list
			// simply yields no history.
			if (isNoData(json, "contents")) {
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			json = json.optJSONObject("contents");

			if (isNoData(json, "data")) {
				return new ArrayList<BaseData>();
			}
			// A data value that is an array or a string makes optJSONObject return null, which the
			// next isNoData treats as no data, giving an empty list.
			json = json.optJSONObject("data");

			if (isNoData(json, "contact_list")) {
				return new ArrayList<BaseData>();
			}
			JSONArray array = json.optJSONArray("contact_list");

			for (int i = 0; i < array.length(); i++) {
				// Elements are parsed one by one; one that is not an object aborts the call with
				// 5011.
				result.add(this.getInstance(array.optString(i)));
			}
		} catch(JSONException e){
			throw new RKZResponseStatus("5011", e.getMessage());
		}
		return result;
	}

	/**
	 * contact_list の1要素からインスタンスを作成します。
	 */
	private MyStampHistory getInstance(String jsonString) throws JSONException {
		MyStampHistory instance = new MyStampHistory();
		JSONObject json = new JSONObject(jsonString);

		instance.contact_class_cd = removeKeyFromJSON(json, "contact_class_cd");
		instance.stamp_rally_cd = removeKeyFromJSON(json, "stamp_rally_cd");
		instance.stamp_rally_spot_cd = removeKeyFromJSON(json, "stamp_rally_spot_cd");

		instance.setAttributesByJSON(json);
		instance.removeUnnecessaryItemsFromAttributes();
		return instance;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("contact_class_cd");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_spot_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	public String getContactClassCd() {
		return contact_class_cd;
	}

	public String getStampRallyCd() {
		return stamp_rally_cd;
	}

	public String getStampRallySpotCd() {
		return stamp_rally_spot_cd;
	}
}
