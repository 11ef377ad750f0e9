package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

/**
 * 検索クラス
 */
public class RKZSearchCondition {
    /**
     * 値が検索値と等しい
     */
    public static final String EQUAL = "equal";

    /**
     * 値が検索値と等しくない
     */
    public static final String NOT_EQUAL = "not_equal";

    /**
     * 値が検索値を含む
     */
    public static final String LIKE_BOTH = "like_both";

    /**
     * 値が検索値以下となっている（文字列は辞書順）
     */
    public static final String LESS_THAN_INCLUDE = "less_than_include";

    /**
     * 値が検索値以上となっている（文字列は辞書順）
     */
    public static final String GREATER_THAN_INCLUDE = "greater_than_include";

    /**
     * 値が検索値内の何れかに合致する
     */
    public static final String IN = "in";

    /**
     * 値が検索値内に合致しない
     */
    public static final String NOT_IN = "not_in";

    /**
     * 値がどれかの検索値に前方一致する
     */
    public static final String LIKE_AFTER = "like_after";

    /**
     * 値がどれかの検索値に後方一致する
     */
    public static final String LIKE_BEFORE = "like_before";

    /**
     * 値がどれかの検索値に部分一致する
     */
    public static final String LIKE_OR = "like_or";

    /**
     * 値の検索値の間の値である(以上～以下)
     */
    public static final String BETWEEN_INCLUDE = "between_include";

    /**
     * 値の検索値の間の値である(より大きい～より小さい)
     */
    public static final String BETWEEN_EXCLUDE = "between_exclude";

    /**
     * 検索条件の指定
     */
    private String search_condition_type;

    /**
     * 検索カラムの指定
     */
    private String search_column;

    /**
     * 検索値の指定
     */
    private List<String> search_value;

    /**
     * コンストラクタです。
     * @param searchConditionType 検索条件の指定
     * @param searchColumn 検索カラムの指定
     * @param searchValue 検索値の指定
     */
    public RKZSearchCondition(String searchConditionType,String searchColumn,List<String> searchValue) {
        // The arguments are stored as given, with no checks. The valid type values are the
        // constants above, and the operator decides how many entries searchValue should hold. For
        // example, BETWEEN_INCLUDE takes a lower and an upper bound.
        search_condition_type = searchConditionType;
        search_column = searchColumn;
        // The list reference itself is kept, so later changes the caller makes to that list are
        // visible through this object.
        search_value = searchValue;
    }

    /**
     * {@link #search_condition_type}のゲッターです。
     *
     * @return {@link #search_condition_type}
     */
    public String getSearchConditionType() {
        return search_condition_type;
    }

    /**
     * {@link #search_condition_type}のセッターです。
     *
     * @param searchConditionType セットする {@link #search_condition_type}
     */
    public void setSearchConditionType(String searchConditionType) {
        this.search_condition_type = searchConditionType;
    }

    /**
     * {@link #search_column}のゲッターです。
     *
     * @return {@link #search_column}
     */
    public String getSearchColumn() {
        return search_column;
    }

    /**
     * {@link #search_column}のセッターです。
     *
     * @param searchColumn セットする {@link #search_column}
     */
    public void setSearchColumn(String searchColumn) {
        this.search_column = searchColumn;
    }

    /**
     * {@link #search_value}のゲッターです。
     *
     * @return {@link #search_value}
     */
    public List<String> getSearchValue() {
        return search_value;
    }

    /**
     * {@link #search_value}のセッターです。
     *
     * @param searchValue セットする {@link #search_value}
     */
    public void setSearchValue(List<String> searchValue) {
        // The reference is stored as is, and null is accepted.
        this.search_value = searchValue;
    }
}
