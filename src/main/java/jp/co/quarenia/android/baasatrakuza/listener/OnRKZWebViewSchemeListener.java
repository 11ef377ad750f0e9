/*
 * Declares a no-argument callback, onComplete, for the WebView completion scheme.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * RKZWebView完了スキーム通知インターフェース
 */
public interface OnRKZWebViewSchemeListener {
    void onComplete();
}
