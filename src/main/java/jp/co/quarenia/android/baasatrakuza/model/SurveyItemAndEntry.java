/*
 * Parses survey items, each with its list of entries, from a JSON response. getInstanceList takes
 * the array under contents.item_list and passes each element as text to getInstance. getInstance
 * fills the typed fields, turns every element of entry_list into a SurveyEntry, then hands the
 * object to the attribute handling inherited from AttributesModel. getInstance reports parse
 * failures as JSONException, which getInstanceList converts to RKZResponseStatus with code 5011.
 * Counts and the publish flag arrive as text and are converted with StringUtil.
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
 * アンケートアイテムクラス
 */
public class SurveyItemAndEntry extends AttributesModel {

	private String item_no;          //アンケートNo
	private String item_name;        //アンケート名
	private Boolean publish_flg;	 //表示フラグ
	/**
	 * Counts are boxed Integers so that a count can be absent and held as null.
	 */
	private Integer recruit_count;   //受付上限数
	private Integer entry_count;     //エントリ受付数
	private Integer reserve_count;   //予約受付数
	private String detail_url;		 //詳細URL
	private String entry_url;		 //エントリURL
	private String high_category_cd; //大カテゴリコード
	private String holding_place;	 //開催場所
	private String item_content;	 //アンケート内容
	/**
	 * Set to a new list in getInstance before entries are added, so a parsed item carries a list
	 * even when entry_list has no elements.
	 */
	private List<SurveyEntry> entry_list;	 //アンケートエントリリスト

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try {
			JSONObject rootObj = new JSONObject(jsonString);

			// Missing contents is an SDK error, while missing item_list gives an empty list.
			if (isNoData(rootObj, "contents")) {
				throw new RKZResponseStatus(
						"5011",
						"SDKエラー");
			}

			JSONObject objContents = rootObj.optJSONObject("contents");

			if (isNoData(objContents, "item_list")) {
				return new ArrayList<BaseData>();
			}

			JSONArray aryItem = objContents.optJSONArray("item_list");

			List<BaseData> listItem = new ArrayList<BaseData>();

			for (int i = 0; i < aryItem.length(); i++) {
				// A JSONException from any single element aborts the whole call, so no partial
				// list is returned.
				listItem.add(getInstance(aryItem.optString(i)));
			}

			return listItem;
		} catch (JSONException je) {
			// Also catches the JSONException thrown by getInstance, giving one error path with
			// code 5011.
			throw new RKZResponseStatus("5011", je.getMessage());
		}
	}

	/**
	 * インスタンスを生成し、アイテムをセットします.
	 *
	 * @param jsonString JSON文字列
	 * @return インスタンス
	 * @throws JSONException JSONパース例外
	 */
	public SurveyItemAndEntry getInstance(String jsonString)
			throws JSONException {
		// Unlike Spot and StampRallySpot, this parser lets JSONException escape, so a caller using
		// it directly must handle that exception itself.
		SurveyItemAndEntry item = new SurveyItemAndEntry();
		String str;

		try {
			JSONObject rootObj = new JSONObject(jsonString);

			item.setDetailUrl(removeKeyFromJSON(rootObj, "detail_url"));

			str = removeKeyFromJSON(rootObj, "entry_count");
			// entry_count, recruit_count and reserve_count all arrive as text and go through
			// StringUtil.parseInteger.
			item.setEntryCount(StringUtil.parseInteger(str));

			item.setEntryUrl(removeKeyFromJSON(rootObj, "entry_url"));

			item.setHiCategoryCd(removeKeyFromJSON(rootObj, "high_category_cd"));

			item.setHoldingPlace(removeKeyFromJSON(rootObj, "holding_place"));

			item.setItemContent(removeKeyFromJSON(rootObj, "item_content"));

			item.setItemName(removeKeyFromJSON(rootObj, "item_name"));

			item.setItemNo(removeKeyFromJSON(rootObj, "item_no"));

			str = removeKeyFromJSON(rootObj, "publish_flg");
			item.setPublishFlg(StringUtil.parseBoolean(str));

			str = removeKeyFromJSON(rootObj, "recruit_count");
			item.setRecruitCount(StringUtil.parseInteger(str));

			str = removeKeyFromJSON(rootObj, "reserve_count");
			item.setReserveCount(StringUtil.parseInteger(str));

			// The list is created before entry_list is read so that entries can be appended to it
			// through getEntryList.
			item.setEntryList(new ArrayList<SurveyEntry>());

			str = removeKeyFromJSON(rootObj, "entry_list");
			// entry_list is read as text and parsed again as a JSON array; text that is not an
			// array throws JSONException here and aborts the whole item.
			JSONArray entryListJsonArray = new JSONArray(str);
			if (entryListJsonArray != null) {
				int jsonlen = entryListJsonArray.length();
				for (int i = 0; i < jsonlen; i++) {
					// Each element becomes a SurveyEntry through its string constructor, which
					// swallows its own parse errors, so malformed entry text yields an entry with
					// null fields instead of failing the item.
					item.getEntryList().add(
						new SurveyEntry(entryListJsonArray.getString(i)));
				}
			}

			// Runs after all typed keys and entry_list have been read from rootObj.
			item.setAttributesByJSON(rootObj);
			item.removeUnnecessaryItemsFromAttributes();

		} catch (JSONException je) {
			throw je;
		}

		return item;
	}

	@Override
	protected void initFixationItems() {
		// The keys that getInstance reads into typed fields.
		fixationItems = new ArrayList<String>();

		fixationItems.add("detail_url");
		fixationItems.add("entry_count");
		fixationItems.add("entry_url");
		fixationItems.add("high_category_cd");
		fixationItems.add("holding_place");
		fixationItems.add("item_content");
		fixationItems.add("item_name");
		fixationItems.add("item_no");
		fixationItems.add("publish_flg");
		fixationItems.add("recruit_count");
		fixationItems.add("reserve_count");
	}

	@Override
	protected void initUnnecessaryItems() {
		// Server keys that have no typed field in this class; the list is rebuilt on each call.
		unnecessaryItems = new ArrayList<String>();

		unnecessaryItems.add("cancel_wait_count");
		unnecessaryItems.add("cv_detail_uri");
		unnecessaryItems.add("cv_schedule_uri");
		unnecessaryItems.add("end_day");
		unnecessaryItems.add("entry_detail_object_id");
		unnecessaryItems.add("entry_object_id");
		unnecessaryItems.add("excess_count");
		unnecessaryItems.add("facility_cd");
		unnecessaryItems.add("facility_cd_name");
		unnecessaryItems.add("from_publish_dte");
		unnecessaryItems.add("from_time");
		unnecessaryItems.add("hold_day");
		unnecessaryItems.add("middle_category_cd");
		unnecessaryItems.add("operation_tenant_id");
		unnecessaryItems.add("operation_tenant_name");
		unnecessaryItems.add("pre_reserve_count");
		unnecessaryItems.add("to_publish_dte");
		unnecessaryItems.add("to_time");
		unnecessaryItems.add("user_entry_edit_flg");
		unnecessaryItems.add("date_contorol");
		unnecessaryItems.add("amount_setting");
	}

	/**
	 * アンケート番号を取得します.
	 *
	 * @return アンケート番号
	 */
	public String getItemNo() {
		return item_no;
	}

	/**
	 * アンケート番号をセットします.
	 *
	 * @param itemNo アンケート番号
	 */
	public void setItemNo(String itemNo) {
		this.item_no = itemNo;
	}

	/**
	 * アンケート名を取得します.
	 *
	 * @return アンケート名
	 */
	public String getItemName() {
		return item_name;
	}

	/**
	 * アンケート名をセットします.
	 *
	 * @param itemName アンケート名
	 */
	public void setItemName(String itemName) {
		this.item_name = itemName;
	}

	/**
	 * 表示フラグを取得します.
	 *
	 * @return 表示フラグ
	 */
	public Boolean isPublishFlg() {
		// Returns a Boolean that can be null despite the is prefix, so callers must check for null
		// before unboxing it.
		return publish_flg;
	}

	/**
	 * 表示フラグをセットします.
	 *
	 * @param publishFlg 表示フラグ
	 */
	public void setPublishFlg(Boolean publishFlg) {
		this.publish_flg = publishFlg;
	}

	/**
	 * 受付上限数を取得します.
	 *
	 * @return 受付上限数
	 */
	public Integer getRecruitCount() {
		return recruit_count;
	}

	/**
	 * 受付上限数をセットします.
	 *
	 * @param recruitCount 受付上限数
	 */
	public void setRecruitCount(Integer recruitCount) {
		this.recruit_count = recruitCount;
	}

	/**
	 * エントリ受付数を取得します.
	 *
	 * @return エントリ受付数
	 */
	public Integer getEntryCount() {
		return entry_count;
	}

	/**
	 * エントリ受付数をセットします.
	 *
	 * @param entryCount エントリ受付数
	 */
	public void setEntryCount(Integer entryCount) {
		this.entry_count = entryCount;
	}

	/**
	 * 予約受付数を取得します.
	 *
	 * @return 予約受付数
	 */
	public Integer getReserveCount() {
		return reserve_count;
	}

	/**
	 * 予約受付数をセットします.
	 *
	 * @param reserveCount 予約受付数
	 */
	public void setReserveCount(Integer reserveCount) {
		this.reserve_count = reserveCount;
	}

	/**
	 * 詳細URLを取得します.
	 * @return 詳細URL
	 */
	public String getDetailUrl() {
		return detail_url;
	}

	/**
	 * 詳細URLをセットします.
	 * @param detailUrl 詳細URL
	 */
	public void setDetailUrl(String detailUrl) {
		this.detail_url = detailUrl;
	}

	/**
	 * エントリURLを取得します.
	 * @return エントリURL
	 */
	public String getEntryUrl() {
		return entry_url;
	}

	/**
	 * エントリURLをセットします.
	 * @param entryUrl エントリURL
	 */
	public void setEntryUrl(String entryUrl) {
		this.entry_url = entryUrl;
	}

	/**
	 * 大カテゴリコードを取得します.
	 * @return 大カテゴリコード
	 */
	public String getHiCategoryCd() {
		return high_category_cd;
	}

	/**
	 * 大カテゴリコードをセットします.
	 * @param hiCategoryCd 大カテゴリコード
	 */
	public void setHiCategoryCd(String hiCategoryCd) {
		this.high_category_cd = hiCategoryCd;
	}

	/**
	 * 開催場所を取得します.
     * @return 開催場所
     */
	public String getHoldingPlace() {
		return holding_place;
	}

	/**
	 * 開催場所をセットします.
	 * @param holdingPlace 開催場所
	 */
	public void setHoldingPlace(String holdingPlace) {
		this.holding_place = holdingPlace;
	}

	/**
	 * アンケート内容を取得します.
	 * @return アンケート内容
	 */
	public String getItemContent() {
		return item_content;
	}

	/**
	 * アンケート内容をセットします.
	 * @param itemContent アンケート内容
	 */
	public void setItemContent(String itemContent) {
		this.item_content = itemContent;
	}

	/**
	 * エントリーリストを取得します.
	 * @return エントリーリスト
	 */
	public List<SurveyEntry> getEntryList() {
		return entry_list;
	}

	/**
	 * エントリーリストをセットします.
	 * @param entryList エントリーリスト
	 */
	public void setEntryList(List<SurveyEntry> entryList) {
		this.entry_list = entryList;
	}
}
