/*
 * Builds a WebView that POSTs the user's access token and tenant security key to a caller-supplied
 * event entry URL, using action code 0002 and the same redirect flag and user-agent handling as
 * the profile view.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.util.LocaleUtil;

class EventEntryRKZWebView extends WebView{

	public EventEntryRKZWebView(Context context){

		super(context);
	}

	/**
	 * The URL is posted to as given; unlike the profile view, no path is derived from the tenant
	 * base URL.
	 */
	EventEntryRKZWebView(Context context, String url, User user, RKZWebViewClient client){

		super(context);
		Preference preference = Preference.getInstance();

		// HTTPパラメータを設定
		StringBuffer httpParams = new StringBuffer("pixim_member_init_action=0002");
		httpParams.append("&user_access_token=" + user.getUserAccessToken());
		httpParams.append("&tenant_security_key=" + preference.getTenantSecurityKey(context));

		// RKZWebViewClient
		if(client == null){
			client = new RKZWebViewClient(null);
		}
		// web_view_redirect is 1 only when the client, whether given or default, returns a scheme
		// listener; otherwise it is 0.
		if(client.getOnRKZWebViewSchemeListener() != null){
			httpParams.append("&web_view_redirect=1");
		}else{
			httpParams.append("&web_view_redirect=0");
		}

		setWebViewClient(client);

		// JavaScript有効化
		getSettings().setJavaScriptEnabled(true);

		// 表示言語を取得し、UserAgentに表示言語を設定
		String defaultUserAgent = getSettings().getUserAgentString();
		Locale locale = Preference.getInstance().getLocale(context);
		String user_agent = LocaleUtil.getUser(locale);
		// The SDK suffix is appended directly after the default user agent string.
		getSettings().setUserAgentString(defaultUserAgent + "BaaS@rakuzaSDK/" + Define.BAAS_VERSION + " (" + user_agent + ")");

		// POSTリクエスト送信
		postUrl(url, httpParams.toString().getBytes());
	}
}
