/*
 * Stores one theme's content for one language and can turn it back into a plain theme row. The
 * constructor takes the language code separately from the server record. getThemeTable copies the
 * shared fields into a ThemeTable with the same code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * テーマの多言語クラスのor mapper.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "theme_multi_lang")
@Getter
@NoArgsConstructor
public class ThemeMultiLangTable extends ThemeBaseTable {

    /**
     * Surrogate key generated by the database on insert; getThemeTable does not copy it.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    @Setter
    protected Integer id;

    /**
     * Forms a unique pair together with multi_lang_code, so each theme code has at most one row
     * per language.
     */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    @Setter
    protected String code;

    @DatabaseField(uniqueCombo = true, canBeNull = false)
    @Setter
    protected String multi_lang_code;

    /**
     * コンストラクタ.
     *
     * @param multiLangCode 言語コード
     * @param data　　　　　サーバーデータ
     */
    public ThemeMultiLangTable(String multiLangCode, @NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multiLangCode;
    }

    /**
     * テーマテーブルへ変換.
     *
     * @return テーマテーブル
     */
    public ThemeTable getThemeTable() {
        // Only the code and the base fields are carried over. The image array is passed by
        // reference, so both objects share it.
        ThemeTable theme = new ThemeTable();
        theme.setCode(this.code);
        theme.setName(this.name);
        theme.setDescription(this.description);
        theme.setBody(this.body);
        theme.setImage(this.image);
        theme.setRelease_start(this.release_start);
        theme.setRelease_end(this.release_end);
        theme.setSort_no(this.sort_no);
        theme.setImage_url(this.image_url);
        return theme;
    }

}
