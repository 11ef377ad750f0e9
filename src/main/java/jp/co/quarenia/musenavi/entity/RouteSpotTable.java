/*
 * Maps a platform table record into an ORMLite row for the "route_spot" table, which ties a route
 * to a spot and gives that spot's position within the route. Lombok generates accessors, equality
 * and toString over all six fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@DatabaseTable(tableName = "route_spot")
@EqualsAndHashCode
@ToString
public class RouteSpotTable {

    public RouteSpotTable() {

    }

    /**
     * Sets only the primary key, leaving every other column null.
     */
    public RouteSpotTable(String code) {
        this.code = code;
    }

    /**
     * Absent string attributes become null, while a missing or non-numeric order also becomes
     * null.
     */
    public RouteSpotTable(@NonNull RKZTableData data) {

        // フィールドの対応付け
        this.code           = data.getCode();
        this.name           = data.getName();
        this.route          = (data.getAttributesValue("route")          != null) ? (String)data.getAttributesValue("route") : null;
        this.spot           = (data.getAttributesValue("spot")           != null) ? (String)data.getAttributesValue("spot") : null;
        try {
            // A missing attribute passes a null String, which new Integer rejects with
            // NumberFormatException, so "3" gives 3 and both absent and "abc" give null.
            this.route_order   = new Integer((String)data.getAttributesValue("route_order"));    // ルート内順番
        } catch (NumberFormatException e) {
            this.route_order = null;
        }
        // sort_no is declared not nullable, so the record must supply a sort number.
        this.sort_no        = data.getSortNo();

    }

    /**
     * code is the primary key, so saving a second row with the same code targets the same record.
     */
    @DatabaseField(id = true, canBeNull = false)
    @Getter
    @Setter
    private String code;

    @DatabaseField(canBeNull = false)
    @Getter
    @Setter
    private String name;

    @DatabaseField
    @Getter
    @Setter
    private String route;

    @DatabaseField
    @Getter
    @Setter
    private String spot;

    @DatabaseField
    @Getter
    @Setter
    private Integer route_order;

    @DatabaseField(canBeNull = false)
    @Getter
    @Setter
    private Integer sort_no;

}
