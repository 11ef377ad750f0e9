/*
 * Holds the theme columns shared by the single-language and per-language theme tables, and fills
 * them from a server record's name, sort number and named attributes. Subclasses pass the record
 * to this constructor through super and then add their own key columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * テーマクラスの共通のor mapper.
 */
@EqualsAndHashCode
@ToString
@Getter
@NoArgsConstructor
public class ThemeBaseTable {

    /**
     * Declared not null, so a record without a name cannot be stored.
     */
    @DatabaseField(canBeNull = false)
    @Setter
    protected String name;

    @DatabaseField
    @Setter
    protected String description;

    @DatabaseField(canBeNull = false)
    @Setter
    protected String body;

    /**
     * Stored as a byte array column. The record constructor never sets it, so it stays null until
     * it is assigned.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    @Setter
    protected byte[] image;

    @DatabaseField
    @Setter
    protected String release_start;

    @DatabaseField
    @Setter
    protected String release_end;

    @DatabaseField
    @Setter
    protected Integer sort_no;

    /**
     * Has no column annotation, so it is kept only in memory and is not written to the table.
     */
    @Setter
    protected String image_url;

    /**
     * コンストラクタ.
     *
     * @param data　サーバーデータ
     */
    public ThemeBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        // Each attribute is read by key and cast to String. A missing key leaves the field null,
        // and a value of another type throws ClassCastException.
        this.description = data.getAttributesValue("theme_description") != null ? (String) data.getAttributesValue("theme_description") : null;
        this.body = (String) data.getAttributesValue("body");
        this.image_url  = data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        this.release_start = data.getAttributesValue("release_start") != null ? (String) data.getAttributesValue("release_start") : null;
        this.release_end = data.getAttributesValue("release_end") != null ? (String) data.getAttributesValue("release_end") : null;
        this.sort_no = data.getSortNo();
    }

}
