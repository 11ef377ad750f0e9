/*
 * Holds one survey entry parsed from a JSON object. The string constructor fills entry number,
 * entry time and status code, then passes the object to the attribute handling inherited from
 * AttributesModel. SurveyItemAndEntry builds these objects from each element of its entry_list.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アンケートエントリモデルクラス
 */
public class SurveyEntry extends AttributesModel {

	private String entry_no;           //エントリ番号
	/**
	 * Converted from the entry_dte text by CalendarUtil.getCalendar.
	 */
	private Calendar entry_dte;        //エントリ日時
	private String status_cd;          //ステータスコード

	public SurveyEntry() {
	}

	/**
	 * Never throws on bad JSON; text that does not parse as an object leaves the three typed
	 * fields null.
	 */
	public SurveyEntry(String jsonString) {
		this();
		try {
			JSONObject rootObj = new JSONObject(jsonString);

			this.entry_no = removeKeyFromJSON(rootObj, "entry_no");
			this.entry_dte = CalendarUtil.getCalendar(removeKeyFromJSON(rootObj, "entry_dte"));
			this.status_cd = removeKeyFromJSON(rootObj, "status_cd");

			this.setAttributesByJSON(rootObj);
			this.removeUnnecessaryItemsFromAttributes();
		} catch (JSONException e) {
			// 処理しない（空インスタンスが生成される）
		}
	}

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		return null;
	}

	@Override
	protected void initFixationItems() {
		// The same three keys that the string constructor reads into typed fields.
		fixationItems = new ArrayList<String>();

		fixationItems.add("entry_no");
		fixationItems.add("entry_dte");
		fixationItems.add("status_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();

		unnecessaryItems.add("cancel_status");
	}

	/**
	 * エントリ番号を取得します.
	 *
	 * @return エントリ番号
	 */
	public String getEntryNo() {
		return entry_no;
	}

	/**
	 * エントリ番号をセットします.
	 *
	 * @param entryNo
	 *            エントリ番号
	 */
	public void setEntryNo(String entryNo) {
		this.entry_no = entryNo;
	}

	/**
	 * エントリ日時を取得します.
	 *
	 * @return エントリ日時
	 */
	public Calendar getEntryDte() {
		return entry_dte;
	}

	/**
	 * エントリ日時をセットします.
	 *
	 * @param entryDte
	 *            エントリ日時
	 */
	public void setEntryDte(Calendar entryDte) {
		this.entry_dte = entryDte;
	}

	/**
	 * ステータスコードを取得します.
	 *
	 * @return ステータスコード
	 */
	public String getStatusCd() {
		return status_cd;
	}

	/**
	 * ステータスコードをセットします.
	 *
	 * @param statusCd
	 *            ステータスコード
	 */
	public void setStatusCd(String statusCd) {
		this.status_cd = statusCd;
	}
}
