/*
 * Runs SDK initialization. run posts get_application_info with the license key and, on status
 * 1001, copies the returned base URL, basic-auth settings, license key and beacon password into
 * Preference. If contents carries tenant_info, the tenant id, security key and event number are
 * taken from there and success is reported; otherwise setSystemInfo makes a second get_system_info
 * call to fetch them. Each outcome is handed to listener.onInitialize through a Runnable posted on
 * HANDLER rather than called directly. Responses are read from execute's return array, so callBack
 * is left empty.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * BaaS@rakuza初期化補助処理
 * 
 *
 */
class InitializeConnection extends RKZBaseConnection{

	// ライセンスキー
	private String tenantKey;

	// リスナ
	private OnInitializeListener listener;

	/**
	 * This anonymous BaseData is kept only for its isNoData helper; getInstanceList is never
	 * called here.
	 */
	private BaseData baseData = new BaseData() {

		@Override
		public List<BaseData> getInstanceList(String result) throws RKZResponseStatus {
			return null;
		}
	};

	// 実行ユーザー指定はないため、user指定なしとする。
	InitializeConnection(Context context, String tenantKey, OnInitializeListener listener){
		super(context, null, null, true);
		this.tenantKey = tenantKey;
		this.listener = listener;
	}

	@Override
	public void run() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tenant_id", "88888");
		params.put("action", "get_application_info");
		params.put("contents[sdk_license_key]", tenantKey);
		params.put("contents[none_tenant_info_flg]", "0");
		// The inherited params field is set before execute so that the request carries these
		// values.
		this.params = params;

		// APIコール
		Object[] results = execute();
		// String.valueOf turns a null body into the text "null", which fails JSON parsing and ends
		// in the 5011 callback below.
		final String responseJSON = String.valueOf(results[0]);
		final RKZResponseStatus rKZResponseStatus = (RKZResponseStatus)results[1];
		if(rKZResponseStatus.isSuccess()){

			// JSON解析
			try{
				JSONObject json = new JSONObject(responseJSON);
				String status = json.optString("status");
				if(status.equals("1001")){
					JSONObject content = json.optJSONObject("contents");

					// A missing or empty contents object is reported as 9012, an invalid tenant
					// key, and run stops there.
					if(content == null || content.length() == 0){
						HANDLER.post(new Runnable(){ public void run(){
							listener.onInitialize(false, new RKZResponseStatus("9012", "テナント認証キーが正しくありません。"));
						}});
						return;
					}

					// ベースURL、アプリ個別ライセンスキーを保存
					Preference preference = Preference.getInstance();
					// api_control/ is appended here and removed again by the profile WebView when
					// it builds its page URL.
					preference.setTenantBaseUrl(context, content.optString("tenant_base_url") + "api_control/");
					preference.setBasicAuthId(context, content.optString("basic_auth_id"));
					preference.setBasicAuthPassword(context, content.optString("basic_auth_password"));
					preference.setUseBasicAuth(context, StringUtil.parseBoolean(content.optString("use_basic_auth")));
					preference.setSdkLicenseKey(context, content.optString("sdk_license_key"));
					preference.setBeaconetsAuthPassword(context, content.optString("beaconets_auth_password"));

					// ベースURLが取得できなかった場合には初期化エラーとする。
					if(StringUtil.isEmpty(preference.getTenantBaseUrl(context))){
						HANDLER.post(new Runnable(){ public void run(){
							listener.onInitialize(false, new RKZResponseStatus("5011", "初期化に失敗しました。"));
						}});
						return;
					}

					// tenant_infoがある場合は、テナントIDとテナントセキュリティキーをレスポンスから保存する。
					if(!baseData.isNoData(content, "tenant_info")){

						JSONObject tenantInfoJSON = content.optJSONObject("tenant_info");

						preference.setTenantId(context, content.optString("tenant_id"));
						preference.setTenantSecurityKey(context, tenantInfoJSON.optString("tenant_security_key"));
						preference.setRegistEventNo(context, tenantInfoJSON.optString("regist_event_no"));
						HANDLER.post(new Runnable(){ public void run(){
							// json.toString() re-serializes the parsed object for getMessage
							// instead of passing the raw response text.
							listener.onInitialize(true, new RKZResponseStatus(status, getMessage(json.toString())));
						}});

					}else{

						// tenant_infoがない場合には、アプリのシステム情報取得を行う。
						setSystemInfo();
					}

				}else{
					// Any status other than 1001 is passed to the listener together with the
					// server's message.
					HANDLER.post(new Runnable(){ public void run(){
						listener.onInitialize(false, new RKZResponseStatus(status, getMessage(responseJSON)));
					}});
				}
			}catch(JSONException e){
				HANDLER.post(new Runnable(){ public void run(){
					listener.onInitialize(false, new RKZResponseStatus("5011", e.getMessage()));
				}});
			}

		// HTTPリクエストエラー
		}else{
			HANDLER.post(new Runnable(){ public void run(){
				listener.onInitialize(false, rKZResponseStatus);
			}});
		}
	}

	/**
	 *
	 * アプリケーションのシステム情報をセット
	 *
	 */
	private void setSystemInfo(){

		// The inherited isTenantAuthorize flag is cleared before the second request is executed.
		isTenantAuthorize = false;

		// POSTリクエスト
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "get_system_info");
		// Only the action is sent; this request carries no license key or tenant id.
		this.params = params;

		// APIコール
		Object[] results = execute();
		final String responseJSON = String.valueOf(results[0]);
		final RKZResponseStatus rKZResponseStatus = (RKZResponseStatus)results[1];
		if(rKZResponseStatus.isSuccess()){

			// JSON解析
			try{
				JSONObject json = new JSONObject(responseJSON);
				String status = json.optString("status");
				if(status.equals("1001")){
					JSONObject content = json.optJSONObject("contents");
					
					// テナントID、テナントセキュリティキー、登録イベント番号を保存
					Preference preference = Preference.getInstance();
					preference.setTenantId(context, content.optString("tenant_id"));
					preference.setTenantSecurityKey(context, content.optString("tenant_security_key"));
					preference.setRegistEventNo(context, content.optString("regist_event_no"));

					// 値が正しく取得できなかった場合には初期化エラーとする。
					if((StringUtil.isEmpty(preference.getTenantId(context)) ||
						StringUtil.isEmpty(preference.getTenantSecurityKey(context)) ||
						StringUtil.isEmpty(preference.getRegistEventNo(context)))
					){
						HANDLER.post(new Runnable(){ public void run(){
							listener.onInitialize(false, new RKZResponseStatus("5011", "初期化に失敗しました。"));
						}});
						return;
					}

					HANDLER.post(new Runnable(){ public void run(){
						listener.onInitialize(true, new RKZResponseStatus(status, getMessage(responseJSON)));
					}});
					
				}else{
					HANDLER.post(new Runnable(){ public void run(){
						listener.onInitialize(false, new RKZResponseStatus(status, getMessage(responseJSON)));
					}});
				}
			}catch(JSONException e){
				HANDLER.post(new Runnable(){ public void run(){
					listener.onInitialize(false, new RKZResponseStatus("5011", e.getMessage()));
				}});
			}

		// HTTPリクエストエラー
		}else{
			HANDLER.post(new Runnable(){ public void run(){
				listener.onInitialize(false, rKZResponseStatus);
			}});
		}
	}

	@Override
	protected void callBack(String response, RKZResponseStatus rKZResponseStatus) {
	}

}
