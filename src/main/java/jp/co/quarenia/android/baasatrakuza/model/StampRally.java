/*
 * Parses a get_master stamp_rally response into StampRally models: getInstanceList walks
 * contents.data, and getInstance reads code and name from each element before handing the same
 * object to the AttributesModel attribute handling.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * スタンプラリー関連マスタ（get_master: stamp_rally、contents.data[]）
 */
public class StampRally extends AttributesModel {
	private String code;    //コード
	private String name;    //名前

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try{
			JSONObject rootObj = new JSONObject(jsonString);

			// An absent or empty contents throws 5011, while an absent or empty data returns an
			// empty list.
			if(isNoData(rootObj, "contents")){
				throw new RKZResponseStatus("5011", "SDKエラー");
			}
			// If contents is present but not an object, optJSONObject returns null and isNoData
			// then reports no data, so the call returns an empty list.
			JSONObject objContents = rootObj.optJSONObject("contents");

			if(isNoData(objContents, "data")){
				return new ArrayList<BaseData>();
			}
			JSONArray array = objContents.optJSONArray("data");

			List<BaseData> list = new ArrayList<BaseData>();
			for(int i = 0; i < array.length(); i++){
				// Each element is re-parsed from its string form; one that is not an object aborts
				// the call with 5011.
				list.add(getInstance(array.optString(i)));
			}
			return list;
		} catch(JSONException je){
			throw new RKZResponseStatus("5011", je.getMessage());
		}
	}

	private StampRally getInstance(String jsonString) throws JSONException {
		StampRally stampRally = new StampRally();
		JSONObject rootObj = new JSONObject(jsonString);

		stampRally.code = removeKeyFromJSON(rootObj, "code");
		stampRally.name = removeKeyFromJSON(rootObj, "name");

		stampRally.setAttributesByJSON(rootObj);
		stampRally.removeUnnecessaryItemsFromAttributes();
		return stampRally;
	}

	/**
	 * Lists exactly the keys read in getInstance.
	 */
	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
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
}
