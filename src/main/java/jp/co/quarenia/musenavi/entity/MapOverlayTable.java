/*
 * Turns a map overlay record from an RKZTableData into a row of map_overlay, keyed by code. Under
 * @EqualsAndHashCode(callSuper = false), equality compares code alone and ignores inherited
 * fields.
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
 * マップオーバーレイデータクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "map_overlay")
public class MapOverlayTable extends MapOverlayBaseTable {
    @DatabaseField(canBeNull = false, id = true)
    private String code;
    public MapOverlayTable(){}
    /**
     * Creates a row holding only its key.
     */
    public MapOverlayTable(String code) {
        this.code = code;
    }

    public MapOverlayTable(@NonNull RKZTableData data) {
        super(data);
        this.code =  data.getCode();
    }

}
