/*
 * Route columns shared by the route entities: a name and a sort order. The record constructor
 * copies both directly from RKZTableData.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

@Data
public class RouteBaseTable {

    // ルート名
    @Setter
    @DatabaseField(canBeNull = false)
    protected String name;

    // 並び順
    @Setter
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /**
     * ORMLite needs this no-argument constructor to build objects for the rows it reads.
     */
    public RouteBaseTable(){
    }

    public RouteBaseTable(@NonNull RKZTableData data) {
        this.name = data.getName();
        this.sort_no = data.getSortNo();
    }
}
