/*
 * Declares an SDK-internal callback that receives parsed models as a list of BaseData plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * データ一覧取得完了通知インターフェース（SDK内部用）
 */
public interface OnGetDataListListener {
    void onGetDataList(List<BaseData> dataList, RKZResponseStatus status);
}
