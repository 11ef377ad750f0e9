/*
 * Persists one beacon per code, built from an RKZTableData record. major and minor are plain ints,
 * and -1 marks a value that was missing or unreadable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 *  SQLiteテーブル作成のためエンティティクラス
 *  テーブル：BEACON
 */
@Data
@DatabaseTable(tableName = "beacon")
public class BeaconTable {

	/** 数値項目の空値 */
	public static final int INT_ENPTY_VALUE = -1;

	/** コード */
	@DatabaseField(id = true, canBeNull = false)
	private String code;

	/** 名前 */
	@DatabaseField(canBeNull = false)
	private String name;

	/** ビーコンID */
	@DatabaseField(canBeNull = false)
	private String beacon_id;

	/** メジャーIDルーブ値 */
	@DatabaseField
	private int major;

	/** マイナーIDルーブ値 */
	@DatabaseField
	private int minor;

	/** Fnets ビーコン別名 */
	@DatabaseField
	private String fnets_beacon_key;

	/**
	 * デフォルトコンストラクタ
	 */
	public BeaconTable() {

	}

	/**
	 * Sets only the key. The strings stay null, and major and minor stay 0, not INT_ENPTY_VALUE.
	 */
	public BeaconTable(String code) {

		this.code = code;
	}

	/**
	 * コンストラクタ
	 * @param data データクラス
	 */
	public BeaconTable(@NonNull RKZTableData data) {

		// A null data throws NullPointerException before any field is assigned.
		if (data == null) {
			throw new NullPointerException("data");
		}

		// コード設定
		this.code = data.getCode();

		// 名前設定
		this.name = data.getName();

		// ビーコンID設定
		this.beacon_id = (String) data.getAttributesValue("beacon_id");

		// メジャー設定
		try {
			// Any exception stores INT_ENPTY_VALUE, whether it comes from a missing attribute,
			// non-numeric text or a value that is not a String. For example, "12" gives 12 and an
			// absent value gives -1.
			this.major = Integer.parseInt( (String) data.getAttributesValue("major"));
		} catch (Exception e) {
			// 例外発生時、空値設定
			this.major = INT_ENPTY_VALUE;
		}

		// マイナー設定
		try {
			this.minor = Integer.parseInt( (String) data.getAttributesValue("minor"));
		} catch (Exception e) {
			// 例外発生時、空値設定
			this.minor = INT_ENPTY_VALUE;
		}

		// Fnetsキー設定
		this.fnets_beacon_key = (data.getAttributesValue("fnets_beacon_key") != null) ?
				(String) data.getAttributesValue("fnets_beacon_key") :
					null;
	}

}
