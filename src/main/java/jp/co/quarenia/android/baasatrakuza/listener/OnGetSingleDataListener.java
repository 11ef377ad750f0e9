/*
 * Declares an SDK-internal callback that receives one parsed BaseData model together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * 単一データ取得完了通知インターフェース（SDK内部用）
 */
public interface OnGetSingleDataListener {
    void onGetSingleData(BaseData data, RKZResponseStatus status);
}
