/*
 * Holds the required name and sort number columns that the group tables share, copied from an
 * RKZTableData record when one is given.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;

@Data
public class GroupBaseTable {

    @DatabaseField(canBeNull = false)
    protected String name;

    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    public GroupBaseTable() {
    }

    public GroupBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        this.sort_no = data.getSortNo();
    }
}
