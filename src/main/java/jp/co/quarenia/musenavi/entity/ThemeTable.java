/*
 * Maps a server record to a row of the theme table, keyed by its code. Equality and hash code
 * ignore inherited fields and compare the code alone.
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
 * テーマクラスのor mapper.
 */
@DatabaseTable(tableName = "theme")
@EqualsAndHashCode(callSuper = false)
@ToString
@NoArgsConstructor
@Getter
public class ThemeTable extends ThemeBaseTable {
    /**
     * Primary key, so the table holds at most one theme per code.
     */
    @DatabaseField(canBeNull = false, id = true)
    @Setter
    private String code;

    /**
     * コンストラクタ.
     * @param code コード
     */
    public ThemeTable(String code) {
        // Leaves every base field null, giving an object that carries only its key.
        this.code = code;
    }

    /**
     * コンストラクタ.
     * @param data　サーバーデータ
     */
    public ThemeTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }
}
