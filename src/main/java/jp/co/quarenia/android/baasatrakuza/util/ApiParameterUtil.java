/*
 * Turns search and sort condition lists into flat string maps of form-style keys for the mobile
 * BaaS API. Each public method first rejects the whole list if any element's class has a simple
 * name other than the expected condition class's. Only then does it build keys under
 * contents[search_condition][column] or contents[order_condition][column]. A new map is returned
 * per call, empty when the list is null or no element qualifies. Keys are column names, so a later
 * condition on the same column replaces an earlier one.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * モバイルBaaSのAPIに渡すためようのMap作成クラス
 */
public class ApiParameterUtil {
    /**
     * コンストラクタ
     */
    private ApiParameterUtil(){}

    /**
     * RKZSearchConditionのリストをモバイルBaaS用のMapに送られるように変換する
     * @param searchConditions 作成するRKZSearchConditionのリスト
     * @return 作成されたMap<br/>
     *     RKZSearchConditionの中が1つもない時は空のMapが返される
     * @throws RKZResponseStatus リスト内に異なる型の値がある時に発生する
     */
    public static Map<String, String> getSearchConditionParams(List<RKZSearchCondition> searchConditions) throws RKZResponseStatus{
        Map<String, String> mSearchResponseParams = new HashMap<String, String>();
        if(searchConditions!=null){

            for(RKZSearchCondition tmpSearchCondition : searchConditions){
                // This check runs in its own pass before anything is built, so one wrong element
                // throws code 9021 and no partial map is returned. Because simple names are
                // compared, a subclass with a different name is rejected too.
                if(!(tmpSearchCondition.getClass().getSimpleName()).equals(RKZSearchCondition.class.getSimpleName())){
                    throw new RKZResponseStatus(
                        "9021", "リストにRKZApiSearchConditionではない型が入っているため、処理に失敗しました。");
                }
            }

            for(RKZSearchCondition tmpSearchCondition : searchConditions){
                // A condition missing its column, value list or type is skipped without any error.
                if (tmpSearchCondition.getSearchColumn()!=null && tmpSearchCondition.getSearchValue()!=null
                            && tmpSearchCondition.getSearchConditionType()!=null)
                {
                    // These seven types carry a single value, sent as first value, the ∀
                    // character, then the type. For example, values ["a","b"] with type equal
                    // yield a∀equal.
                    if ( tmpSearchCondition.getSearchConditionType().equals("equal")
                            || tmpSearchCondition.getSearchConditionType().equals("not_equal")
                            || tmpSearchCondition.getSearchConditionType().equals("like_before")
                            || tmpSearchCondition.getSearchConditionType().equals("like_after")
                            || tmpSearchCondition.getSearchConditionType().equals("like_both")
                            || tmpSearchCondition.getSearchConditionType().equals("less_than_include")
                            || tmpSearchCondition.getSearchConditionType().equals("greater_than_include"))
                    {

                       // 値が1つの時に値の配列が複数入っていた時のために下の1つ目の値のみ入れるようにしている
                        if (tmpSearchCondition.getSearchValue().size() > 0) {
                            // For column title the key is contents[search_condition][title]. An
                            // empty value list adds no entry for these types.
                            mSearchResponseParams.put(
                                "contents" + "[" + "search_condition" + "]" + "["
                                    + tmpSearchCondition.getSearchColumn() + "]",
                                    tmpSearchCondition.getSearchValue().get(0) + "∀" + tmpSearchCondition.getSearchConditionType());
                        }


                    } else {
                        // Every other type string, recognised or not, ends up here and is sent as
                        // a comma-joined value list.
                        StringBuffer stringBuffer = new StringBuffer();
                        List<String> valueList = tmpSearchCondition.getSearchValue();
                        if(tmpSearchCondition.getSearchConditionType().equals("between_include")
                                || tmpSearchCondition.getSearchConditionType().equals("between_exclude")) {
                            // Range types need two values; with fewer, continue drops the
                            // condition and adds no entry.
                            if(valueList.size()<2){
                                continue;
                            }
                            String lowValue = valueList.get(0);
                            String higherValue = valueList.get(1);
                            // A bound that StringUtil.isEmpty reports as empty is replaced with an
                            // empty string. Values ["", "10"] with between_include therefore give
                            // ,10∀between_include, an open lower end.
                            if (StringUtil.isEmpty(lowValue)) {
                                lowValue = "";
                            }
                            if (StringUtil.isEmpty(higherValue)) {
                                higherValue = "";
                            }
                            stringBuffer.append(lowValue + "," + higherValue);
                        } else {
                            // Values are joined with commas and no trailing comma: ["1","2","3"]
                            // gives 1,2,3. An empty list gives an empty string, so the entry is
                            // just ∀ plus the type.
                            for (int idxValue = 0; idxValue < valueList.size(); idxValue++) {
                                if (idxValue != (valueList.size() - 1)) {
                                    stringBuffer.append(valueList.get(idxValue) + ",");
                                } else {
                                    stringBuffer.append(valueList.get(idxValue));
                                }
                            }
                        }

                        mSearchResponseParams.put(
                            "contents"+"["+ "search_condition"
                                    +"]"+ "["+tmpSearchCondition.getSearchColumn()+"]",
                            stringBuffer+"∀"+tmpSearchCondition.getSearchConditionType());
                    }
                }
            }
        }

        return mSearchResponseParams;
    }

    /**
     * RKZSortConditionのリストをモバイルBaaS用のMapに送られるように変換する
     * @param sortConditions 作成するRKZSortConditionのリスト
     * @return 作成されたMap<br/>
     *     RKZSortConditionの中が1つもない時は空のMapが返される。
     * @throws RKZResponseStatus リスト内に異なる型の値がある時に発生する
     */
    public static Map<String, String> getSortConditionParams(List<RKZSortCondition> sortConditions) throws RKZResponseStatus{
        Map<String, String> mSortResponseParams = new HashMap<String, String>();

        if(sortConditions!=null) {
            for(RKZSortCondition tmpSortCondition : sortConditions){
                // This is the same all-or-nothing class check as for search conditions, done
                // before any entry is written.
                if(!(tmpSortCondition.getClass().getSimpleName()).equals(RKZSortCondition.class.getSimpleName())){
                    throw new RKZResponseStatus(
                        "9021", "リストにRKZApiSortConditionではない型が入っているため、処理に失敗しました。");

                }
            }
            // sort_no starts at 1 and rises only for conditions that have a column, so numbering
            // follows list order without gaps. Columns a, null, b get 1 and 2.
            int sort_no = 1;
            for (RKZSortCondition tmpSortCondition : sortConditions) {
                if (tmpSortCondition.getSortColumn() != null) {
                    // Each sorted column adds two entries, [sort_no] and [sort_type]. A repeated
                    // column overwrites both and keeps the later position number.
                    mSortResponseParams.put(
                            "contents" + "[" + "order_condition" + "]" + "[" +
                                    tmpSortCondition.getSortColumn() + "][sort_no]", String.valueOf(sort_no++));
                    if (tmpSortCondition.getSortType() != null) {
                        mSortResponseParams.put(
                                "contents" + "[" + "order_condition" + "][" +
                                        tmpSortCondition.getSortColumn() + "][sort_type]", tmpSortCondition.getSortType());
                    } else {
                        // With no sort type, the string 0001 is sent as the default.
                        mSortResponseParams.put(
                                "contents" + "[" + "order_condition" + "][" +
                                        tmpSortCondition.getSortColumn() + "][sort_type]", "0001");
                    }
                }
            }
        }
        return mSortResponseParams;
    }
}
