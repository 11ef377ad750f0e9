/*
 * Turns a server JSON reply into a list of contact-history records and holds each record's values
 * behind plain getters and setters. getInstanceList walks contents, then data, then the
 * contact_list array, and hands each element's text to getInstance. getInstance builds a fresh
 * object and pulls the known keys into typed fields through removeKeyFromJSON. It then passes the
 * same JSON object to the inherited setAttributesByJSON and removeUnnecessaryItemsFromAttributes.
 * initFixationItems and initUnnecessaryItems assign the two inherited key lists, fixationItems and
 * unnecessaryItems. Parse failures surface as RKZResponseStatus with code 5011.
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
 * コンタクト履歴を格納するデータクラスです。
 *
 */
public class ContactHistory extends AttributesModel{

	/**
	 * Each string field is filled in getInstance from the JSON key of the same name unless noted
	 * otherwise; a default-constructed object leaves every field null.
	 */
	private String contact_no;
	private String contact_class_cd;
	/**
	 * Parsed from the contact_date text by CalendarUtil.getCalendar rather than stored as a
	 * string.
	 */
	private Calendar contact_date;
	/**
	 * Filled from the key contact_class_cd_name, not contact_class_name; that source key is listed
	 * in initUnnecessaryItems rather than initFixationItems.
	 */
	private String contact_class_name;
	private String contact_method_class_cd;
	/**
	 * Filled from the key contact_method_class_cd_name.
	 */
	private String contact_method_class_name;
	private String contact_item_no;
	private String contact_item_name;
	private String entry_no;
	private String status_cd;
	private String place_cd;
	/**
	 * point, rssi and quantity are boxed Integer values produced by StringUtil.parseInteger; they
	 * are null on a default-constructed object, so callers must check before unboxing to int.
	 */
	private Integer point;
	private String remarks;
	private String deposit_no;
	private String beacon_id;
	private String beacon_spot_cd;
	private Integer rssi;
	private String coupon_cd;
	private Integer quantity;
	private String stamp_rally_cd;
	/**
	 * Filled from the key stamp_rally_cd_name.
	 */
	private String stamp_rally_name;
	private String stamp_rally_spot_cd;
	/**
	 * Filled from the key stamp_rally_spot_cd_name.
	 */
	private String stamp_rally_spot_name;
	/**
	 * free_entry01 to free_entry10 map one-to-one to the keys free_entry01 to free_entry10.
	 */
	private String free_entry01;
	private String free_entry02;
	private String free_entry03;
	private String free_entry04;
	private String free_entry05;
	private String free_entry06;
	private String free_entry07;
	private String free_entry08;
	private String free_entry09;
	private String free_entry10;

	/**
	 * getInstance uses this constructor for every record it builds, so each parsed record starts
	 * with all fields null.
	 */
	public ContactHistory(){
		super();
	}

	/**
     * JSONから返送された文字列(contents.data.contact_list)を
     * ContactHistoryクラスのリストに変換して格納します。
     * @param jsonString JSONから返送された文字列
     * @return 値を格納したContactHistoryクラスのリスト
     * @throws RKZResponseStatus
     */
	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus{
		List<BaseData> result;
    	try{
    		// Created before any check; the early returns below hand back separate empty lists
    		// rather than this one.
    		result = new ArrayList<BaseData>();
    		// Throws JSONException when jsonString is not a JSON object; the catch at the end
    		// turns that into a 5011 status.
    		JSONObject json = new JSONObject(jsonString);

    		// A missing contents section is an error, whereas a missing data or contact_list below
    		// only yields an empty list.
    		if (isNoData(json, "contents")) {
    			throw new RKZResponseStatus("5011", "SDKエラー");
    		}
    		json = json.optJSONObject("contents");

    		if (isNoData(json, "data")) {
    			return new ArrayList<BaseData>();
    		}
    		// Here data is an object and the records sit one level deeper in contact_list, unlike
    		// Coupon and CouponHighCategory, where data itself is the array.
    		json = json.optJSONObject("data");

    		if (isNoData(json, "contact_list")) {
    			return new ArrayList<BaseData>();
    		}
    		JSONArray array = json.optJSONArray("contact_list");

    		// Order is kept: a contact_list of three entries gives a list of three records in the
    		// same positions. Each element is passed on as its JSON text from optString and parsed
    		// again by getInstance.
    		for (int i = 0; i < array.length(); i++) {
    			// this only serves as a factory: getInstance fills a new object and leaves this
    			// untouched. A failing element ends the loop with the status thrown by
    			// getInstance, so no partial list is returned.
    			result.add(this.getInstance(array.optString(i)));
    		}
    	}
    	catch(JSONException e){
    		// Same code as the missing-contents case, but the message comes from the parser
    		// instead of the fixed SDK error text.
    		throw new RKZResponseStatus("5011", e.getMessage());
    	}

    	return result;
	}

	/**
	 * Parses one contact_list element into a new record. Each known key is read through
	 * removeKeyFromJSON into its field. Only after all of these reads does the same JSON object go
	 * to setAttributesByJSON, so the attributes are built from the object as those reads leave it.
	 * Any JSONException, from the initial parse or a later call, becomes RKZResponseStatus 5011
	 * here. Coupon's getInstance instead lets JSONException escape to its caller.
	 */
	private ContactHistory getInstance(String jsonString) throws RKZResponseStatus{

		ContactHistory instance = new ContactHistory();

		try{
			// An element that is not a JSON object, such as a bare number in the array, fails here
			// and ends up as status 5011.
			JSONObject json = new JSONObject(jsonString);

			instance.contact_no = removeKeyFromJSON(json, "contact_no");
			// The date text goes through CalendarUtil.getCalendar; the key is still read by
			// removeKeyFromJSON like the string keys.
			instance.contact_date = CalendarUtil.getCalendar(removeKeyFromJSON(json, "contact_date"));
			instance.contact_class_cd = removeKeyFromJSON(json, "contact_class_cd");
			// The four *_cd_name keys read in this method feed the name fields; they appear in
			// initUnnecessaryItems, not initFixationItems.
			instance.contact_class_name = removeKeyFromJSON(json, "contact_class_cd_name");
			instance.contact_method_class_cd = removeKeyFromJSON(json, "contact_method_class_cd");
			instance.contact_method_class_name = removeKeyFromJSON(json, "contact_method_class_cd_name");
			instance.contact_item_no = removeKeyFromJSON(json, "contact_item_no");
			instance.contact_item_name = removeKeyFromJSON(json, "contact_item_name");
			instance.entry_no = removeKeyFromJSON(json, "entry_no");
			instance.status_cd = removeKeyFromJSON(json, "status_cd");
			instance.place_cd = removeKeyFromJSON(json, "place_cd");
			// Numeric text is converted with StringUtil.parseInteger; rssi and quantity below take
			// the same path.
			instance.point = StringUtil.parseInteger(removeKeyFromJSON(json, "point"));
			instance.remarks = removeKeyFromJSON(json, "remarks");
			instance.deposit_no = removeKeyFromJSON(json, "deposit_no");
			instance.beacon_id = removeKeyFromJSON(json, "beacon_id");
			instance.beacon_spot_cd = removeKeyFromJSON(json, "beacon_spot_cd");
			instance.rssi = StringUtil.parseInteger(removeKeyFromJSON(json, "rssi"));
			instance.coupon_cd = removeKeyFromJSON(json, "coupon_cd");
			instance.quantity = StringUtil.parseInteger(removeKeyFromJSON(json, "quantity"));
			instance.stamp_rally_cd = removeKeyFromJSON(json, "stamp_rally_cd");
			instance.stamp_rally_name = removeKeyFromJSON(json, "stamp_rally_cd_name");
			instance.stamp_rally_spot_cd = removeKeyFromJSON(json, "stamp_rally_spot_cd");
			instance.stamp_rally_spot_name = removeKeyFromJSON(json, "stamp_rally_spot_cd_name");
			instance.free_entry01 = removeKeyFromJSON(json, "free_entry01");
			instance.free_entry02 = removeKeyFromJSON(json, "free_entry02");
			instance.free_entry03 = removeKeyFromJSON(json,"free_entry03");
			instance.free_entry04 = removeKeyFromJSON(json,"free_entry04");
			instance.free_entry05 = removeKeyFromJSON(json,"free_entry05");
			instance.free_entry06 = removeKeyFromJSON(json,"free_entry06");
			instance.free_entry07 = removeKeyFromJSON(json,"free_entry07");
			instance.free_entry08 = removeKeyFromJSON(json,"free_entry08");
			instance.free_entry09 = removeKeyFromJSON(json,"free_entry09");
			instance.free_entry10 = removeKeyFromJSON(json,"free_entry10");

			// Must follow every field read above, because it receives the same JSON object those
			// reads were made on.
			instance.setAttributesByJSON(json);
			// Runs after setAttributesByJSON and works with the keys assigned in
			// initUnnecessaryItems.
			instance.removeUnnecessaryItemsFromAttributes();
		}
		catch(JSONException e){
			throw new RKZResponseStatus("5011", e.getMessage());
		}

		return instance;
	}

	/**
	 * Lists the JSON keys that have dedicated fields. The four *_cd_name keys that getInstance
	 * reads are absent from this list and appear in initUnnecessaryItems instead.
	 */
	@Override
	protected void initFixationItems(){

		fixationItems = new ArrayList<String >();

		fixationItems.add("contact_no");
		fixationItems.add("contact_date");
		fixationItems.add("contact_class_cd");
		fixationItems.add("contact_method_class_cd");
		fixationItems.add("contact_item_no");
		fixationItems.add("contact_item_name");
		fixationItems.add("entry_no");
		fixationItems.add("status_cd");
		fixationItems.add("place_cd");
		fixationItems.add("point");
		fixationItems.add("remarks");
		fixationItems.add("deposit_no");
		fixationItems.add("beacon_id");
		fixationItems.add("beacon_spot_cd");
		fixationItems.add("rssi");
		fixationItems.add("coupon_cd");
		fixationItems.add("quantity");
		fixationItems.add("stamp_rally_cd");
		fixationItems.add("stamp_rally_spot_cd");
		fixationItems.add("free_entry01");
		fixationItems.add("free_entry02");
		fixationItems.add("free_entry03");
		fixationItems.add("free_entry04");
		fixationItems.add("free_entry05");
		fixationItems.add("free_entry06");
		fixationItems.add("free_entry07");
		fixationItems.add("free_entry08");
		fixationItems.add("free_entry09");
		fixationItems.add("free_entry10");

	}

	/**
	 * Names keys for the inherited unnecessary-items step. user_id and target_tenant_id are not
	 * read into any field, while the four *_cd_name keys are already captured by the name fields.
	 */
	@Override
	protected void initUnnecessaryItems(){

		unnecessaryItems = new ArrayList<String >();

	    unnecessaryItems.add("user_id");
	    unnecessaryItems.add("target_tenant_id");
	    unnecessaryItems.add("contact_class_cd_name");
	    unnecessaryItems.add("contact_method_class_cd_name");
	    unnecessaryItems.add("stamp_rally_cd_name");
	    unnecessaryItems.add("stamp_rally_spot_cd_name");

	}

	/**
	 * クラスメンバ変数contact_noを返します。
	 * @return クラスメンバ変数contact_no
	 */
	public String getContactNo() {

		return this.contact_no;

	}

	/**
	 * クラスメンバ変数contact_noに第一引数を代入します。
	 * @param contact_no
	 */
	public void setContactNo(String contact_no) {

		this.contact_no = contact_no;

	}

	/**
	 * クラスメンバ変数contact_dateを返します。
	 * @return クラスメンバ変数contact_date
	 */
	public Calendar getContactDate() {

		// Returns the stored Calendar itself, not a copy, so changes the caller makes to it also
		// change this record.
		return this.contact_date;

	}

	/**
	 * クラスメンバ変数contact_dateに第一引数を代入します。
	 * @param contact_date
	 */
	public void setContactDate(Calendar contact_date) {

		// Keeps the caller's Calendar instance; later changes to that object show through
		// getContactDate.
		this.contact_date = contact_date;

	}

	/**
	 * クラスメンバ変数contact_class_cdを返します。
	 * @return クラスメンバ変数contact_class_cd
	 */
	public String getContactClassCd() {

		return this.contact_class_cd;

	}

	/**
	 * クラスメンバ変数contact_class_cdに第一引数を代入します。
	 * @param contact_class_cd
	 */
	public void setContactClassCd(String contact_class_cd) {

		this.contact_class_cd = contact_class_cd;

	}

	/**
	 * クラスメンバ変数contact_class_nameを返します。
	 * @return クラスメンバ変数contact_class_name
	 */
	public String getContactClassName() {

		// Holds the text from contact_class_cd_name after parsing; setting it does not touch
		// contact_class_cd.
		return this.contact_class_name;

	}

	/**
	 * クラスメンバ変数contact_class_nameに第一引数を代入します。
	 * @param contact_class_name
	 */
	public void setContactClassName(String contact_class_name) {

		this.contact_class_name = contact_class_name;

	}

	/**
	 * クラスメンバ変数contact_method_class_cdを返します。
	 * @return クラスメンバ変数contact_method_class_cd
	 */
	public String getContactMethodClassCd() {

		return this.contact_method_class_cd;

	}

	/**
	 * クラスメンバ変数contact_method_class_cdに第一引数を代入します。
	 * @param contact_method_class_cd
	 */
	public void setContactMethodClassCd(String contact_method_class_cd) {

		this.contact_method_class_cd = contact_method_class_cd;

	}

	/**
	 * クラスメンバ変数contact_method_class_nameを返します。
	 * @return クラスメンバ変数contact_method_class_name
	 */
	public String getContactMethodClassName() {

		// Holds the text from contact_method_class_cd_name after parsing.
		return this.contact_method_class_name;

	}

	/**
	 * クラスメンバ変数contact_method_class_nameに第一引数を代入します。
	 * @param contact_method_class_name
	 */
	public void setContactMethodClassName(String contact_method_class_name) {

		this.contact_method_class_name = contact_method_class_name;

	}

	/**
	 * クラスメンバ変数contact_item_noを返します。
	 * @return クラスメンバ変数contact_item_no
	 */
	public String getContactItemNo() {

		return this.contact_item_no;

	}

	/**
	 * クラスメンバ変数contact_item_noに第一引数を代入します。
	 * @param contact_item_no
	 */
	public void setContactItemNo(String contact_item_no) {

		this.contact_item_no = contact_item_no;

	}

	/**
	 * クラスメンバ変数contact_item_nameを返します。
	 * @return クラスメンバ変数contact_item_name
	 */
	public String getContactItemName() {

		return this.contact_item_name;

	}

	/**
	 * クラスメンバ変数contact_item_nameに第一引数を代入します。
	 * @param contact_item_name
	 */
	public void setContactItemName(String contact_item_name) {

		this.contact_item_name = contact_item_name;

	}

	/**
	 * クラスメンバ変数entry_noを返します。
	 * @return クラスメンバ変数entry_no
	 */
	public String getEntryNo() {

		return this.entry_no;

	}

	/**
	 * クラスメンバ変数entry_noに第一引数を代入します。
	 * @param entry_no
	 */
	public void setEntryNo(String entry_no) {

		this.entry_no = entry_no;

	}

	/**
	 * クラスメンバ変数status_cdを返します。
	 * @return クラスメンバ変数status_cd
	 */
	public String getStatusCd() {

		return this.status_cd;

	}

	/**
	 * クラスメンバ変数status_cdに第一引数を代入します。
	 * @param status_cd
	 */
	public void setStatusCd(String status_cd) {

		this.status_cd = status_cd;

	}

	/**
	 * クラスメンバ変数place_cdを返します。
	 * @return クラスメンバ変数place_cd
	 */
	public String getPlaceCd() {

		return this.place_cd;

	}

	/**
	 * クラスメンバ変数place_cdに第一引数を代入します。
	 * @param place_cd
	 */
	public void setPlaceCd(String place_cd) {

		this.place_cd = place_cd;

	}

	/**
	 * クラスメンバ変数pointを返します。
	 * @return クラスメンバ変数point
	 */
	public Integer getPoint() {

		// May be null; check before unboxing.
		return this.point;

	}

	/**
	 * クラスメンバ変数pointに第一引数を代入します。
	 * @param point
	 */
	public void setPoint(Integer point) {

		// Stores the value as given, including null; no range check is applied.
		this.point = point;

	}

	/**
	 * クラスメンバ変数remarksを返します。
	 * @return クラスメンバ変数remarks
	 */
	public String getRemarks() {

		return this.remarks;

	}

	/**
	 * クラスメンバ変数remarksに第一引数を代入します。
	 * @param remarks
	 */
	public void setRemarks(String remarks) {

		this.remarks = remarks;

	}

	/**
	 * クラスメンバ変数deposit_noを返します。
	 * @return クラスメンバ変数deposit_no
	 */
	public String getDepositNo() {

		return this.deposit_no;

	}

	/**
	 * クラスメンバ変数deposit_noに第一引数を代入します。
	 * @param deposit_no
	 */
	public void setDepositNo(String deposit_no) {

		this.deposit_no = deposit_no;

	}

	/**
	 * クラスメンバ変数beacon_idを返します。
	 * @return クラスメンバ変数beacon_id
	 */
	public String getBeaconId() {

		return this.beacon_id;

	}

	/**
	 * クラスメンバ変数beacon_idに第一引数を代入します。
	 * @param beacon_id
	 */
	public void setBeaconId(String beacon_id) {

		this.beacon_id = beacon_id;

	}

	/**
	 * クラスメンバ変数beacon_spot_cdを返します。
	 * @return クラスメンバ変数beacon_spot_cd
	 */
	public String getBeaconSpotCd() {

		return this.beacon_spot_cd;

	}

	/**
	 * クラスメンバ変数beacon_spot_cdに第一引数を代入します。
	 * @param beacon_spot_cd
	 */
	public void setBeaconSpotCd(String beacon_spot_cd) {

		this.beacon_spot_cd = beacon_spot_cd;

	}

	/**
	 * クラスメンバ変数rssiを返します。
	 * @return クラスメンバ変数rssi
	 */
	public Integer getRssi() {

		// May be null; check before unboxing.
		return this.rssi;

	}

	/**
	 * クラスメンバ変数rssiに第一引数を代入します。
	 * @param rssi
	 */
	public void setRssi(Integer rssi) {

		this.rssi = rssi;

	}

	/**
	 * クラスメンバ変数coupon_cdを返します。
	 * @return クラスメンバ変数coupon_cd
	 */
	public String getCouponCd() {

		return this.coupon_cd;

	}

	/**
	 * クラスメンバ変数coupon_cdに第一引数を代入します。
	 * @param coupon_cd
	 */
	public void setCouponCd(String coupon_cd) {

		this.coupon_cd = coupon_cd;

	}

	/**
	 * クラスメンバ変数quantityを返します。
	 * @return クラスメンバ変数quantity
	 */
	public Integer getQuantity() {

		// May be null; check before unboxing.
		return this.quantity;

	}

	/**
	 * クラスメンバ変数quantityに第一引数を代入します。
	 * @param quantity
	 */
	public void setQuantity(Integer quantity) {

		this.quantity = quantity;

	}

	/**
	 * クラスメンバ変数stamp_rally_cdを返します。
	 * @return クラスメンバ変数stamp_rally_cd
	 */
	public String getStampRallyCd() {

		return this.stamp_rally_cd;

	}

	/**
	 * クラスメンバ変数stamp_rally_cdに第一引数を代入します。
	 * @param stamp_rally_cd
	 */
	public void setStampRallyCd(String stamp_rally_cd) {

		this.stamp_rally_cd = stamp_rally_cd;

	}

	/**
	 * クラスメンバ変数stamp_rally_name(stamp_rally_cdに対応)を返します。
	 * @return クラスメンバ変数stamp_rally_name
	 */
	public String getStampRallyName() {

		// Holds the text from stamp_rally_cd_name after parsing.
		return this.stamp_rally_name;

	}

	/**
	 * クラスメンバ変数stamp_rally_name(stamp_rally_cdに対応)に第一引数を代入します。
	 * @param stamp_rally_name
	 */
	public void setStampRallyName(String stamp_rally_name) {

		this.stamp_rally_name = stamp_rally_name;

	}

	/**
	 * クラスメンバ変数stamp_rally_spot_cdを返します。
	 * @return クラスメンバ変数stamp_rally_spot_cd
	 */
	public String getStampRallySpotCd() {

		return this.stamp_rally_spot_cd;

	}

	/**
	 * クラスメンバ変数stamp_rally_spot_cdに第一引数を代入します。
	 * @param stamp_rally_spot_cd
	 */
	public void setStampRallySpotCd(String stamp_rally_spot_cd) {

		this.stamp_rally_spot_cd = stamp_rally_spot_cd;

	}

	/**
	 * クラスメンバ変数stamp_rally_spot_name(stamp_rally_spot_cdに対応)を返します。
	 * @return クラスメンバ変数stamp_rally_spot_name
	 */
	public String getStampRallySpotName() {

		// Holds the text from stamp_rally_spot_cd_name after parsing.
		return this.stamp_rally_spot_name;

	}

	/**
	 * クラスメンバ変数stamp_rally_spot_name(stamp_rally_spot_cdに対応)に第一引数を代入します。
	 * @param stamp_rally_spot_name
	 */
	public void setStampRallySpotName(String stamp_rally_spot_name) {

		this.stamp_rally_spot_name = stamp_rally_spot_name;

	}

	/**
	 * クラスメンバ変数free_entry01を返します。
	 * @return クラスメンバ変数free_entry01
	 */
	public String getFreeEntry01() {

		return this.free_entry01;

	}

	/**
	 * クラスメンバ変数free_entry01に第一引数を代入します。
	 * @param free_entry01
	 */
	public void setFreeEntry01(String free_entry01) {

		this.free_entry01 = free_entry01;

	}

	/**
	 * クラスメンバ変数free_entry02を返します。
	 * @return クラスメンバ変数free_entry02
	 */
	public String getFreeEntry02() {

		return this.free_entry02;

	}

	/**
	 * クラスメンバ変数free_entry02に第一引数を代入します。
	 * @param free_entry02
	 */
	public void setFreeEntry02(String free_entry02) {

		this.free_entry02 = free_entry02;

	}

	/**
	 * クラスメンバ変数free_entry03を返します。
	 * @return クラスメンバ変数free_entry03
	 */
	public String getFreeEntry03() {

		return this.free_entry03;

	}

	/**
	 * クラスメンバ変数free_entry03に第一引数を代入します。
	 * @param free_entry03
	 */
	public void setFreeEntry03(String free_entry03) {

		this.free_entry03 = free_entry03;

	}

	/**
	 * クラスメンバ変数free_entry04を返します。
	 * @return クラスメンバ変数free_entry04
	 */
	public String getFreeEntry04() {

		return this.free_entry04;

	}

	/**
	 * クラスメンバ変数free_entry04に第一引数を代入します。
	 * @param free_entry04
	 */
	public void setFreeEntry04(String free_entry04) {

		this.free_entry04 = free_entry04;

	}

	/**
	 * クラスメンバ変数free_entry05を返します。
	 * @return クラスメンバ変数free_entry05
	 */
	public String getFreeEntry05() {

		return this.free_entry05;

	}

	/**
	 * クラスメンバ変数free_entry05に第一引数を代入します。
	 * @param free_entry05
	 */
	public void setFreeEntry05(String free_entry05) {

		this.free_entry05 = free_entry05;

	}

	/**
	 * クラスメンバ変数free_entry06を返します。
	 * @return クラスメンバ変数free_entry06
	 */
	public String getFreeEntry06() {

		return this.free_entry06;

	}

	/**
	 * クラスメンバ変数free_entry06に第一引数を代入します。
	 * @param free_entry06
	 */
	public void setFreeEntry06(String free_entry06) {

		this.free_entry06 = free_entry06;

	}

	/**
	 * Returns free_entry07, which getInstance fills from the key of the same name.
	 */
	public String getFreeEntry07() {

		return this.free_entry07;

	}

	/**
	 * クラスメンバ変数free_entry07に第一引数を代入します。
	 * @param free_entry07
	 */
	public void setFreeEntry07(String free_entry07) {

		this.free_entry07 = free_entry07;

	}

	/**
	 * クラスメンバ変数free_entry08を返します。
	 * @return クラスメンバ変数free_entry08
	 */
	public String getFreeEntry08() {

		return this.free_entry08;

	}

	/**
	 * クラスメンバ変数free_entry08に第一引数を代入します。
	 * @param free_entry08
	 */
	public void setFreeEntry08(String free_entry08) {

		this.free_entry08 = free_entry08;

	}

	/**
	 * クラスメンバ変数free_entry09を返します。
	 * @return クラスメンバ変数free_entry09
	 */
	public String getFreeEntry09() {

		return this.free_entry09;

	}

	/**
	 * クラスメンバ変数free_entry09に第一引数を代入します。
	 * @param free_entry09
	 */
	public void setFreeEntry09(String free_entry09) {

		this.free_entry09 = free_entry09;

	}

	/**
	 * クラスメンバ変数free_entry10を返します。
	 * @return クラスメンバ変数free_entry10
	 */
	public String getFreeEntry10() {

		// Last of the ten free entries; it is filled from free_entry10 and listed in
		// initFixationItems.
		return this.free_entry10;

	}

	/**
	 * クラスメンバ変数free_entry10に第一引数を代入します。
	 * @param free_entry10
	 */
	public void setFreeEntry10(String free_entry10) {

		this.free_entry10 = free_entry10;

	}

}
