/*
 * Declares a callback that receives the system date-time as a Calendar plus an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * システム日時取得完了通知インターフェース
 */
public interface OnGetSystemDateListener {
    void onGetSystemDateListener(Calendar systemDate, RKZResponseStatus status);
}
