/*
 * Holds the spot columns shared by SpotTable and SpotMultiLangTable and fills them from a platform
 * table record. Each attribute is read by key, with fallbacks chosen per column: missing strings
 * become null, and unusable numbers become null or a fixed value.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class SpotBaseTable {

    @DatabaseField
    @Getter
    @Setter
    protected String exhibit_id;

    @DatabaseField
    @Getter
    @Setter
    protected String position_id;

    @DatabaseField
    @Getter
    @Setter
    protected String beacon;

    /**
     * This column is not nullable, so the constructor fills it with -999 when the value is missing
     * or unreadable.
     */
    @DatabaseField(canBeNull = false)
    @Getter
    @Setter
    protected Integer beacon_range_for_android;

    @DatabaseField
    @Getter
    @Setter
    protected Integer gps_range;

    @DatabaseField
    @Getter
    @Setter
    protected Integer route_forced_flg;


    /**
     * ORMLite needs a no-argument constructor to build rows it reads from the database.
     */
    public SpotBaseTable() {}

    public SpotBaseTable(@NonNull RKZTableData data) {

        // フィールドの対応付け
        this.exhibit_id                 = (data.getAttributesValue("exhibit_id")                != null) ? (String) data.getAttributesValue("exhibit_id") : null;
        this.position_id                = (data.getAttributesValue("position_id")               != null) ? (String) data.getAttributesValue("position_id") : null;
        this.beacon                     = (data.getAttributesValue("beacon")                    != null) ? (String) data.getAttributesValue("beacon") : null;
        // The lookup falls back to the capitalised key only when the lowercase key gave null.
        if (null == this.beacon) {
            this.beacon                     = (data.getAttributesValue("Beacon")                    != null) ? (String) data.getAttributesValue("Beacon") : null;   // 「beacon」が無い場合は「Beacon」キーを参照する
        }
        try {
            // For example, "5" gives 5, while an absent attribute or "x" gives -999, so the NOT
            // NULL column always has a value.
            this.beacon_range_for_android   = (data.getAttributesValue("beacon_range_for_android")  != null) ? Integer.parseInt((String) data.getAttributesValue("beacon_range_for_android")) : -999;
        } catch (NumberFormatException e) {
            this.beacon_range_for_android = -999;
        }
        try {
            // gps_range may be null, so both an absent value and a non-numeric value are stored as
            // null.
            this.gps_range = (data.getAttributesValue("gps_range") != null) ? Integer.parseInt((String) data.getAttributesValue("gps_range")) : null;
        } catch (NumberFormatException e) {
            this.gps_range = null;
        }
        try {
            // A missing attribute hands null to new Integer, which throws NumberFormatException,
            // so the flag is also null in that case.
            this.route_forced_flg  = new Integer((String)data.getAttributesValue("route_forced_flg"));   // 必須スポットフラグ
        } catch (NumberFormatException e) {
            this.route_forced_flg = null;
        }

    }
}
