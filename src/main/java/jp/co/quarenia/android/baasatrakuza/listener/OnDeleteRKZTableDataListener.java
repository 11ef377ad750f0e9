package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 【テーブル機能】データ削除完了通知インターフェース
 * <p/>
 * テーブル機能でデータを削除する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onDeleteRKZTableData を実装すること<br>
 */
public interface OnDeleteRKZTableDataListener {
    /**
     * データ削除完了通知メソッド<br>
     *
     * @param serialNo 削除したレコードのシリアル番号
     * @param status   ステータス
     */
    void onDeleteRKZTableData(String serialNo, RKZResponseStatus status);
}
