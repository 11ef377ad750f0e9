/*
 * Declares an SDK-internal callback delivering a deleted-record count as Integer plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 削除件数取得完了通知インターフェース（SDK内部用）
 */
public interface OnGetDeleteCntListener {
    void onGetDeleteCnt(Integer deleteCount, RKZResponseStatus status);
}
