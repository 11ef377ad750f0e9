/*
 * Maps a server record to a row of the theater table, keyed by the record's code, with the
 * remaining columns filled by the base class constructor. Equality and hash code compare only the
 * code, not inherited fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * シアタークラスのor mapper.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "theater")
@Getter
@NoArgsConstructor
public class TheaterTable extends TheaterBaseTable {

    /**
     * Primary key, so the table holds at most one row per code.
     */
    @DatabaseField(id = true, canBeNull = false)
    @Setter
    private String code;

    /**
     * コンストラクタ.
     *
     * @param code コード
     */
    public TheaterTable(String code) {
        this.code = code;
    }

    /**
     * コンストラクタ.
     * @param data　サーバーデータ
     */
    public TheaterTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }

}
