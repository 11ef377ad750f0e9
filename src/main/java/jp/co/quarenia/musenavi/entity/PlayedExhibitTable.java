/*
 * ORMLite entity for the "played_exhibit" table. It pairs a primary-key code with an optional
 * exhibit string, both taken from an RKZTableData record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

// 再生管理用テーブル
@Data
@DatabaseTable(tableName = "played_exhibit")
public class PlayedExhibitTable {
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    @DatabaseField
    @Setter
    private String exhibit;

    public PlayedExhibitTable(){
    }

    public PlayedExhibitTable(String code){
        this.code = code;
    }

    public PlayedExhibitTable(@NonNull RKZTableData data) {
        this.code = data.getCode();
        // A missing "exhibit" attribute leaves exhibit null instead of failing. A value that is
        // present but not a String throws ClassCastException at the cast.
        if (data.getAttributesValue("exhibit") != null)
        {
            this.exhibit = (String) data.getAttributesValue("exhibit");
        }
        else {
            this.exhibit = null;
        }
    }
}
