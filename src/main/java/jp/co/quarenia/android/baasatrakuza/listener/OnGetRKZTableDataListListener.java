package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

/**
 * 【テーブル機能】データ一覧取得完了通知インターフェース
 * <p/>
 * テーブル機能でデータ一覧を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetRKZTableDataList を実装すること<br>
 */
public interface OnGetRKZTableDataListListener {
    /**
     * データ一覧取得完了通知メソッド<br>
     *
     * @param rkzTableDataList 取得したデータ
     * @param status           ステータス
     */
    void onGetRKZTableDataList(List<RKZTableData> rkzTableDataList, RKZResponseStatus status);
}
