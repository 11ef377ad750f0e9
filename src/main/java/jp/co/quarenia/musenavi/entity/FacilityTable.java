/*
 * Maps one row of the ORMLite "facility" table, keyed by a required string code, and can build it
 * from an RKZTableData record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@DatabaseTable(tableName = "facility")
@Data
public class FacilityTable extends FacilityBaseTable{

    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public FacilityTable() {
    }

    public FacilityTable(String code) {
        this.code = code;
    }
    
    public FacilityTable(@NonNull RKZTableData data) {
        super(data);
        // The code is the primary key, so records sharing a code map to one row.
        this.code = data.getCode();
    }
}
