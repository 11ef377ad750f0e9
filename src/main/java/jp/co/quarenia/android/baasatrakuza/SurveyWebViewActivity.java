/*
 * Shows the survey answer page for "E100002" in a web view. onCreate does not initialize the
 * client itself: it first requests the survey entry information, and on success builds a User and
 * an RKZWebViewClient whose overrides show toasts. It then asks RKZClient for a WebView on the
 * entry URL and makes that view the whole content of the activity. No layout is set before then,
 * so the screen is empty until the second callback succeeds. A failure at either step is shown
 * through showRKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRKZWebViewSchemeListener;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.User;

public class SurveyWebViewActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * テナントで設定されたアンケートの情報を取得します
		 */
		RKZ_CLIENT.getSurveyItemAndEntryInfo("E100002", Define.TEST_USER_ID, new OnGetSurveyItemAndEntryInfoListener() {

			@Override
			public void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyItemAndEntry, RKZResponseStatus status) {
				if (status.isSuccess()) {
					// The web view request carries the user's access token, the same one the survey
					// info above was requested with.
					User user = new User();
					// The user number comes from Define.TEST_USER_NO, kept separate from the
					// token.
					user.setUserNo(Define.TEST_USER_NO);
					user.setUserAccessToken(Define.TEST_USER_ID);
					// The anonymous subclass overrides onPageStarted and onPageFinished without
					// calling super, so these toasts replace whatever RKZWebViewClient does there;
					// the scheme listener shows its toast from onComplete.
					RKZWebViewClient rkzWebViewClient = new RKZWebViewClient(new OnRKZWebViewSchemeListener() {

						@Override
						public void onComplete() {
							Toast.makeText(getApplicationContext(), "URLスキームフック処理を行います", Toast.LENGTH_SHORT).show();
						}
					}) {

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							Toast.makeText(getApplicationContext(), "ページを読んでいます", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							Toast.makeText(getApplicationContext(), "ページを読み終わりました", Toast.LENGTH_SHORT).show();
						}
					};
					/**
					 * アンケート回答用WebViewを取得します
					 */
					RKZ_CLIENT.surveyItemEntryRKZWebView(SurveyWebViewActivity.this, surveyItemAndEntry.getEntryUrl(), user, rkzWebViewClient, new OnGetRKZWebViewListener() {

						@Override
						public void onGetRKZWebViewListener(WebView webView, RKZResponseStatus status) {
							if (status.isSuccess()) {
								// サイズ指定
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1000, 1000);
								webView.setLayoutParams(layoutParams );
								// This replaces the whole screen with the web view; it runs only
								// after both requests have succeeded.
								setContentView(webView);
							} else {
								showRKZResponseStatus(status);
							}
						}
					});

				} else {
					showRKZResponseStatus(status);
				}
			}
		});
	}

	/**
	 * RKZResponseStatus情報をトーストします。
	 */
	private void showRKZResponseStatus(RKZResponseStatus status) {
		// The toast joins the code and the message with a colon: code "A" and message "B" are
		// shown as "A:B".
		String message = status.getStatusCode() + ":" + status.getMessage();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
