package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 【テーブル機能】データ編集完了通知インターフェース
 * <p/>
 * テーブル機能でデータを編集する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onEditRKZTableData を実装すること<br>
 */
public interface OnEditRKZTableDataListener {
    /**
     * データ編集完了通知メソッド<br>
     *
     * @param serialNo 編集したレコードのシリアル番号
     * @param status   ステータス
     */
    void onEditRKZTableData(String serialNo, RKZResponseStatus status);
}
