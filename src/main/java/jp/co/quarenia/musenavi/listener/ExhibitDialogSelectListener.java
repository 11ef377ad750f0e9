/*
 * Callback for the exhibit dialog: it receives the chosen exhibit row and a notice when the dialog
 * is destroyed.
 */
package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.ExhibitTable;

/**
 * 展示物選択ダイアログのリスナー
 */
public interface ExhibitDialogSelectListener {

    void exhibitDialogSelect(ExhibitTable exhibitTable);

    void onDestroy();
}
