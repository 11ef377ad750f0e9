/*
 * Turns a local map record from an RKZTableData into a row of the localMap table, keyed by code,
 * so a record with an existing code targets the same row.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * ローカルマップデータクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "localMap")
public class LocalMapTable extends LocalMapBaseTable {
    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public LocalMapTable(){}
    /**
     * Builds a row holding only its key, with every inherited field left unset.
     */
    public LocalMapTable(String code) {
        this.code = code;
    }

    public LocalMapTable(@NonNull RKZTableData data) {
        super(data);
        this.code =  data.getCode();
    }

}
