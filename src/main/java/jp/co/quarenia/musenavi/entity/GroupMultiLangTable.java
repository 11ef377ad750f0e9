/*
 * Stores a group's name and sort number once per language in the "group_multi_lang" table, with a
 * generated id per row; getGroupTable turns a row back into a plain GroupTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@DatabaseTable(tableName = "group_multi_lang")
@Setter
@ToString
@EqualsAndHashCode
@Getter
public class GroupMultiLangTable extends GroupBaseTable{

    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /**
     * Code and multi_lang_code form one unique combination, so a second row for the same group and
     * language breaks the constraint.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    public GroupMultiLangTable() {
    }

    public GroupMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies only code, name and sort_no, dropping id and language, so each language row of one
     * group yields the same key.
     */
    public GroupTable getGroupTable() {
        GroupTable groupMain = new GroupTable();
        groupMain.setCode(code);
        groupMain.setName(name);
        groupMain.setSort_no(sort_no);
        return groupMain;
    }
}
