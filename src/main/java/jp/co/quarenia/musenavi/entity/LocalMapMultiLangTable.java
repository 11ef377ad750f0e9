/*
 * Turns one language's version of a local map record from an RKZTableData into a row of
 * localMap_multi_lang. Rows are keyed by a generated id, and the code and multi_lang_code pair
 * must be unique, so each map code holds at most one row per language. getLocalMapTable converts a
 * row back into a plain LocalMapTable.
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
@DatabaseTable(tableName = "localMap_multi_lang")
public class LocalMapMultiLangTable extends LocalMapBaseTable {
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;
    public LocalMapMultiLangTable(){}
    public LocalMapMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code =  data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies the shared fields, including image_url, into a new LocalMapTable. The id and
     * multi_lang_code are dropped, so the result no longer shows which language it came from.
     */
    public LocalMapTable getLocalMapTable() {
        LocalMapTable table = new LocalMapTable();
        table.setCode(code);
        table.setName(name);
        table.setImage(image);
        table.setSort_no(sort_no);
        table.setImage_url(image_url);
        return table;
    }

}
