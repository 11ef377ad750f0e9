/*
 * Stores one spot's columns for a single language in the "spot_multi_lang" table, keyed by a
 * generated id. The pair of spot code and language code is unique, and getSpotTable turns a row
 * back into a plain SpotTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "spot_multi_lang")
public class SpotMultiLangTable extends SpotBaseTable {

    /**
     * A generated key lets the same spot code appear once for each language.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    @Getter
    @Setter
    protected Integer id;

    /**
     * uniqueCombo together with multi_lang_code allows only one row per code and language pair.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    @Getter
    @Setter
    protected String code;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    @Getter
    @Setter
    protected String multi_lang_code;


    public SpotMultiLangTable() {
    }

    public SpotMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {

        super(data);

        // フィールドの対応付け
        this.code = data.getCode();
        // The language code comes from the caller, not from the record.
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies the code and all base columns into a new SpotTable, dropping the id and the language
     * code.
     */
    public SpotTable getSpotTable() {
        SpotTable ret = new SpotTable();
        ret.setCode(code);
        ret.setExhibit_id(exhibit_id);
        ret.setPosition_id(position_id);
        ret.setBeacon(beacon);
        ret.setBeacon_range_for_android(beacon_range_for_android);
        ret.setGps_range(gps_range);
        ret.setRoute_forced_flg(route_forced_flg);
        return ret;
    }
}
