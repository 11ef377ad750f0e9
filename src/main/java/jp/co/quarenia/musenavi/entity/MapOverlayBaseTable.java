/*
 * Holds the map overlay fields shared by the overlay entities and fills them from an
 * RKZTableData's attributes. Only annotated fields become columns, so image_url stays in memory
 * and is not stored.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

/**
 * マップオーバーレイデータクラス
 */
@Data
public class MapOverlayBaseTable {
    @DatabaseField
    protected String expiration_date;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;
    @DatabaseField
    protected String south_west_location;
    @DatabaseField
    protected String north_east_location;
    @DatabaseField
    protected Float image_opacity;
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;
    protected String image_url;

    public MapOverlayBaseTable(){}
    public MapOverlayBaseTable(@NonNull RKZTableData data) {
        // The constructor never sets image, so it stays null until a setter fills it.
        this.expiration_date =  data.getAttributesValue("expiration_date") != null ? (String) data.getAttributesValue("expiration_date") :  null;
        this.image_url =  data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") :  null;
        this.south_west_location =  data.getAttributesValue("south_west_location") != null ? (String) data.getAttributesValue("south_west_location") :  null;
        this.north_east_location =  data.getAttributesValue("north_east_location") != null ? (String) data.getAttributesValue("north_east_location") :  null;
        try {
            // The attribute is a whole number scaled by 0.01, so "80" gives 80 * 0.01f = 0.8. A
            // missing value, or text such as "80.5", makes parseInt throw NumberFormatException,
            // and the opacity falls back to 1.0.
            this.image_opacity = new Float(Integer.parseInt((String) data.getAttributesValue("image_opacity")) * 0.01f);
        } catch (NumberFormatException e) {
            this.image_opacity = 1.0f;
        }
        this.sort_no = data.getSortNo();
    }
}
