/*
 * Callback that receives the category row the user chose.
 */
package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.CategoryTable;

/**
 * カテゴリ選択リスナー
 */
public interface CategoryOnClickListener {

    void categoryOnClick(CategoryTable categoryTable);
}
