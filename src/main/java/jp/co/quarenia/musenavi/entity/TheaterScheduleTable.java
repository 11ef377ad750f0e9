/*
 * Single-language theater schedule row keyed by code, created either from a bare code or from an
 * RKZTableData record whose base fields the parent constructor fills.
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
@DatabaseTable(tableName = "theater_schedule")
public class TheaterScheduleTable extends TheaterScheduleBaseTable {
	/**
	 * コード
	 */
	@DatabaseField(canBeNull = false, id = true)
	private String code;

	/**
	 * コンストラクタ
	 * @param code コード
	 */
	public TheaterScheduleTable(String code) {
		// Only the key is set; name and sort_no are not-null columns and need values before the
		// row is saved.
		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data RKZTableData
	 */
	public TheaterScheduleTable(@NonNull RKZTableData data) {
		// 親テーブルデータ設定
		super(data);

		// データ設定
		this.code = data.getCode();
	}
}
