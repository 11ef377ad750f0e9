/*
 * Single-language author table keyed by the author code, with the remaining columns inherited from
 * AuthorBaseTable.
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
 * Because callSuper is false, two instances are equal when their codes match, whatever their other
 * fields hold.
 */
@Data
@ToString(callSuper = false)
@DatabaseTable(tableName = "author")
@EqualsAndHashCode(callSuper = false)
public class AuthorTable extends AuthorBaseTable {
    /** 作者コード */
    @DatabaseField(id = true, canBeNull = false)
    protected String code;

    public AuthorTable() {

        super();
    }

    /**
     * Sets only the key, and every inherited field stays null.
     */
    public AuthorTable(String code) { this.code = code; }

    public AuthorTable(@NonNull RKZTableData data) {
        super(data);

        // 作者コード
        code = data.getCode();
    }
}
