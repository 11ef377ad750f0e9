/*
 * Maps a server record to a row of the voice command table, keyed by its code. Equality and hash
 * code compare the code only, since inherited fields are excluded.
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
 * ボイスコマンドクラスのor mapper.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "voice_command")
@NoArgsConstructor
@Getter
public class VoiceCommandTable extends VoiceCommandBaseTable {

    /**
     * Primary key, so there is at most one row per command code.
     */
    @DatabaseField(canBeNull = false, id = true)
    @Setter
    private String code;

    /**
     * コンストラクタ.
     * @param code コード
     */
    public VoiceCommandTable(String code) {
        // Sets only the key; all base fields stay null.
        this.code = code;
    }

    /**
     * コンストラクタ.
     *
     * @param data　サーバーデータ
     */
    public VoiceCommandTable(@NonNull RKZTableData data) {
        super(data);
        this.code = data.getCode();
    }
}
