package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/**
 * 【テーブル機能】データ取得完了通知インターフェース
 * <p/>
 * テーブル機能でデータを取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetRKZTableData を実装すること<br>
 */
public interface OnGetRKZTableDataListener {
    /**
     * データ取得完了通知メソッド<br>
     *
     * @param rkzTableData 取得したデータ
     * @param status       ステータス
     */
    void onGetRKZTableData(RKZTableData rkzTableData, RKZResponseStatus status);
}
