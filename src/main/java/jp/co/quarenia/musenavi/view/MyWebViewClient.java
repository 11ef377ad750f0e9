/*
 * Shows a ProgressBar while the WebView loads a page and hides it when loading ends; event
 * handling for the listener comes from RKZWebViewClient, which each override calls first.
 */
package jp.co.quarenia.musenavi.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;

/**
 * WebView上のイベントを取得し、読み込み中は進捗プログレスバーを表示します。<br>
 * 
 * イベント発生時に登録されているOnRKZWebViewSchemeListenerをImplementする<br>
 * クラスにコールバックメソッドを実装することで一貫したイベントの処理ができます。
 * 
 */
public class MyWebViewClient extends RKZWebViewClient {
	/** 進捗プログレスバー */
	private ProgressBar progress;

	/**
	 * 初期化する。
	 * 
	 * @param listener
	 *            WebView上で発生したイベントを取得するクラス
	 * @param progress
	 *            進捗プログレスバー
	 */
	public MyWebViewClient(OnRKZWebViewSchemeListener listener,
			ProgressBar progress) {
		super(listener);
		this.progress = progress;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// INVISIBLE keeps the bar's layout space, so the content does not shift when the bar
		// hides.
		progress.setVisibility(View.INVISIBLE);
	}
}
