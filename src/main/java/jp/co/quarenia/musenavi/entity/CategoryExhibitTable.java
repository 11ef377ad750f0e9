/*
 * Maps one row of the category_exhibit table, which links a category ID to an exhibit ID and
 * orders the pair by sort number. The code is the primary key, and a server-side record fills all
 * four columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
@DatabaseTable(tableName = "category_exhibit")
public class CategoryExhibitTable
{
    /** コード */
    @DatabaseField(canBeNull = false, id = true)
    private String code;
    /** カテゴリID */
    @DatabaseField
    private String category_id;
    /** 展示物ID */
    @DatabaseField
    private String exhibit_id;
    /** ソート番号 */
    @DatabaseField(canBeNull = false)
    private Integer sort_no;

    public CategoryExhibitTable()
    {
    }

    /**
     * Sets only the key; the other columns stay null.
     */
    public CategoryExhibitTable(String code)
    {
        this.code = code;
    }

    public CategoryExhibitTable(@NonNull RKZTableData data)
    {
        this.code = data.getCode();
        // Null attributes stay null, and a non-String value makes the cast throw.
        this.category_id = data.getAttributesValue("category_id") != null ? (String) data.getAttributesValue("category_id") : null;
        this.exhibit_id = data.getAttributesValue("exhibit_id") != null ? (String) data.getAttributesValue("exhibit_id") : null;
        this.sort_no = data.getSortNo();
    }

}
