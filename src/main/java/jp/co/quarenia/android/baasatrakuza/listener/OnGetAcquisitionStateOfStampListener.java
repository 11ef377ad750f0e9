/*
 * Declares a callback that receives the stamp acquisition history as a list of MyStampHistory plus
 * an RKZResponseStatus for the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;

/**
 * スタンプ取得状況取得完了通知インターフェース
 */
public interface OnGetAcquisitionStateOfStampListener {
    void onGetAcquisitionStateOfStamp(List<MyStampHistory> myStampHistoryList, RKZResponseStatus status);
}
