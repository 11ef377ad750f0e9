/*
 * Stores one language's version of a category in category_multi_lang, keyed by a generated ID,
 * with each code and language code pair unique. With callSuper = false, Lombok's equals and
 * hashCode compare only id, code and multi_lang_code, ignoring the inherited columns.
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
@DatabaseTable(tableName = "category_multi_lang")
public class CategoryMultiLangTable extends CategoryBaseTable
{
    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;
    /** コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;
    /** 言語コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    public CategoryMultiLangTable()
    {
    }

    /**
     * The caller supplies the language code, and id stays null until ORMLite inserts the row.
     */
    public CategoryMultiLangTable(String multi_lang_code, @NonNull RKZTableData data)
    {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
    * カテゴリマスター用のテーブルを返却
    * @return カテゴリデータ
    */
    public CategoryTable getCategoryTable()
    {
        CategoryTable data = new CategoryTable();
        // The copy keeps the code but drops id and multi_lang_code, so every language row for a
        // category maps to the same category key.
        data.setCode(code);
        data.setName(name);
        data.setImage(image);
        data.setMap_guide_flg(map_guide_flg);
        data.setSpot_id(spot_id);
        data.setImage_url(image_url);
        data.setSort_no(sort_no);
        data.setHearing_limit(hearing_limit);
        return data;
    }
}
