/*
 * Declares an SDK-internal callback that delivers a Calendar date-time together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 日時取得完了通知インターフェース（SDK内部用）
 */
public interface OnGetCalendarListener {
    void onGetCalendar(Calendar calendar, RKZResponseStatus status);
}
