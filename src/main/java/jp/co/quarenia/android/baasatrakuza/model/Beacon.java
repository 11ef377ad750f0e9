/*
 * Parses a get_master beacon response into Beacon models. getInstanceList walks contents.data and
 * hands each element to getInstance, which reads code, name and beacon_type_cd and then passes the
 * same JSON object on to the attribute handling from AttributesModel.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ビーコン関連マスタ（get_master: beacon、contents.data[]）
 */
public class Beacon extends AttributesModel {
	private String code;            //コード
	private String name;            //名前
	private String beacon_type_cd;  //ビーコンタイプコード

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try{
			JSONObject rootObj = new JSONObject(jsonString);

			// A missing, null or empty contents is treated as a malformed response and reported as
			// status 5011, while an absent or empty data below it only yields an empty list.
			if(isNoData(rootObj, "contents")){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			// If contents is present but not an object, optJSONObject returns null and the next
			// isNoData check reports no data, so the call returns an empty list.
			JSONObject objContents = rootObj.optJSONObject("contents");

			if(isNoData(objContents, "data")){
				return new ArrayList<BaseData>();
			}
			JSONArray aryBeacon = objContents.optJSONArray("data");

			List<BaseData> listBeacon = new ArrayList<BaseData>();
			for(int i = 0; i < aryBeacon.length(); i++){
				// Each element is re-serialized with optString and parsed again; an element that
				// is not an object, such as 5, makes the parse throw and the whole call fails with
				// 5011.
				listBeacon.add(getInstance(aryBeacon.optString(i)));
			}
			return listBeacon;
		} catch(JSONException je){
			throw new RKZResponseStatus("5011", je.getMessage());
		}
	}

	/**
	 * インスタンスを生成し、アイテムをセットします.
	 *
	 * @param jsonString JSON文字列
	 * @return インスタンス
	 * @throws JSONException JSONパース失敗時
	 */
	private Beacon getInstance(String jsonString) throws JSONException {
		Beacon beacon = new Beacon();
		JSONObject rootObj = new JSONObject(jsonString);

		beacon.code = removeKeyFromJSON(rootObj, "code");
		beacon.name = removeKeyFromJSON(rootObj, "name");
		beacon.beacon_type_cd = removeKeyFromJSON(rootObj, "beacon_type_cd");

		// The fixed keys are read before the same object reaches setAttributesByJSON, and
		// initFixationItems names exactly these three keys.
		beacon.setAttributesByJSON(rootObj);
		beacon.removeUnnecessaryItemsFromAttributes();
		return beacon;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("beacon_type_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getBeaconTypeCd() {
		return beacon_type_cd;
	}
}
