/*
 * Builds a WebView that opens the member profile page by POSTing the user's access token and the
 * stored tenant security key as a form body. The target URL is derived from the tenant base URL
 * saved during initialization. The user agent is extended with the SDK version and the locale
 * label from LocaleUtil.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

/**
 * <pre>
 *
 * ユーザー編集用WebView
 *
 * </pre>
 */
class EditUserRKZWebView extends WebView{

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキストインスタンス
	 */
	public EditUserRKZWebView(Context context){
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキストインスタンス
	 * @param user ユーザー
	 * @param client WebViewクライアント
	 */
	EditUserRKZWebView(Context context, User user, RKZWebViewClient client){
		super(context);
		Preference preference = Preference.getInstance();

		// HTTPパラメータを設定
		StringBuffer httpParams = new StringBuffer("pixim_member_init_action=0001");
		httpParams.append("&user_access_token=" + user.getUserAccessToken());
		httpParams.append("&tenant_security_key=" + preference.getTenantSecurityKey(context));

		// RKZWebViewClient
		if(client == null){
			// A default client built with null is used when none is given, and the redirect flag
			// is then taken from that client.
			client = new RKZWebViewClient(null);
		}
		if(client.getOnRKZWebViewSchemeListener() != null){
			httpParams.append("&web_view_redirect=1");
		}else{
			httpParams.append("&web_view_redirect=0");
		}
		setWebViewClient(client);

		// urlセット
		String workUrl = preference.getTenantBaseUrl(context);
		workUrl += "members/profile";
		// The stored base URL ends in api_control/, so X/api_control/ becomes
		// X/api_control/members/profile and then X/members/profile.
		workUrl = workUrl.replace("api_control/", "");

		// JavaScript有効化
		getSettings().setJavaScriptEnabled(true);

		// 表示言語を取得し、UserAgentに表示言語を設定
		String defaultUserAgent = getSettings().getUserAgentString();
		Locale locale = Preference.getInstance().getLocale(context);
		String user_agent = LocaleUtil.getUser(locale);
		// ログ出力
		Log.d("BaaSAtRakuza", defaultUserAgent);
		getSettings().setUserAgentString(defaultUserAgent + " BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + user_agent + ")");

		// POSTリクエスト送信
		postUrl(workUrl, httpParams.toString().getBytes());

	}

}
