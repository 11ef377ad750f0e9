/*
 * Row type for the "route" table, inheriting its other columns and their mapping from
 * RouteBaseTable and adding only the code primary key.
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
@DatabaseTable(tableName = "route")
public class RouteTable extends RouteBaseTable {

    public RouteTable() {

    }

    public RouteTable(String code) {
        this.code = code;
    }

    public RouteTable(@NonNull RKZTableData data) {

        // The superclass maps the shared fields first, and then the code is filled in here.
        super(data);

        // フィールドの対応付け
        this.code           = data.getCode();
    }

    /**
     * Because callSuper is false, equality and hashing compare only this code, not the inherited
     * columns.
     */
    @DatabaseField(id = true, canBeNull = false)
    @Getter
    @Setter
    private String code;

}
