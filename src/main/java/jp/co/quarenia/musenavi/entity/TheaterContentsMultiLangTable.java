/*
 * Per-language copy of a theater contents record. The constructor takes the base fields from
 * RKZTableData and tags them with a language code. getTheaterContentsTable() converts a row back
 * into the single-language TheaterContentsTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアターコンテンツテーブル
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "theater_contents_multi_lang")
public class TheaterContentsMultiLangTable extends TheaterContentsBaseTable {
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
	public TheaterContentsMultiLangTable(String lang, @NonNull RKZTableData data) {
		// 親テーブルデータ設定
		super(data);

		// データ設定
		this.code = data.getCode();
		// code and multi_lang_code form a unique combination, so there is one row per code and
		// language.
		this.multi_lang_code = lang;
	}

	/**
	 * シアタコンテンツデータ取得
	 * @return シアタコンテンツデータ
	 */
	public TheaterContentsTable getTheaterContentsTable() {
		TheaterContentsTable table = new TheaterContentsTable();
		table.setCode(this.code);
		table.setName(this.name);
		// Assigned directly, sharing the same array, because setVoice_file(Context, ...) would
		// write a fresh encrypted file under a new name.
		table.voice_file = this.voice_file;
		table.setVoice_file_path(this.voice_file_path);
		table.setVoice_file_url(this.voice_file_url);
		table.setSort_no(this.sort_no);
		return table;
	}
}
