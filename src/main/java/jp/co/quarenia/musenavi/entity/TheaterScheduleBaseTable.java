/*
 * Shared columns for theater schedule rows, all read from one RKZTableData record in the
 * constructor. Name and sort order come from the record itself. Theater, contents, start and end
 * times and spot come from its attributes.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * シアタスケジュールテーブル（基本形）
 */
@Data
@NoArgsConstructor
public class TheaterScheduleBaseTable {
	/**
	 * 名称
	 */
	@DatabaseField(canBeNull = false)
	protected String name;

	/**
	 * シアタ
	 */
	@DatabaseField
	protected String theater;

	/**
	 * シアタコンテンツ
	 */
	@DatabaseField
	protected String theater_contents;

	/**
	 * シアタ開始時間
	 */
	@DatabaseField
	protected String theater_start_time;

	/**
	 * シアタ終了時間
	 */
	@DatabaseField
	protected String theater_end_time;

	/**
	 * スポット
	 */
	@DatabaseField
	protected String spot;

	/**
	 * 順序
	 */
	@DatabaseField(canBeNull = false)
	protected Integer sort_no;

	/**
	 * コンストラクタ
	 * @param data RKZTableData
	 */
	public TheaterScheduleBaseTable(@NonNull RKZTableData data) {
		// データ設定
		this.name = data.getName();
		// Each attribute is cast to String, so a present value of another type throws; an absent
		// one leaves the column null.
		this.theater = data.getAttributesValue("theater") != null ? (String) data.getAttributesValue("theater") : null;
		this.theater_contents = data.getAttributesValue("theater_contents") != null ? (String) data.getAttributesValue("theater_contents") : null;
		// Here the attribute keys differ from the column names: sche_start_time and sche_end_time
		// fill theater_start_time and theater_end_time.
		this.theater_start_time = data.getAttributesValue("sche_start_time") != null ? (String) data.getAttributesValue("sche_start_time") : null;
		this.theater_end_time = data.getAttributesValue("sche_end_time") != null ? (String) data.getAttributesValue("sche_end_time") : null;
		this.spot = data.getAttributesValue("spot") != null ? (String) data.getAttributesValue("spot") : null;
		this.sort_no = data.getSortNo();
	}
}
