/*
 * Appends a search condition built from table, column and values to the caller's list and returns
 * that same list, so calls can be chained; the single-value overload wraps its value in a new
 * one-element list and delegates to the list overload.
 */
package jp.co.quarenia.musenavi.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;

public class RKZSearchConditionUtil {

    private RKZSearchConditionUtil() {

    }

    public static List<RKZSearchCondition> addToList(List<RKZSearchCondition> rkzSearchConditions, String tableName, String columnName,
            String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        return addToList(rkzSearchConditions, tableName, columnName, values);
    }

    
    public static List<RKZSearchCondition> addToList(List<RKZSearchCondition> rkzSearchConditions, String tableName, String columnName,
            List<String> value) {
        // A null list yields null and no condition is created; the single-value overload passes
        // that null back unchanged.
        if(rkzSearchConditions == null){
            return null;
        }
        rkzSearchConditions.add(new RKZSearchCondition(tableName, columnName, value));
        return rkzSearchConditions;
    }
}
