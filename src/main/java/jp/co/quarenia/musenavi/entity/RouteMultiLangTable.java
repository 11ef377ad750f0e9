/*
 * ORMLite entity for "route_multi_lang", which stores one localized route name and sort order for
 * each language. Code and language code together must be unique, and a generated id serves as the
 * key. getRouteTable turns a row into a RouteTable without language data.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

// ルートコードと言語コードの組み合わせを一意とする
@Data
@DatabaseTable(tableName = "route_multi_lang")
public class RouteMultiLangTable extends RouteBaseTable {

    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    // ルートコード
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;

    // 言語コード
    @Setter
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    public RouteMultiLangTable(){
    }

    /**
     * The inherited name and sort order come from the record, while the language code is supplied
     * by the caller.
     */
    public RouteMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        // 親クラスの保持メンバー変数のデータを格納する
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies only code, name and sort_no, leaving out id and the language code. The rows of one
     * route in every language therefore yield RouteTable objects with the same code.
     */
    public RouteTable getRouteTable(){
        RouteTable route = new RouteTable();
        route.setCode(code);
        route.setName(name);
        route.setSort_no(sort_no);
        return route;
    }
}
