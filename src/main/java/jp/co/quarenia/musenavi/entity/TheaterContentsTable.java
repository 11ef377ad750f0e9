/*
 * Single-language theater contents row whose code is the primary key, built either from a code
 * alone or from an RKZTableData record through the base constructor.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアタコンテンツデータテーブル
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "theater_contents")
public class TheaterContentsTable extends TheaterContentsBaseTable {
	/**
	 * コード
	 */
	@DatabaseField(canBeNull = false, id = true)
	private String code;

	/**
	 * コンストラクタ
	 * @param code コード
	 */
	public TheaterContentsTable(String code) {
		// Only the key is set; name and sort_no must be given values before the row is saved,
		// because their columns may not be null.
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data RKZTableData
	 */
	public TheaterContentsTable(@NonNull RKZTableData data) {
		// 親テーブルデータ設定
		super(data);

		// データ設定
		this.code = data.getCode();
	}
}
