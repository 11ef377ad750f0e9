/*
 * Per-language theater row. The inherited TheaterBaseTable fields come from RKZTableData, and the
 * code and the given language code are added to them. getTheaterTable() turns the row into a
 * single-language TheaterTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアターテーブル
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "theater_multi_lang")
public class TheaterMultiLangTable extends TheaterBaseTable {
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
	public TheaterMultiLangTable(String lang, @NonNull RKZTableData data) {
		// 親テーブルデータ設定
		super(data);

		// データ設定
		this.code = data.getCode();
		// The pair of code and multi_lang_code is unique in the table, so the same code may appear
		// once per language.
		this.multi_lang_code = lang;
	}

	/**
	 * シアタデータ取得
	 * @return シアタデータ
	 */
	public TheaterTable getTheaterTable() {
		// Only code, name, multi_play_flg and sort_no are carried over; the generated id and the
		// language code stay behind.
		TheaterTable table = new TheaterTable();
		table.setCode(this.code);
		table.setName(this.name);
		table.setMulti_play_flg(this.multi_play_flg);
		table.setSort_no(this.sort_no);
		return table;
	}
}
