/*
 * Maps one row of the ORMLite "group" table, keyed by code, with name and sort number inherited;
 * rows come from RKZTableData records or GroupMultiLangTable.getGroupTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@DatabaseTable(tableName = "group")
@Data
public class GroupTable extends GroupBaseTable{

    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public GroupTable() {
        super();
    }

    public GroupTable(String code) {
        this.code = code;
    }

    public GroupTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }

}
