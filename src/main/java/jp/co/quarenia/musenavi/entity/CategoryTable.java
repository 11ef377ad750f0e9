/*
 * Maps one row of the category table, keyed by code, on top of the shared category columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "category")
public class CategoryTable extends CategoryBaseTable
{

    /** コード */
    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public CategoryTable()
    {
    }

    /**
     * Sets only the key; inherited columns stay null.
     */
    public CategoryTable(String code)
    {
        this.code = code;
    }

    /**
     * Reads the shared columns first, then takes the key from the record's code.
     */
    public CategoryTable(@NonNull RKZTableData data)
    {
        super(data);
        this.code = data.getCode();
    }

}
