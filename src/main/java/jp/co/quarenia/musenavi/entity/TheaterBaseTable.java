/*
 * Base columns for theater rows, namely name, sort number and a multi-play flag, filled from a
 * platform table record. Its equals, hashCode and toString are written by hand in the Lombok
 * pattern, and canEqual is provided so subclasses can narrow equality.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public class TheaterBaseTable {

    @DatabaseField(canBeNull = false)
    @Getter
    @Setter
    protected String name;

    @DatabaseField(canBeNull = false)           //wrapped type
    @Getter
    @Setter
    protected Integer sort_no;

    @DatabaseField(canBeNull = false)           //wrapped type
    @Getter
    @Setter
    protected Integer multi_play_flg;


    public TheaterBaseTable() {}

    /**
     * When multi_play_flg is missing or non-numeric, it falls back to 0 instead of null, because
     * the column is not nullable.
     */
    public TheaterBaseTable(@NonNull RKZTableData data) {

        // フィールドの対応付け
        this.name = data.getName();
        this.sort_no   = data.getSortNo();
        try {
            this.multi_play_flg  = new Integer((String)data.getAttributesValue("multi_play_flg"));
        } catch (NumberFormatException e) {
            this.multi_play_flg = 0;
        }

    }

    /**
     * A subclass that overrides this to require its own type stops base instances from comparing
     * equal to it.
     */
    protected boolean canEqual(Object o) {
        return o instanceof TheaterBaseTable;
    }

    // 比較・ハッシュ・文字列化は name, multi_play_flg, sort_no の順
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TheaterBaseTable)) {
            return false;
        }
        TheaterBaseTable other = (TheaterBaseTable) o;
        // Checking the other side's canEqual keeps equality symmetric when one object is a
        // subclass.
        if (!other.canEqual(this)) {
            return false;
        }
        // The other object's fields are read through its getters, while null fields are equal only
        // to null.
        if (name == null ? other.getName() != null : !name.equals(other.getName())) {
            return false;
        }
        if (multi_play_flg == null ? other.getMulti_play_flg() != null : !multi_play_flg.equals(other.getMulti_play_flg())) {
            return false;
        }
        if (sort_no == null ? other.getSort_no() != null : !sort_no.equals(other.getSort_no())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each field contributes 43 when null, so with all three null the result is
        // ((1*59+43)*59+43)*59+43 = 357642.
        result = result * 59 + (name == null ? 43 : name.hashCode());
        result = result * 59 + (multi_play_flg == null ? 43 : multi_play_flg.hashCode());
        result = result * 59 + (sort_no == null ? 43 : sort_no.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The fields are printed in the same order that equals compares them.
        return "TheaterBaseTable(name=" + getName() + ", multi_play_flg=" + getMulti_play_flg() + ", sort_no="
                + getSort_no() + ")";
    }

}
