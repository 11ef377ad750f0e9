/*
 * Maps one row of the exhibit table, keyed by code, on top of the exhibit columns inherited from
 * ExhibitBaseTable.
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
@DatabaseTable(tableName = "exhibit")
public class ExhibitTable extends ExhibitBaseTable
{

    /** コード */
    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public ExhibitTable()
    {
    }

    public ExhibitTable(String code)
    {
        this.code = code;
    }

    /**
     * The record goes to the base constructor first; only the key is set here.
     */
    public ExhibitTable(@NonNull RKZTableData data)
    {
        super(data);
        this.code = data.getCode();
    }

}
