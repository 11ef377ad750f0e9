/*
 * Shares a local map's name, stored image bytes and required sort number among map table entities.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class LocalMapBaseTable {

    @DatabaseField
    protected String name;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    protected String image_url;

    public LocalMapBaseTable() {

    }

    public LocalMapBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        this.image_url = data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        this.sort_no = data.getSortNo();
    }
}
