/*
 * Holds the author columns shared by the single-language and multi-language author tables, and
 * fills them from an RKZTableData record. Lombok @Data supplies accessors, equals, hashCode and
 * toString. The class has no table annotation of its own, and subclasses add the key columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class AuthorBaseTable {
    /** 作者名 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** 作者名（フリガナ） */
    @DatabaseField
    protected String name_furi;

    /** 肖像画像BLOB */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /** 生年 */
    @DatabaseField
    protected Integer year_of_birth;

    /** 没年 */
    @DatabaseField
    protected Integer year_of_death;

    /** 作者説明 */
    @DatabaseField
    protected String description;

    /** 画像URL（DBには保存しない） */
    protected String image_url;

    public AuthorBaseTable() {

        super();
    }

    public AuthorBaseTable(@NonNull RKZTableData data) {

        // 作者名
        name = data.getName();

        // 作者名（フリガナ）
        name_furi = (data.getAttributesValue("name_furi") != null) ?
                (String) data.getAttributesValue("name_furi") :
                null;

        // 画像URL
        image_url = (data.getAttributesValue("image_url") != null) ?
                (String) data.getAttributesValue("image_url") :
                null;

        // 生年
        try {
            // A missing attribute reaches new Integer(null), which throws NumberFormatException
            // just as non-numeric text does, so both leave the year null. For example, "1850"
            // gives 1850 and "c.1850" gives null.
            year_of_birth = new Integer((String) data.getAttributesValue("year_of_birth"));
        } catch (NumberFormatException e) {
            year_of_birth = null;
        }

        // 没年
        try {
            year_of_death = new Integer((String) data.getAttributesValue("year_of_death"));
        } catch (NumberFormatException e) {
            year_of_death = null;
        }

        // 説明
        description = (data.getAttributesValue("description") != null) ?
                (String) data.getAttributesValue("description") :
                null;
    }
}
