/*
 * ORMLite entity for the "position" table, keyed by location code, with its location columns
 * inherited from PositionBaseTable. It is filled either from an RKZTableData record or field by
 * field, as getPositionTable does.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "position")
public class PositionTable extends PositionBaseTable {
    // 位置コード
    @DatabaseField(id = true,canBeNull = false)
    private String code;

    public PositionTable(){
    }

    public PositionTable(String code){
        this.code = code;
    }

    public PositionTable(@NonNull RKZTableData data) {
        // 親クラスの保持メンバー変数のデータを格納する
        super(data);
        // 位置コード
        this.code = data.getCode();
    }
}
