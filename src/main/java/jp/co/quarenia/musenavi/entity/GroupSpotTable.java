/*
 * Maps one "group_spot" row, keyed by code, that pairs a name and required sort number with
 * optional exhibit, spot and group strings taken from an RKZTableData record's attributes.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@DatabaseTable(tableName = "group_spot")
@Data
public class GroupSpotTable {

    @DatabaseField(canBeNull = false, id = true)
    private String code;

    @DatabaseField(canBeNull = false)
    private String name;

    @DatabaseField(canBeNull = true)
    private String exhibit;

    @DatabaseField(canBeNull = true)
    private String spot;

    @DatabaseField(canBeNull = true)
    private String group;

    @DatabaseField(canBeNull = false)
    private Integer sort_no;

    public GroupSpotTable() {
    }

    public GroupSpotTable(String code) {
        this.code = code;
    }

    public GroupSpotTable(@NonNull RKZTableData data) {
        this.code = data.getCode();
        this.name = data.getName();
        // Each attribute is read twice; an absent one gives null, while a present value that is
        // not a String throws ClassCastException, as do spot and group below.
        this.exhibit = (data.getAttributesValue("exhibit") != null) ? (String) data.getAttributesValue("exhibit") : null;
        this.spot = (data.getAttributesValue("spot") != null) ? (String) data.getAttributesValue("spot") : null;
        this.group = (data.getAttributesValue("group") != null) ? (String) data.getAttributesValue("group") : null;
        this.sort_no = data.getSortNo();
    }

}
