package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * equals, hashCode and toString use only id, code and multi_lang_code, not the inherited author
 * fields.
 */
@Data
@ToString(callSuper = false)
@DatabaseTable(tableName = "author_multi_lang")
@EqualsAndHashCode(callSuper = false)
public class AuthorMultiLangTable extends AuthorBaseTable {
    /** 内部で使用する主キー */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** 作者コード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;

    /** 多言語対応用言語略号 */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    public AuthorMultiLangTable() {

        super();
    }

    /**
     * コンストラクタ
     *
     * @param multiLangCode 翻訳対象の言語略号
     * @param data この作者のデータ
     */
    public AuthorMultiLangTable(String multiLangCode, @NonNull RKZTableData data) {

        super(data);

        code = data.getCode();

        // The language comes from the caller, not from data.
        multi_lang_code = multiLangCode;
    }

    /**
     * Copies every author field into a new AuthorTable. id and multi_lang_code are dropped, so the
     * result carries the translated text under the plain author code.
     */
    public AuthorTable getAuthorTable() {

        AuthorTable authorTable = new AuthorTable();

        authorTable.setCode(code);
        authorTable.setName(name);
        authorTable.setName_furi(name_furi);
        authorTable.setImage_url(image_url);
        authorTable.setImage(image);
        authorTable.setYear_of_birth(year_of_birth);
        authorTable.setYear_of_death(year_of_death);
        authorTable.setDescription(description);

        return authorTable;
    }
}
