package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 【テーブル機能】データ追加完了通知インターフェース
 * <p/>
 * テーブル機能でデータを追加する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onAddRKZTableData を実装すること<br>
 */
public interface OnAddRKZTableDataListener {
    /**
     * データ追加完了通知メソッド<br>
     *
     * @param data   登録したデータのオプショナルデータセット
     * @param status ステータス
     */
    void onAddRKZTableData(String data, RKZResponseStatus status);
}
