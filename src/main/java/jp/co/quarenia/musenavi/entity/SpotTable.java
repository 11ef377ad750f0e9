/*
 * Row type for the "spot" table, keyed by the spot code, with the remaining columns and their
 * mapping inherited from SpotBaseTable.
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
@DatabaseTable(tableName = "spot")
public class SpotTable extends SpotBaseTable {

    public SpotTable() {
    }

    public SpotTable(String code) {
        this.code = code;
    }

    public SpotTable(@NonNull RKZTableData data) {

        // The base constructor maps the shared columns before the code is set.
        super(data);

        // フィールドの対応付け
        this.code           = data.getCode();
    }

    /**
     * With callSuper false, equals and hashCode look at this code alone.
     */
    @DatabaseField(id = true, canBeNull = false)
    @Getter
    @Setter
    private String code;

}
