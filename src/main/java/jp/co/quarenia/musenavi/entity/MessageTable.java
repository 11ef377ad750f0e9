/*
 * ORMLite entity for the "message" table, keyed by a code string. It is built empty, from a code
 * alone, or from an RKZTableData record whose code becomes the key once the parent constructor has
 * stored its own fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "message")
public class MessageTable extends MessageBaseTable {
    //展示コード
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /**
     * ORMLite needs this no-argument constructor to build objects for the rows it reads.
     */
    public MessageTable(){
    }

    public MessageTable(String code){
        this.code = code;
    }

    public MessageTable(@NonNull RKZTableData data) {
        // 親クラスの保持メンバー変数のデータを格納する
        super(data);
        // 展示コード
        this.code = data.getCode();
    }
}
