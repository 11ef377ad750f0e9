/*
 * Parses a get_master spot response into BeaconSpot models and links each spot to its beacons.
 * getInstanceList walks contents.data and builds each spot in getInstance, which splits the
 * comma-separated beacon value into beacon_code and leaves the beacon list empty. setBeacon is
 * then called with the beacon master to fill that list by code.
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
 * ビーコンを設定したスポット関連マスタ（get_master: spot、contents.data[]）
 */
public class BeaconSpot extends AttributesModel {
	private String code;                 //コード
	private String name;                 //名前
	private List<String> beacon_code;    //ビーコンコードのリスト（"beacon" のカンマ区切り）
	private List<Beacon> beacon;         //このスポットのビーコン

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try{
			JSONObject rootObj = new JSONObject(jsonString);

			// Missing or empty contents throws 5011; missing or empty data yields an empty list.
			if(isNoData(rootObj, "contents")){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			JSONObject objContents = rootObj.optJSONObject("contents");

			if(isNoData(objContents, "data")){
				return new ArrayList<BaseData>();
			}
			JSONArray arySpot = objContents.optJSONArray("data");

			List<BaseData> listSpot = new ArrayList<BaseData>();
			for(int i = 0; i < arySpot.length(); i++){
				listSpot.add(getInstance(arySpot.optString(i)));
			}
			return listSpot;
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
	private BeaconSpot getInstance(String jsonString) throws JSONException {
		BeaconSpot spot = new BeaconSpot();
		JSONObject rootObj = new JSONObject(jsonString);

		spot.code = removeKeyFromJSON(rootObj, "code");
		spot.name = removeKeyFromJSON(rootObj, "name");

		// Spot と同じく、"beacon" はカンマ区切りのビーコンコード
		spot.beacon_code = new ArrayList<String>();
		String str = removeKeyFromJSON(rootObj, "beacon");
		if(!StringUtil.isEmpty(str)){
			// String.split neither trims nor keeps trailing empties: "B1,B2" gives [B1, B2],
			// "B1,B2," also gives [B1, B2], and "B1, B2" gives [B1, " B2"], whose second code
			// matches only a beacon whose code has that leading space.
			for (String item : str.split(",")) {
				spot.beacon_code.add(item);
			}
		}
		// Starts empty so getBeacon returns a list rather than null before setBeacon runs.
		spot.beacon = new ArrayList<Beacon>();

		spot.setAttributesByJSON(rootObj);
		spot.removeUnnecessaryItemsFromAttributes();
		return spot;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("beacon");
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

	/**
	 * ビーコンコードのリストを返します。
	 *
	 * @return ビーコンコードのリスト
	 */
	public List<String> getBeaconCode() {
		return beacon_code;
	}

	/**
	 * このスポットのビーコンを返します。
	 *
	 * @return ビーコンのリスト
	 */
	public List<Beacon> getBeacon() {
		return beacon;
	}

	/**
	 * ビーコン一覧から、このスポットのビーコンコードに該当するものを設定します。
	 *
	 * @param beaconList 全ビーコンのリスト
	 */
	public void setBeacon(List<Beacon> beaconList) {
		// Each call replaces the list, so earlier matches are dropped; with a null list or null
		// codes it stays empty.
		beacon = new ArrayList<Beacon>();
		if (beaconList == null || beacon_code == null) {
			return;
		}
		for (Beacon item : beaconList) {
			// Matching keeps the order of beaconList and adds every entry whose code is in
			// beacon_code, so two beacons with the same code are both added.
			if (beacon_code.contains(item.getCode())) {
				beacon.add(item);
			}
		}
	}
}
