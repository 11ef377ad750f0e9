/*
 * Maps one row of the expirationDate table: a validity period keyed by code, with its start and
 * end kept unparsed, as the strings the record supplies.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "expirationDate")
public class ExpirationDateTable
{
    /** 有効期限ID */
    @DatabaseField(canBeNull = false, id = true)
    private String code;
    /** 有効期限From */
    @DatabaseField
    private String expiration_date_from;
    /** 有効期限To */
    @DatabaseField
    private String expiration_date_to;

    public ExpirationDateTable()
    {
    }

    /**
     * Sets only the key; both dates stay null.
     */
    public ExpirationDateTable(String code)
    {
        this.code = code;
    }

    public ExpirationDateTable(@NonNull RKZTableData data)
    {
        this.code = data.getCode();
        // A null attribute stays null, and any non-String value makes the cast throw
        // ClassCastException.
        this.expiration_date_from = data.getAttributesValue("expiration_date_from") != null ? (String) data.getAttributesValue("expiration_date_from") : null;
        this.expiration_date_to = data.getAttributesValue("expiration_date_to") != null ? (String) data.getAttributesValue("expiration_date_to") : null;
    }

}
