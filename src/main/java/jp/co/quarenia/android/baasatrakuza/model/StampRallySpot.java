/*
 * Parses stamp-rally spot records from a JSON response into StampRallySpot objects.
 * getInstanceList reads the array under contents.stamp_rally_spots and feeds each element, as
 * text, to the private getInstance. getInstance fills the typed fields and parses an embedded spot
 * object through Spot.getInstance. Parse failures, including those raised while parsing the nested
 * spot, come out as RKZResponseStatus with code 5011.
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
 * スタンプラリーのスポット関連マスタ
 */
public class StampRallySpot extends AttributesModel {
	private String code;    // コード

	private String name;        //名前
	private String stamp_rally_cd; //スタンプラリーコード
	private String stamp_rally_name; //スタンプラリー名
	private Integer sort_no;    //ソート順
	private Boolean not_use_flg;//非利用フラグ
	/**
	 * Holds at most one Spot, since only a single spot object is read per record; it stays null
	 * when the record has none.
	 */
	private List<Spot> spot;   //スポット

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try{
			JSONObject rootObj = new JSONObject(jsonString);

			// Missing contents is an SDK error, while missing stamp_rally_spots yields an empty
			// list instead.
			if(isNoData(rootObj, "contents")){
				throw new RKZResponseStatus(
						"5011",
						"SDKエラー");
			}

			JSONObject objContents =
					rootObj.optJSONObject("contents");

			if(isNoData(objContents, "stamp_rally_spots")){
				return new ArrayList<BaseData>();
			}

			JSONArray aryStampRallySpot =
					objContents.optJSONArray("stamp_rally_spots");

			List<BaseData> listStampRallySpot =
					new ArrayList<BaseData>();

			// Each element goes to getInstance as text; a failure on any one element ends the
			// whole call with code 5011.
			for(int i = 0; i < aryStampRallySpot.length(); i++){
				listStampRallySpot.add(
						getInstance(
								aryStampRallySpot.optString(i)));
			}

			return listStampRallySpot;
		} catch(JSONException je){
			throw new RKZResponseStatus(
					"5011",
					je.getMessage());
		}
	}

	/**
	 * インスタンスを生成し、アイテムをセットします.
	 *
	 * @param jsonString JSON文字列
	 * @return インスタンス
	 * @throws RKZResponseStatus JSONパース失敗時
	 */
	private StampRallySpot getInstance(String jsonString) throws RKZResponseStatus {
		StampRallySpot stampRallySpot = new StampRallySpot();

		try{
			JSONObject rootObj =
					new JSONObject(jsonString);

			stampRallySpot.setCode(
					removeKeyFromJSON(
							rootObj, "code"));

			stampRallySpot.setStampRallyCd(
					removeKeyFromJSON(
							rootObj, "stamp_rally_cd"));

			// The rally name is taken from the key stamp_rally_cd_name, not from a key called
			// stamp_rally_name.
			stampRallySpot.setStampRallyName(
					removeKeyFromJSON(
							rootObj, "stamp_rally_cd_name"));

			stampRallySpot.setName(
					removeKeyFromJSON(
							rootObj, "name"));

			String str = removeKeyFromJSON(
					rootObj, "sort_no");
			stampRallySpot.setSortNo(
					StringUtil.parseInteger(str));

			str = removeKeyFromJSON(
					rootObj, "not_use_flg");
			stampRallySpot.setNotUseFlg(
					StringUtil.parseBoolean(str));


			// optJSONObject returns null when spot is absent or is not an object, so such records
			// keep a null spot list rather than an empty one.
			JSONObject spotJsonObj =
					rootObj.optJSONObject("spot");
			if(spotJsonObj != null){
				// The nested object is turned back into JSON text so that Spot can apply its own
				// parsing, including the beacon and latitude_longitude splitting.
				Spot spot = new Spot().getInstance(spotJsonObj.toString());

				List<Spot> listSpot = new ArrayList<Spot>();
				listSpot.add(spot);
				stampRallySpot.setSpot(listSpot);
			}

			// Runs after the typed keys and the nested spot have all been read from rootObj.
			stampRallySpot.setAttributesByJSON(rootObj);
			stampRallySpot.removeUnnecessaryItemsFromAttributes();

		} catch(JSONException je){
			throw new RKZResponseStatus(
					"5011",
					je.getMessage());
		}

		return stampRallySpot;
	}

	@Override
	protected void initFixationItems() {
		// The keys mapped onto typed fields of this class, including the nested spot.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_cd_name");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");
		fixationItems.add("spot");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStampRallyCd() {
		return stamp_rally_cd;
	}

	public void setStampRallyCd(String stampRallyCd) {
		this.stamp_rally_cd = stampRallyCd;
	}

	public String getStampRallyName() {
		return stamp_rally_name;
	}

	public void setStampRallyName(String stampRallyName) {
		this.stamp_rally_name = stampRallyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortNo() {
		return sort_no;
	}

	public void setSortNo(Integer sortNo) {
		this.sort_no = sortNo;
	}

	public Boolean getNotUseFlg() {
		return not_use_flg;
	}

	public void setNotUseFlg(Boolean notUseFlg) {
		this.not_use_flg = notUseFlg;
	}

	public List<Spot> getSpot() {
		return spot;
	}

	public void setSpot(List<Spot> spot) {
		this.spot = spot;
	}

}
