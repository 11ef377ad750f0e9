/*
 * ORMLite entity for "position_multi_lang", which keeps one localized copy of a location for each
 * language. Each row gets a generated id, and the pair of location code and language code must be
 * unique. getPositionTable turns a row into a single-language PositionTable with the same location
 * fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

// 位置コードと言語コードの組み合わせを一意とする
@Data
@DatabaseTable(tableName = "position_multi_lang")
public class PositionMultiLangTable extends PositionBaseTable {

    /**
     * The database assigns this key on insert, so it stays null until the row has been created.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    // 位置コード
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;

    // 言語コード
    @Setter
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    public PositionMultiLangTable(){
    }

    public PositionMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        // 親クラスの保持メンバー変数のデータを格納する
        super(data);
        this.code = data.getCode();
        // The language code comes from the caller, not from the record.
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies code and every inherited field into a new PositionTable, but drops id and
     * multi_lang_code. As a result, rows for different languages of one location all map to the
     * same position code.
     */
    public PositionTable getPositionTable(){
        PositionTable position = new PositionTable();
        position.setCode(code);
        position.setName(name);
        position.setAddress(address);
        // The explicit this is needed because the local variable named position shadows the field.
        position.setPosition(this.position);
        position.setLocal_map_id(local_map_id);
        position.setX_coordinate(x_coordinate);
        position.setY_coordinate(y_coordinate);
        position.setTap_height(tap_height);
        position.setTap_width(tap_width);
        return position;
    }
}
