package jp.co.quarenia.android.baasatrakuza.model;

/**
 * ソートクラス
 */
public class RKZSortCondition {
    /**
     * 昇順ソート
     */
    public static final String ASC = "0001";

    /**
     * 降順ソート
     */
    public static final String DESC = "0002";

    /**
     * ソートタイプの指定
     */
    private String sort_type;

    /**
     * ソートカラムの指定
     */
    private String sort_column;

    /**
     * コンストラクタです。
     * @param sortType ソートの指定
     * @param sortColumn ソートカラムの指定
     */
    public RKZSortCondition(String sortType, String sortColumn) {
        // sortType is expected to be ASC ("0001") or DESC ("0002"). The value is stored without
        // checking.
        sort_type = sortType;
        sort_column = sortColumn;
    }

    /**
     * {@link #sort_type}のゲッターです。
     *
     * @return {@link #sort_type}
     */
    public String getSortType() {
        return sort_type;
    }

    /**
     * {@link #sort_type}のセッターです。
     *
     * @param sortType セットする {@link #sort_type}
     */
    public void setSortType(String sortType) {
        this.sort_type = sortType;
    }

    /**
     * {@link #sort_column}のゲッターです。
     *
     * @return {@link #sort_column}
     */
    public String getSortColumn() {
        return sort_column;
    }

    /**
     * {@link #sort_column}のセッターです。
     *
     * @param sortColumn セットする {@link #sort_column}
     */
    public void setSortColumn(String sortColumn) {
        this.sort_column = sortColumn;
    }
}
