/*
 * Declares a callback that receives the application setting data as one ApplicationConfig together
 * with the RKZResponseStatus of the call.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;

/**
 * アプリ設定情報取得完了通知インターフェース
 */
public interface OnGetApplicationSettingDataListener {
    void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus status);
}
