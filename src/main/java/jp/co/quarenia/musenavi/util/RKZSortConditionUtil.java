/*
 * Appends one sort condition made of a column and an order to the caller's list and returns that
 * same list; a null list throws NullPointerException.
 */
package jp.co.quarenia.musenavi.util;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

public class RKZSortConditionUtil {

    private RKZSortConditionUtil() {

    }

    public static List<RKZSortCondition> addToList(List<RKZSortCondition> rkzSortConditions, String columnName, String order) {        
        rkzSortConditions.add(new RKZSortCondition(columnName, order));
        return rkzSortConditions;
    }
}
