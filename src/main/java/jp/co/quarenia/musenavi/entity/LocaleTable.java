/*
 * Holds a locale record from LocaleData as a row of the locale table, keyed by its code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.LocaleData;

import lombok.Data;
import lombok.NonNull;

/**
 * ロケールデータクラス
 */
@Data
@DatabaseTable(tableName = "locale")
public class LocaleTable {
    @DatabaseField(canBeNull = false, id = true)
    private String code;
    @DatabaseField
    private String name;
    @DatabaseField
    private String language_cd;
    @DatabaseField
    private String language_name;
    private Locale locale;
    public LocaleTable(){}
    public LocaleTable(String code) {
        this.code = code;
    }

    public LocaleTable(@NonNull LocaleData data) {
        this.code =  data.getCode();
        this.name = data.getName();
        this.language_cd = data.getLanguageCd();
        this.language_name = data.getLanguageName();
        this.locale = data.getLocale();
    }

}
