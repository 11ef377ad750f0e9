/*
 * Stores one voice command's text for one language and can turn it back into a plain voice command
 * row. The language code comes from the caller, not from the server record, while the code and the
 * base fields come from the record.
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
 * ボイスコマンドの多言語クラスのor mapper.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "voice_command_multi_lang")
@Getter
@NoArgsConstructor
public class VoiceCommandMultiLangTable extends VoiceCommandBaseTable {

    /**
     * Generated by the database on insert and not carried into the converted row.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    @Setter
    protected Integer id;

    /**
     * Unique in combination with multi_lang_code, so there is one row per command code and
     * language.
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
     * @param data　サーバーデータ
     */
    public VoiceCommandMultiLangTable(String multiLangCode, @NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multiLangCode;
    }

    /**
     * ボイスコマンドテーブルへ変換.
     *
     * @return ボイスコマンドテーブル
     */
    public VoiceCommandTable getVoiceCommandTable() {
        // Copies the code and all four base fields; id and multi_lang_code are dropped.
        VoiceCommandTable voiceCommand = new VoiceCommandTable();
        voiceCommand.setCode(this.code);
        voiceCommand.setName(this.name);
        voiceCommand.setCommand(this.command);
        voiceCommand.setVoice_command(this.voice_command);
        voiceCommand.setAddition_info(this.addition_info);
        return voiceCommand;
    }
}
