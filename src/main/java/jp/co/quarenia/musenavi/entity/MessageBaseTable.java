/*
 * Holds a message's title and body columns, read from an RKZTableData's attributes. This class
 * names no table of its own.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * メッセージデータクラス
 */
@Data
public class MessageBaseTable {
    @DatabaseField
    protected String title;
    @DatabaseField(canBeNull = false)
    protected String body;
    public MessageBaseTable(){}
    public MessageBaseTable(@NonNull RKZTableData data) {
        this.title =  data.getAttributesValue("title") != null ? (String) data.getAttributesValue("title") :  null;
        // body is cast without a null check. Its column is NOT NULL, so a record with no body
        // cannot be inserted.
        this.body = (String) data.getAttributesValue("body");
    }

}
