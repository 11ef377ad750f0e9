/*
 * Stores one language's version of a map overlay record in map_overlay_multi_lang. Rows are keyed
 * by a generated id, and the code and multi_lang_code pair is unique, so each overlay code has at
 * most one row per language. getMapOverlayTable turns a row into a MapOverlayTable.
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
 * マップオーバーレイ多言語データクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "map_overlay_multi_lang")
public class MapOverlayMultiLangTable extends MapOverlayBaseTable {
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;
    public MapOverlayMultiLangTable(){}
    public MapOverlayMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code =  data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies the stored overlay fields into a new MapOverlayTable. image_url, id and
     * multi_lang_code are not copied, so image_url on the result stays null.
     */
    public MapOverlayTable getMapOverlayTable() {
        MapOverlayTable table = new MapOverlayTable();
        table.setCode(code);
        table.setExpiration_date(expiration_date);
        table.setImage(image);
        table.setSouth_west_location(south_west_location);
        table.setNorth_east_location(north_east_location);
        table.setImage_opacity(image_opacity);
        table.setSort_no(sort_no);
        return table;
    }

}
