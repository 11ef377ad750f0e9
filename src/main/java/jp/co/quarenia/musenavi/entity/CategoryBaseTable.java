/*
 * Holds the category columns that both category tables inherit, and fills them from a server-side
 * table record. Integer attributes arrive as strings and are parsed. Image is never set here, and
 * image_url has no column annotation, so it is kept only in memory.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Arrays;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class CategoryBaseTable
{
    /** 名称 */
    @DatabaseField(canBeNull = false)
    protected String name;
    /** 画像 */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;
    /** マップガイド対象 */
    @DatabaseField
    protected Integer map_guide_flg;
    /** スポットID */
    @DatabaseField
    protected String spot_id;
    /** 画像URL */
    protected String image_url;
    /** ソート番号 */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;
    /** 聴取制限 */
    @DatabaseField
    protected Integer hearing_limit;

    public CategoryBaseTable()
    {
    }

    public CategoryBaseTable(@NonNull RKZTableData data)
    {
        this.name = data.getName();
        try
        {
            // A missing attribute also ends up in the catch, since new Integer(null) throws
            // NumberFormatException. For example, "3" gives 3, while null or "abc" give null.
            this.map_guide_flg = new Integer((String) data.getAttributesValue("map_guide_flg"));
        }
        catch (NumberFormatException e)
        {
            this.map_guide_flg = null;
        }
        // A null attribute stays null; any other value must be a String or the cast throws.
        this.spot_id = data.getAttributesValue("spot_id") != null ? (String) data.getAttributesValue("spot_id") : null;
        this.image_url = data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        this.sort_no = data.getSortNo();
        try
        {
            // Parsed the same way as map_guide_flg.
            this.hearing_limit = new Integer((String) data.getAttributesValue("hearing_limit"));
        }
        catch (NumberFormatException e)
        {
            this.hearing_limit = null;
        }
    }
}
