/*
 * Watches WebView navigations for one custom link: a URL with scheme "apicall" and host "loto" is
 * stopped and reported through the listener's onComplete, while every other URL and every resource
 * request follows WebViewClient's default handling.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;

/**
 * RKZWebview制御クライアント
 */
public class RKZWebViewClient extends WebViewClient {

    /**
     * May be null; the navigation check then cancels the load without any callback.
     */
    private OnRKZWebViewSchemeListener listener;

    /**
     * コンストラクタ
     */
    public RKZWebViewClient(OnRKZWebViewSchemeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("apicall") && uri.getHost().equals("loto")) {
            if (listener != null) {
                listener.onComplete();
            }
            // Returning true tells the WebView not to load this URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Passes every request to the default handling unchanged.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * コールバック設定
     *
     * @param listener コールバック
     */
    public void setOnRKZWebViewRedirectListener(OnRKZWebViewSchemeListener listener) {
        // Replaces the same listener set in the constructor and returned by
        // getOnRKZWebViewSchemeListener.
        this.listener = listener;
    }

    public OnRKZWebViewSchemeListener getOnRKZWebViewSchemeListener() {
        return this.listener;
    }

}
