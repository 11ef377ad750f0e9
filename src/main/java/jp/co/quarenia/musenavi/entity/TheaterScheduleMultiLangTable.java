/*
 * Per-language theater schedule row. The base constructor fills the schedule columns, and this
 * constructor adds the record code and a language code. getTheaterScheduleTable() copies the row
 * into a single-language TheaterScheduleTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアタスケジュールテーブル
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "theater_schedule_multi_lang")
public class TheaterScheduleMultiLangTable extends TheaterScheduleBaseTable {
	/**
	 * 自動採番ID
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;

	/**
	 * コード
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;

	/**
	 * 多国語コード
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;


	/**
	 * コンストラクタ
	 * @param lang 多国語コード
	 * @param data RKZTableData
	 */
	public TheaterScheduleMultiLangTable(String lang, @NonNull RKZTableData data) {
		// 親テーブルデータ設定
		super(data);

		// データ設定
		this.code = data.getCode();
		// code and multi_lang_code are a unique combination, so each schedule code holds one row
		// per language, while the database generates id.
		this.multi_lang_code = lang;
	}

	/**
	 * シアタスケジュールデータテーブル取得
	 * @return シアタスケジュールデータテーブル
	 */
	public TheaterScheduleTable getTheaterScheduleTable() {
		// Every base column and the code are copied; id and multi_lang_code are dropped, so the
		// result is keyed by code alone.
		TheaterScheduleTable table = new TheaterScheduleTable();
		table.setCode(this.code);
		table.setName(this.name);
		table.setSpot(this.spot);
		table.setTheater(this.theater);
		table.setTheater_contents(this.theater_contents);
		table.setTheater_start_time(this.theater_start_time);
		table.setTheater_end_time(this.theater_end_time);
		table.setSort_no(this.sort_no);
		return table;
	}
}
