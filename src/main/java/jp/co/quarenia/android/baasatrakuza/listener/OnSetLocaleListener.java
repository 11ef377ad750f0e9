/*
 * Declares a callback that receives the operating-language Locale together with an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * 操作言語設定完了通知インターフェース
 */
public interface OnSetLocaleListener {
    void onSetLocale(Locale locale, RKZResponseStatus status);
}
