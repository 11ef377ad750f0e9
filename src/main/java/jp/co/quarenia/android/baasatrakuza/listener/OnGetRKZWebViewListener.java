/*
 * Declares a callback that hands over an Android WebView together with an RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import android.webkit.WebView;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * RKZWebView取得完了通知インターフェース
 */
public interface OnGetRKZWebViewListener {
    void onGetRKZWebViewListener(WebView webView, RKZResponseStatus status);
}
