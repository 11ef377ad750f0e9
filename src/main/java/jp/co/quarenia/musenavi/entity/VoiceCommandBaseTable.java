/*
 * Holds the voice command columns shared by the single-language and per-language tables, and fills
 * them from a server record's name and three string attributes. None of these columns is declared
 * not null.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * ボイスコマンドクラスの共通のor mapper.
 */
@EqualsAndHashCode
@ToString
@Getter
@NoArgsConstructor
public class VoiceCommandBaseTable {

    @DatabaseField
    @Setter
    protected String name;

    @DatabaseField
    @Setter
    protected String command;

    @DatabaseField
    @Setter
    protected String voice_command;

    @DatabaseField
    @Setter
    protected String addition_info;

    /**
     * コンストラクタ.
     *
     * @param data　サーバーデータ
     */
    public VoiceCommandBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName() != null ? data.getName() : null;
        // Attributes are looked up by key and cast to String. A missing key leaves the field null,
        // and a non-string value throws ClassCastException.
        this.command = data.getAttributesValue("command") != null ? (String) data.getAttributesValue("command") : null;
        this.voice_command = data.getAttributesValue("voice_command") != null ? (String) data.getAttributesValue("voice_command") : null;
        this.addition_info  = data.getAttributesValue("addition_info") != null ? (String) data.getAttributesValue("addition_info") : null;
    }


}
