/*
 * Location columns shared by PositionTable and PositionMultiLangTable; this class is not mapped to
 * a table itself. The record constructor copies the name and builds one address string from four
 * attributes through StringUtil.setAddress. It then copies two optional strings and parses four
 * numeric attributes from text, storing null whenever parsing fails.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.util.StringUtil;

import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

@Data
public class PositionBaseTable {
    // 位置名称
    @DatabaseField(canBeNull = false)
    protected String name;

    // 住所
    @Setter
    @DatabaseField(canBeNull = false)
    protected String address;

    // 緯度経度
    @Setter
    @DatabaseField
    protected String position;

    // 地図識別情報
    @Setter
    @DatabaseField
    protected String local_map_id;

    // X座標
    @Setter
    @DatabaseField
    protected Integer x_coordinate;

    // Y座標
    @Setter
    @DatabaseField
    protected Integer y_coordinate;

    // タップ範囲の縦
    @Setter
    @DatabaseField
    protected Integer tap_height;

    // タップ範囲の横
    @Setter
    @DatabaseField
    protected Integer tap_width;

    public PositionBaseTable(){
    }

    /**
     * address is declared canBeNull = false, so a row can only be saved if StringUtil.setAddress
     * returns a non-null string.
     */
    public PositionBaseTable(@NonNull RKZTableData data) {
        // 位置名
        this.name = data.getName();
        // 住所文字列形成
        this.address = StringUtil.setAddress((String) data.getAttributesValue("zip_cd")
                ,(String) data.getAttributesValue("state_cd_name")
                ,(String) data.getAttributesValue("address1")
                ,(String) data.getAttributesValue("address2"));
        // 緯度経度
        if (data.getAttributesValue("position") != null)
        {
            // The attribute is read twice. A non-String value throws ClassCastException here, and
            // that exception is not caught.
            this.position = (String) data.getAttributesValue("position");
        }
        else {
            this.position = null;
        }
        if (data.getAttributesValue("local_map_id") != null)
        {
            this.local_map_id = (String) data.getAttributesValue("local_map_id");
        }
        else {
            this.local_map_id = null;
        }

        // X座標
        // 文字列を数値にする
        try {
            // new Integer(String) throws NumberFormatException for null as well as for bad text,
            // so an absent attribute also ends up null. For example, "120" gives 120, while "12.5"
            // or "" gives null. A non-String value still throws ClassCastException, which the
            // catch does not handle.
            this.x_coordinate = new Integer((String) data.getAttributesValue("x_coordinate"));
        }
        catch (NumberFormatException e) {
            // null格納
            this.x_coordinate = null;
        }
        // Y座標
        // 文字列を数値にする
        try {
            // The same rule applies to y_coordinate, tap_height and tap_width: one unparseable
            // value nulls only its own field and does not stop construction.
            this.y_coordinate = new Integer((String) data.getAttributesValue("y_coordinate"));
        }
        catch (NumberFormatException e) {
            // null格納
            this.y_coordinate = null;
        }
        // タップ範囲の縦
        // 文字列を数値にする
        try {
            this.tap_height = new Integer((String) data.getAttributesValue("tap_height"));
        }
        catch (NumberFormatException e) {
            // null格納
            this.tap_height = null;
        }
        // タップ範囲の横
        // 文字列を数値にする
        try {
            this.tap_width = new Integer((String) data.getAttributesValue("tap_width"));
        }
        catch (NumberFormatException e) {
            // null格納
            this.tap_width = null;
        }
    }
}
