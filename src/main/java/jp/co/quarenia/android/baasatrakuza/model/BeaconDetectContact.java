/*
 * Parses a get_contact_list response into BeaconDetectContact models, one per entry of
 * contents.data.contact_list. getInstanceList descends the three levels and calls getInstance on
 * each entry, which reads beacon_id and rssi before the remaining keys go to the AttributesModel
 * attribute handling.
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
 * ビーコン検知コンタクトを格納するデータクラスです（get_contact_list、contents.data.contact_list[]）。
 */
public class BeaconDetectContact extends AttributesModel {

	private String beacon_id;
	private Integer rssi;

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		List<BaseData> result = new ArrayList<BaseData>();
		try{
			JSONObject json = new JSONObject(jsonString);

			// Only a missing or empty contents is an error (5011); an empty or absent data or
			// contact_list returns an empty list instead.
			if (isNoData(json, "contents")) {
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			json = json.optJSONObject("contents");

			if (isNoData(json, "data")) {
				return new ArrayList<BaseData>();
			}
			// If data is present but not an object, optJSONObject yields null and the next
			// isNoData check returns true, so the result is an empty list.
			json = json.optJSONObject("data");

			if (isNoData(json, "contact_list")) {
				return new ArrayList<BaseData>();
			}
			JSONArray array = json.optJSONArray("contact_list");

			for (int i = 0; i < array.length(); i++) {
				// A contact_list element that is not an object fails to parse and aborts the whole
				// call with 5011.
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
	private BeaconDetectContact getInstance(String jsonString) throws JSONException {
		BeaconDetectContact instance = new BeaconDetectContact();
		JSONObject json = new JSONObject(jsonString);

		instance.beacon_id = removeKeyFromJSON(json, "beacon_id");
		// rssi is taken as a string and turned into an Integer by StringUtil.parseInteger.
		instance.rssi = StringUtil.parseInteger(removeKeyFromJSON(json, "rssi"));

		instance.setAttributesByJSON(json);
		instance.removeUnnecessaryItemsFromAttributes();
		return instance;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("beacon_id");
		fixationItems.add("rssi");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	public String getBeaconId() {
		return beacon_id;
	}

	public Integer getRssi() {
		return rssi;
	}
}
