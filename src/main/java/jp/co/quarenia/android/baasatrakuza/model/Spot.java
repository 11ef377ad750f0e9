/*
 * Turns spot master records from a JSON response into Spot objects. getInstanceList opens the
 * response, takes the array under contents.data and hands each element, as JSON text, to
 * getInstance. getInstance fills the typed fields from known keys, then passes the object to the
 * attribute handling inherited from AttributesModel. Beacon IDs arrive as one comma-joined string
 * and the position as one string holding latitude and longitude, so both are split here. Any JSON
 * parse failure surfaces as RKZResponseStatus with code 5011.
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
 * スポット関連マスタ
 */
public class Spot extends AttributesModel {
	private String code;                      //コード

	private String name;                      //名前
	private String short_name;                //略称
	/**
	 * Filled by getInstance from the comma-separated beacon value; an empty or absent value leaves
	 * an empty list rather than null.
	 */
	private List<String> beacon;              //ビーコンIDのリスト
	/**
	 * Boxed so that a missing range can be held as null, unlike the int getters further down which
	 * unbox it.
	 */
	private Integer beacon_range_for_iphone;  //iPhone用ビーコンの距離
	private Integer beacon_range_for_android; //Android用ビーコンの距離
	private Integer sort_no;                  //ソート順
	private Boolean not_use_flg;              //非利用フラグ
	/**
	 * Latitude and longitude are both kept as the raw text pieces taken from latitude_longitude,
	 * not parsed into numbers.
	 */
	private String latitude;                  //緯度
	private String longitude;                 //経度
	private String pixel_position_x;          //X座標のピクセル座標
	private String pixel_position_y;          //Y座標のピクセル座標

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try{
			JSONObject rootObj = new JSONObject(jsonString);
			
			// A response with no contents object is treated as an SDK error, whereas contents with
			// no data below is a valid empty result.
			if(isNoData(rootObj, "contents")){
				throw new RKZResponseStatus(
						"5011",
						"SDKエラー");
			}
			
			JSONObject objContents = 
					rootObj.optJSONObject("contents");
			
			if(isNoData(objContents, "data")){
				return new ArrayList<BaseData>();
			}
			
			JSONArray arySpot = objContents.optJSONArray("data");
			
			List<BaseData> listSpot = 
					new ArrayList<BaseData>();
			
			// Each element is passed on as text and parsed again by getInstance; if that parse
			// fails for any element, the whole call ends with code 5011 and no partial list.
			for(int i = 0; i < arySpot.length(); i++){
				listSpot.add(
						getInstance(
								arySpot.optString(i)));
			}
			
			return listSpot;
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
	public Spot getInstance(String jsonString) throws RKZResponseStatus {
		// A fresh Spot is filled and returned, so the receiver only serves as a factory and its
		// own fields are left unchanged.
		Spot spot = new Spot();
		
		try{
			JSONObject rootObj =
					new JSONObject(jsonString);
			
			spot.setCode(
					removeKeyFromJSON(
							rootObj, "code"));
			
			spot.setName(
					removeKeyFromJSON(
							rootObj, "name"));
			
			spot.setShortName(
					removeKeyFromJSON(
							rootObj, "short_name"));
			
			// The list is created before beacon is read so that it is never null, even when the
			// value is empty.
			spot.setBeacon(
					new ArrayList<String>());

			String str = removeKeyFromJSON(
					rootObj, "beacon");
			
			if(!StringUtil.isEmpty(str)){
				// String.split drops trailing empty pieces and does not trim, so "b1,b2," gives
				// [b1, b2] and "b1, b2" gives [b1, " b2"].
				for (String item : str.split(",")) {
					spot.beacon.add(item);
				}	
			}
			
			str = removeKeyFromJSON(
					rootObj, "beacon_range_for_iphone");
			
			spot.setBeaconRangeForIphone(
					StringUtil.parseInteger(str));

			str = removeKeyFromJSON(
					rootObj, "beacon_range_for_android");
			
			spot.setBeaconRangeForAndroid(
					StringUtil.parseInteger(str));
			
			str = removeKeyFromJSON(
					rootObj, "not_use_flg");
			
			spot.setNotUseFlg(
					StringUtil.parseBoolean(str));
			
			str = removeKeyFromJSON(
					rootObj, "sort_no");
			
			spot.setSortNo(
					StringUtil.parseInteger(str));
			
			str = removeKeyFromJSON(
					rootObj, "latitude_longitude");
			
			if(!StringUtil.isEmpty(str)){
				// For "35.6∀139.7" latitude becomes 35.6 and longitude 139.7; with no separator
				// the whole string becomes latitude and longitude stays null.
				String[] latLon = str.split("∀");
				spot.setLatitude(latLon[0]);	
				if(latLon.length > 1){
					spot.setLongitude(latLon[1]);	
				}
			}
			
			spot.setpixelPositionX(
					removeKeyFromJSON(
							rootObj, "pixel_position_x"));
			
			spot.setpixelPositionY(
					removeKeyFromJSON(
							rootObj, "pixel_position_y"));
			// Runs only after every typed key has been read, so the attribute step sees rootObj
			// after all of those reads.
			spot.setAttributesByJSON(rootObj);
			spot.removeUnnecessaryItemsFromAttributes();
			
		} catch(JSONException je){
			throw new RKZResponseStatus(
					"5011",
					je.getMessage());
		}
		
		return spot;
	}
	
	@Override
	protected void initFixationItems() {
		// The keys mapped onto typed fields of this class; the list is rebuilt from scratch on
		// each call.
		fixationItems = new ArrayList<String>();
		fixationItems.add("code");
		fixationItems.add("name");
		fixationItems.add("short_name");
		fixationItems.add("beacon");
		fixationItems.add("beacon_range_for_iphone");
		fixationItems.add("beacon_range_for_android");
		fixationItems.add("sort_no");
		fixationItems.add("not_use_flg");
		fixationItems.add("latitude");
		fixationItems.add("longitude");
		fixationItems.add("pixel_position_x");
		fixationItems.add("pixel_position_y");
	}

	@Override
	protected void initUnnecessaryItems() {
		// Spot names no unneeded keys, so this list stays empty.
		unnecessaryItems = new ArrayList<String>();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return short_name;
	}

	public void setShortName(String shortName) {
		this.short_name = shortName;
	}

	public List<String> getBeacon() {
		return beacon;
	}

	public void setBeacon(List<String> beacon) {
		this.beacon = beacon;
	}

	/**
	 * Unboxes the stored Integer, so the range must have been set before this is called or it
	 * throws NullPointerException.
	 */
	public int getBeaconRangeForIphone() {
		return beacon_range_for_iphone;
	}

	public void setBeaconRangeForIphone(int beaconRangeForIphone) {
		this.beacon_range_for_iphone = beaconRangeForIphone;
	}

	public int getBeaconRangeForAndroid() {
		return beacon_range_for_android;
	}

	public void setBeaconRangeForAndroid(int beaconRangeForAndroid) {
		this.beacon_range_for_android = beaconRangeForAndroid;
	}

	/**
	 * These Integer overloads accept null, which the int overloads above cannot take.
	 */
	public void setBeaconRangeForIphone(Integer beaconRangeForIphone) {
		this.beacon_range_for_iphone = beaconRangeForIphone;
	}

	public void setBeaconRangeForAndroid(Integer beaconRangeForAndroid) {
		this.beacon_range_for_android = beaconRangeForAndroid;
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getpixelPositionX() {
		return pixel_position_x;
	}

	public void setpixelPositionX(String pixelPositionX) {
		this.pixel_position_x = pixelPositionX;
	}

	public String getpixelPositionY() {
		return pixel_position_y;
	}

	public void setpixelPositionY(String pixelPositionY) {
		this.pixel_position_y = pixelPositionY;
	}
	
}
