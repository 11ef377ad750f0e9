package jp.co.quarenia.android.baasatrakuza.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddMyStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnDeleteRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnEditUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnExchangeCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetAcquisitionStateOfStampListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetContactHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponHighCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCouponMiddleCategoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPointListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZTableDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZWebViewListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallyListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallySpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSurveyItemListAndEntryInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserInfoListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetUserListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistNewsReadHistoryListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnRegistPushDeviceTokenListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnSetLocaleListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnStampCompleteListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnUseMyCouponListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.Coupon;
import jp.co.quarenia.android.baasatrakuza.model.CouponHighCategory;
import jp.co.quarenia.android.baasatrakuza.model.CouponMiddleCategory;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.Spot;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.UsedLanguage;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;
import jp.co.quarenia.android.baasatrakuza.util.ApiParameterUtil;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * RKZを簡単に呼び出すためのAPIを定義しているクラスです。<br />
 * {@link jp.co.quarenia.android.baasatrakuza.client.RKZClient#getInstance()}よりインスタンスを取得し、
 * 本クラスが定義しているAPIを呼び出してください。<br />
 * RKZClientでのAPI実行の前に、{@link jp.co.quarenia.android.baasatrakuza.client.RKZClient#initialize(Context, String, OnInitializeListener)}にて
 * 初期化処理を行ってください。<br />
 * RKZClientは、Singletonパターンでインスタンスを取得するため、インスタンス生成はできません。
 */
public class RKZClient {

	/**
	 * RKZClientインスタンスです
	 */
	private static final RKZClient INSTANCE = new RKZClient();

	/**
	 * ハンドラーです。各処理はこのハンドラへpostして実行します。
	 */
	private static final Handler HANDLER = new Handler();

	/**
	 * Contextです。定数取得のためapplicationContextを保持しておきます。
	 */
	private static Context appContext;

	/**
	 * 本クラスの唯一のnewの実行です。
	 */
	private RKZClient() {}

	/**
	 * インスタンスを取得します。本メソッドより取得した本クラスインスタンスより、各種API呼び出しを行います。
	 *
	 * @return RKZClientのインスタンスを戻します。
	 */
	public static RKZClient getInstance() {
		// Returns the single eagerly created instance. The static fields INSTANCE, HANDLER and
		// appContext belong to the class, not to an instance, so the application context stored by
		// initialize is seen by all code that obtains the client here.
		return INSTANCE;
	}

	/**
	 * テナント初期化が完了しているかどうかを判定します。テナントID、ベースURL、セキュリティキー、イベント番号の全ての保存データが設定済みの場合に、true を戻します。<br />
	 * falseの場合は、RKZClientでのAPI実行前に、{@link jp.co.quarenia.android.baasatrakuza.client.RKZClient#initialize(Context, String, OnInitializeListener)}による
	 * 初期化処理を必要とします。
	 *
	 * @return 初期化処理による全保存先値の設定の有無を戻します。
	 */
	public static boolean isInitialized() {
		// appContext is assigned only inside initialize, and only when a listener was given.
		// Before that this method reports false without reading Preference at all, so no
		// Preference getter is reached with a null context from here.
		if (appContext == null) {
			return false;
		}
		Preference preference = Preference.getInstance();
		// All four stored values must be non-empty. If a tenant ID, base URL and key are saved but
		// the event number is empty, the result is false, and the methods that test it answer with
		// status 9012 and the initialization-error message instead of contacting the server.
		if (!StringUtil.isEmpty(preference.getTenantId(appContext)) && !StringUtil.isEmpty(preference.getTenantBaseUrl(appContext))
				&& !StringUtil.isEmpty(preference.getTenantSecurityKey(appContext)) && !StringUtil.isEmpty(preference.getRegistEventNo(appContext))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * RKZClientを初期化します。
	 *
	 * @param context android.content.Contextのオブジェクトを設定します。
	 * @param tenantKey テナント認証キーです。
	 * @param onInitializeListener RKZClientの初期化処理完了後に処理された時の返却オブジェクト（RKZResponseStatus）を取得させるためのリスナーです。
	 */
	public void initialize(Context context, final String tenantKey, final OnInitializeListener onInitializeListener) {
		// A null listener makes initialize a no-op: appContext is not even set, so isInitialized
		// keeps returning false. Most listener-taking methods below begin with the same early
		// return, so a call without a listener does nothing and reports nothing.
		if (onInitializeListener == null) {
			return;
		}
		// The application context, not the caller's Activity or Service context, is kept in the
		// static field so it is not tied to that component. It is set synchronously before the
		// post, so later calls already pass the appContext null check even while the connection is
		// still pending.
		appContext = context.getApplicationContext();
		// HANDLER is created with the no-argument Handler constructor when the class is loaded, so
		// it is tied to the looper of the thread that first loads RKZClient. Posting here means
		// the listener runs in a later message of that looper, never inside this call, even for
		// the empty-key error.
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// An empty or null tenant key fails locally with status 9012 and no
				// InitializeConnection is created. Otherwise the connection receives the stored
				// application context and the caller's listener and reports completion itself.
				if (StringUtil.isEmpty(tenantKey)) {
					onInitializeListener.onInitialize(false, new RKZResponseStatus("9012", "テナント認証キーが正しくありません。"));
				} else {
					InitializeConnection initializeConnection = new InitializeConnection(appContext, tenantKey, onInitializeListener);
					initializeConnection.start();
				}
			}
		});
	}

	/**
	 * 顧客情報を登録します。
	 *
	 * @param registUser 登録する顧客情報です。固有項目以外の値はattributes要素に設定します。
	 * @param onGetUserListener 会員登録完了後に処理された時の返却オブジェクト（User及び、RKZResponseStatus）を取得させるためのリスナーです。
	 */
	public void registUser(final User registUser, final OnGetUserListener onGetUserListener) {
		if (onGetUserListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// The initialization test runs when the posted message is handled, not when
				// registUser is called. This is the pattern used by most methods here, so an
				// initialize that has finished by the time the message runs is honored.
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (registUser == null) {
						// A null user is answered with a new empty User and status 9020 rather
						// than with null, so the listener can use the User argument without a null
						// check on this path.
						User defaultUser = new User();
						onGetUserListener.onGetUser(defaultUser, new RKZResponseStatus("9020", "顧客情報がありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					// 固定項目がattributes要素に設定されていた場合は削除
					registUser.removeFixationItemsFromAttributes();
					// 制御用column値が、attributes要素に設定されていた場合を削除
					registUser.removeUnnecessaryItemsFromAttributes();
					// フリー項目部分のパラメータ作成
					params.putAll(getAttributesParams(registUser.getAttributes(), true));
					// Attribute-derived free-column entries enter the map first. Fixed keys put
					// afterwards, including those from getUserParams below, replace any attribute
					// entry with the same key. For example, an attribute user_name that survived
					// the removal calls becomes contents[free_columns][user_name] and is then
					// overwritten by the User field.
					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "regist_user");
					params.put("contents[mode]", "execute");
					// The event number saved in Preference is sent as contents[event_no];
					// isInitialized has already required it to be non-empty.
					params.put("contents[event_no]", preference.getRegistEventNo(appContext));
					params.putAll(getUserParams(registUser, true));
					// getRemoveNullParams returns a new map without null values and without the
					// literal text "null". That text is what String.valueOf produces in
					// getUserParams for a missing point, token or refresh token.
					params = getRemoveNullParams(params);
					// The empty User passed here is the model the single-data connection parses
					// into. On success the callback casts the BaseData back to User. On failure
					// the listener gets a fresh empty User together with the failing status, so it
					// never receives null.
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							User user = new User();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								user = (User) data;
							}
							onGetUserListener.onGetUser(user, status);
						}
					});
					connection.start();
				} else {
					onGetUserListener.onGetUser(new User(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 顧客情報を取得します。
	 *
	 * @param userAccessToken 登録済みの顧客ユーザ認証トークンです。
	 * @param onGetUserListener 顧客情報取得完了後に処理された時の返却オブジェクト（User及び、RKZResponseStatus）を取得させるためのリスナーです。
	 */
	public void getUser(final String userAccessToken, final OnGetUserListener onGetUserListener) {
		if (onGetUserListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetUserListener.onGetUser(new User(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_user");
					params.put("contents[tenant_id]", p.getTenantId(appContext));
					params.put("contents[user_access_token]", userAccessToken);
					params = getRemoveNullParams(params);
					// getPoint, editUser and registPushDeviceToken all reach the server through
					// this request and read fields such as point, user ID and update date from the
					// User this callback delivers.
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							User user = new User();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								user = (User) data;
							}
							onGetUserListener.onGetUser(user, status);
						}
					});
					connection.start();
				} else {
					onGetUserListener.onGetUser(new User(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 顧客情報編集画面のRKZWebViewオブジェクトをリスナーへ返却します。
	 *
	 * @param activity
	 *            android.app.Activityクラスオブジェクトを設定
	 * @param user
	 *            編集対象顧客のオブジェクトを設定<br/>
	 *            ユーザアクセストークンが未設定の場合は、エラーとなります。
	 * @param rkzWebViewClient
	 *            WebView画面の遷移処理を行うRKZWebViewClientのオブジェクトを設定
	 * @param onGetRKZWebViewListener
	 *            RKZWebView及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void editUserRKZWebView(final Activity activity, final User user, final RKZWebViewClient rkzWebViewClient, final OnGetRKZWebViewListener onGetRKZWebViewListener) {
		if (onGetRKZWebViewListener == null) {
			return;
		}
		// Unlike registUser, initialization is tested on the calling thread when the method is
		// invoked. Both branches still post, so the listener is called asynchronously either way.
		if (RKZClient.isInitialized()) {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					// The checks run in the order user, token, client, and the first failure wins.
					// A user with an empty token therefore gets the token message even if
					// rkzWebViewClient is also null. The activity argument is not checked.
					if (user == null) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "顧客情報がありません。"));
						return;
					}
					String userAccessToken = user.getUserAccessToken();
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (rkzWebViewClient == null) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "RKZWebViewClientオブジェクトがありません。"));
						return;
					}
					// On success the view object is built on the Handler's thread and paired with
					// a locally created 1001 status. This method makes no server request.
					onGetRKZWebViewListener.onGetRKZWebViewListener(new EditUserRKZWebView(activity, user, rkzWebViewClient), new RKZResponseStatus("1001", "正常終了"));
				}
			});
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			});
		}
	}

	/**
	 * 顧客情報をログインIDとパスワードによる取得を行います。
	 * 
	 * @param loginId
	 *            指定の顧客のログインID
	 * @param password
	 *            指定の顧客のパスワード
	 */
	public void login(final String loginId, final String password, final OnGetUserInfoListener onGetUserInfoListener) {
		if (onGetUserInfoListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(loginId)) {
						onGetUserInfoListener.onGetUserInfo(new UserInfo(), new RKZResponseStatus("9020", "顧客番号がありません。"));
						return;
					}
					if (StringUtil.isEmpty(password)) {
						onGetUserInfoListener.onGetUserInfo(new UserInfo(), new RKZResponseStatus("9020", "パスワードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "user_auth");
					params.put("contents[login_id]", loginId);
					params.put("contents[password]", password);
					params = getRemoveNullParams(params);
					// user_auth returns a UserInfo rather than a User. On success the parsed
					// object is cast and passed on; otherwise a fresh empty UserInfo is sent with
					// the failing status.
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new UserInfo(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							UserInfo userInfo = new UserInfo();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								userInfo = (UserInfo) data;
							}
							onGetUserInfoListener.onGetUserInfo(userInfo, status);
						}
					});
					connection.start();
				} else {
					onGetUserInfoListener.onGetUserInfo(new UserInfo(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * アンケート情報を取得します。
	 * 
	 * @param itemNo
	 *            アンケートのアイテム番号
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 */
	public void getSurveyItemAndEntryInfo(final String itemNo, final String userAccessToken,
			final OnGetSurveyItemAndEntryInfoListener onGetSurveyItemAndEntryInfoListener) {
		if (onGetSurveyItemAndEntryInfoListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(itemNo)) {
						onGetSurveyItemAndEntryInfoListener.onGetSurveyItemAndEntryInfo(new SurveyItemAndEntry(), new RKZResponseStatus("9020", "アンケート番号がありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "search_events_entry");
					params.put("contents[item_no]", itemNo);
					// A missing token is not an error here. The parameter is sent as an empty
					// string, which getRemoveNullParams keeps because only null and the text
					// "null" are removed, so the server still receives the key.
					if (StringUtil.isEmpty(userAccessToken)) {
						// 未設定の場合は、空値設定
						params.put("contents[user_access_token]", "");
					} else {
						params.put("contents[user_access_token]", userAccessToken);
					}
					// The high category code is fixed to "0001" in both survey methods, and both
					// use search_events_entry. The single-item form adds contents[item_no]; the
					// list form relies on the caller's conditions instead.
					params.put("contents[high_category_cd]", "0001");
					params = getRemoveNullParams(params);

					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new SurveyItemAndEntry(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							SurveyItemAndEntry surveyItemAndEntry = new SurveyItemAndEntry();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								surveyItemAndEntry = (SurveyItemAndEntry) data;
							}
							onGetSurveyItemAndEntryInfoListener.onGetSurveyItemAndEntryInfo(surveyItemAndEntry, status);
						}
					});
					connection.start();
				} else {
					onGetSurveyItemAndEntryInfoListener.onGetSurveyItemAndEntryInfo(new SurveyItemAndEntry(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * アンケート情報をリストとして取得します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getSurveyItemListAndEntryInfo(final String userAccessToken, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetSurveyItemListAndEntryInfoListener onGetSurveyItemListAndEntryInfoListener) {
		if (onGetSurveyItemListAndEntryInfoListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "search_events_entry");
					if (StringUtil.isEmpty(userAccessToken)) {
						// 未設定の場合は、空値設定
						params.put("contents[user_access_token]", "");
					} else {
						params.put("contents[user_access_token]", userAccessToken);
					}
					params.put("contents[high_category_cd]", "0001");
					// Search and sort conditions are optional. When given, ApiParameterUtil
					// converts them into extra bracketed keys. A conversion problem is thrown as
					// an RKZResponseStatus, passed straight to the listener with an empty list,
					// and ends the call before any request.
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(new ArrayList<SurveyItemAndEntry>(), status);
							return;
						}
					}

					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(new ArrayList<SurveyItemAndEntry>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);

					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new SurveyItemAndEntry(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							// The result list is created fresh and filled only on success, so a
							// failure reaches the listener as an empty list rather than null.
							List<SurveyItemAndEntry> surveyItemAndEntryList = new ArrayList<SurveyItemAndEntry>();
							if (status.isSuccess()) {

								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									SurveyItemAndEntry surveyItemAndEntry = (SurveyItemAndEntry) data;
									surveyItemAndEntryList.add(surveyItemAndEntry);
								}
							}
							onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(surveyItemAndEntryList, status);
						}
					});
					connection.start();
				} else {
					onGetSurveyItemListAndEntryInfoListener.onGetSurveyItemListAndEntryInfo(new ArrayList<SurveyItemAndEntry>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * アンケート回答用画面のRKZWebViewオブジェクトをリスナーへ返却します。<br/>
	 * 
	 * @param activity
	 *            android.app.Activityクラスオブジェクトを設定
	 * @param entryUrl
	 *            SurveyItemAndEntryオブジェクトより取得したアンケート回答画面URLを設定
	 * @param user
	 *            回答を行うユーザ情報オブジェクトを設定<br/>
	 *            ユーザアクセストークンが未設定の場合は、エラーとなります。
	 * @param rkzWebViewClient
	 *            WebView画面の遷移処理を行うRKZWebViewClientのオブジェクトを設定
	 */
	public void surveyItemEntryRKZWebView(final Activity activity, final String entryUrl, final User user, final RKZWebViewClient rkzWebViewClient,
			final OnGetRKZWebViewListener onGetRKZWebViewListener) {
		if (onGetRKZWebViewListener == null) {
			return;
		}
		if (RKZClient.isInitialized()) {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					// Validation order is entry URL, user, token, then client. The URL is only
					// checked for emptiness before it is handed to EventEntryRKZWebView.
					if (StringUtil.isEmpty(entryUrl)) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "アンケート回答URLがありません。"));
						return;
					}
					if (user == null) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "顧客情報がありません。"));
						return;
					}
					String userAccessToken = user.getUserAccessToken();
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (rkzWebViewClient == null) {
						onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9020", "RKZWebViewClientオブジェクトがありません。"));
						return;
					}
					onGetRKZWebViewListener.onGetRKZWebViewListener(new EventEntryRKZWebView(activity, entryUrl, user, rkzWebViewClient), new RKZResponseStatus("1001", "正常終了"));
				}
			});
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					onGetRKZWebViewListener.onGetRKZWebViewListener(null, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			});
		}
	}

	/**
	 * クーポン情報を取得します。
	 * 
	 * @param code
	 *            クーポンコード
	 */
	public void getCoupon(final String code, final OnGetCouponListener onGetCouponListener) {
		if (onGetCouponListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(code)) {
						onGetCouponListener.onGetCoupon(new Coupon(), new RKZResponseStatus("9020", "クーポンコードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					// get_master reads a master table chosen by contents[object_name]. This method
					// and the coupon, category, beacon, spot, language, stamp-rally and
					// generic-table getters differ mainly in that name and in the fixed
					// not_use_flg "0" filter they add.
					params.put("action", "get_master");
					params.put("contents[object_name]", "coupon");
					params.put("contents[code]", code);
					// Only rows whose not_use_flg is "0" are requested. The soft-delete methods in
					// this class set the same flag to "1", so rows deleted that way through the
					// generic deleteData are no longer returned here.
					params.put("contents[search_condition][not_use_flg]", "0");
					params = getRemoveNullParams(params);
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new Coupon(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							Coupon coupon = new Coupon();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								coupon = (Coupon) data;
							}
							onGetCouponListener.onGetCoupon(coupon, status);
						}
					});
					connection.start();
				} else {
					onGetCouponListener.onGetCoupon(new Coupon(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * クーポン情報リストを取得します。<br>
	 *
	 * @param rkzApiSearchCondition
	 *            検索条件を設定します。null値を設定すれば、検索条件指定を無視します。
	 * @param rkzApiSortCondition
	 *            ソート条件を設定します。null値を設定すれば、ソート条件指定を無視します。
	 * @param onGetCouponListListener
	 *            クーポン情報リスト（List{@link Coupon}）及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void getCouponList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetCouponListListener onGetCouponListListener) {
		if (onGetCouponListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "coupon");
					// The not_use_flg filter is set before the caller's conditions are merged. If
					// ApiParameterUtil emits the same key, putAll lets the caller's value replace
					// it.
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new Coupon(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<Coupon> couponList = new ArrayList<Coupon>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									Coupon coupon = (Coupon) data;
									couponList.add(coupon);
								}
							}
							onGetCouponListListener.onGetCouponList(couponList, status);
						}
					});
					connection.start();
				} else {
					onGetCouponListListener.onGetCouponList(new ArrayList<Coupon>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * クーポンを交換します。<br>
	 *
	 * @param userAccessToken
	 *            ユーザ認証トークン設定
	 * @param code
	 *            クーポンコード設定
	 * @param quantity
	 *            交換枚数設定
	 * @param onExchangeCouponListener
	 */
	public void exchangeCoupon(final String userAccessToken, final String code, final Integer quantity, final OnExchangeCouponListener onExchangeCouponListener) {
		if (onExchangeCouponListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						// A validation failure reports "9020" both as the listener's string code
						// and inside the status. This mirrors the success path, where the
						// connection's returned status string and parsed status are forwarded
						// together.
						onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (StringUtil.isEmpty(code)) {
						onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
						return;
					}
					// quantity must be at least 1. Null, 0 or -3 all stop here, while 2 continues
					// and is sent as text produced by StringUtil.parseString.
					if (quantity == null || quantity .intValue() < 1 ) {
						onExchangeCouponListener.onExchangeCoupon("9020", new RKZResponseStatus("9020", "交換枚数は1以上の値にしてください。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "exchange_coupon");
					params.put("contents[coupon_cd]", code);
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[quantity]", StringUtil.parseString(quantity));
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onExchangeCouponListener.onExchangeCoupon(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onExchangeCouponListener.onExchangeCoupon("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * マイクーポンを使用します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param myCoupon
	 *            使用するマイクーポン情報
	 */
	public void useMyCoupon(final String userAccessToken, final MyCoupon myCoupon, final OnUseMyCouponListener onUseMyCouponListener) {
		if (onUseMyCouponListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (myCoupon == null) {
						onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "マイクーポン情報がありません。"));
						return;
					}
					// Both the coupon code and the my-coupon code are required. The my-coupon code
					// is sent as contents[contact_no], so the server receives the my-coupon's own
					// code as the contact number.
					if (StringUtil.isEmpty(myCoupon.getCouponCd())) {
						onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "クーポンコードがありません。"));
						return;
					}
					if (StringUtil.isEmpty(myCoupon.getCode())) {
						onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
						return;
					}
					if (StringUtil.isEmpty(userAccessToken)) {
						onUseMyCouponListener.onUseMyCoupon("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					final String couponCd = myCoupon.getCouponCd();
					final String code = myCoupon.getCode();
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "use_coupon");
					params.put("contents[contact_no]", code);
					params.put("contents[coupon_cd]", couponCd);
					params.put("contents[user_access_token]", userAccessToken);

					// マイクーポンの数量は常に1
					params.put("contents[quantity]", "1");
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onUseMyCouponListener.onUseMyCoupon(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onUseMyCouponListener.onUseMyCoupon("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * マイクーポンを取得します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param code
	 *            マイクーポンコード
	 */
	public void getMyCoupon(final String userAccessToken, final String code, final OnGetMyCouponListener onGetMyCouponListener) {
		if (onGetMyCouponListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (StringUtil.isEmpty(code)) {
						onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9020", "マイクーポンコードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_my_coupon");
					params.put("contents[user_access_token]", userAccessToken);
					// The my-coupon is looked up by its code under search_condition[contact_no],
					// the same field useMyCoupon fills with MyCoupon.getCode(), and only rows with
					// not_use_flg "0" are requested.
					params.put("contents[search_condition][contact_no]", code);
					params.put("contents[search_condition][not_use_flg]", "0");
					params = getRemoveNullParams(params);
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new MyCoupon(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							if (status.isSuccess()) {
								final MyCoupon myCoupon = (MyCoupon) data;

								// マイクーポン取得成功時は、マイクーポンに設定するクーポン情報を取得
								getCoupon(myCoupon.getCouponCd(), new OnGetCouponListener() {
									@Override
									public void onGetCoupon(Coupon coupon, RKZResponseStatus status) {
										if (status.isSuccess()) {
											// 取得成功の場合の返却オブジェクト
											myCoupon.setCoupon(coupon);
											// On combined success the listener gets a freshly
											// built 1001 status instead of either connection's
											// status. If the coupon lookup fails it gets an empty
											// MyCoupon, and the my-coupon that was already fetched
											// is discarded.
											onGetMyCouponListener.onGetMyCoupon(myCoupon, new RKZResponseStatus("1001", "正常終了"));
										} else {
											onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), status);
										}
									}
								});
							} else {
								onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), status);
							}
						}
					});
					connection.start();
				} else {
					onGetMyCouponListener.onGetMyCoupon(new MyCoupon(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * マイクーポン情報をリストとして取得します。<br>
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getMyCouponList(final String userAccessToken, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetMyCouponListListener onGetMyCouponListListener) {
		if (onGetMyCouponListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_my_coupon");
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new MyCoupon(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							if (status.isSuccess()) {
								final List<MyCoupon> myCouponList = new ArrayList<MyCoupon>();

								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									MyCoupon myCoupon = (MyCoupon) data;
									myCouponList.add(myCoupon);
								}

								// 直前の結果が取得できた場合は、マイクーポン情報に対するクーポン情報を取得する。
								getCouponList(null, null, new OnGetCouponListListener() {
									@Override
									public void onGetCouponList(List<Coupon> couponList, RKZResponseStatus status) {
										if (status.isSuccess()) {
											// 取得成功の場合の返却オブジェクト
											for (MyCoupon myCoupon : myCouponList) {
												myCoupon.setCoupon(couponList);
											}
											// If the coupon request fails, the my-coupons already
											// parsed are dropped and an empty list is reported
											// with the coupon request's status.
											onGetMyCouponListListener.onGetMyCouponList(myCouponList, new RKZResponseStatus("1001", "正常終了"));
										} else {
											onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), status);
										}
									}
								});
							} else {
								onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), status);
							}
						}
					});
					connection.start();
				} else {
					onGetMyCouponListListener.onGetMyCouponList(new ArrayList<MyCoupon>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * クーポン大分類情報をリストで取得します。
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getCouponHighCategory(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetCouponHighCategoryListener onGetCouponHighCategoryListener) {
		if (onGetCouponHighCategoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					// High categories use object_name coupon_high_category. The result type is
					// CouponHighCategory, so each parsed item is cast to it before the list is
					// handed on.
					params.put("contents[object_name]", "coupon_high_category");
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);

					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new CouponHighCategory(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<CouponHighCategory> couponHighCategoryList = new ArrayList<CouponHighCategory>();
							if (status.isSuccess()) {

								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									CouponHighCategory couponHighCategory = (CouponHighCategory) data;
									couponHighCategoryList.add(couponHighCategory);
								}
							}
							onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(couponHighCategoryList, status);
						}
					});
					connection.start();
				} else {
					onGetCouponHighCategoryListener.onGetCouponHighCategoryListener(new ArrayList<CouponHighCategory>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * クーポン中分類情報をリストで取得します。
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getCouponMiddleCategory(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetCouponMiddleCategoryListener onGetCouponMiddleCategoryListener) {
		if (onGetCouponMiddleCategoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "coupon_middle_category");
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new CouponMiddleCategory(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<CouponMiddleCategory> couponMiddleCategoryList = new ArrayList<CouponMiddleCategory>();
							if (status.isSuccess()) {

								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									CouponMiddleCategory couponMiddleCategory = (CouponMiddleCategory) data;
									couponMiddleCategoryList.add(couponMiddleCategory);
								}
							}
							onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(couponMiddleCategoryList, status);
						}
					});
					connection.start();
				} else {
					// The initialization error is posted as another message from inside the
					// already posted Runnable, so it arrives one Handler turn later than the error
					// paths of most sibling methods.
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onGetCouponMiddleCategoryListener.onGetCouponMiddleCategory(new ArrayList<CouponMiddleCategory>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
						}
					});
				}
			}
		});
	}

	/**
	 * クーポン中分類情報を登録します。
	 * 
	 * @param couponMiddleCategory
	 *            中分類情報と登録対象クーポン大分類コードを保持するオブジェクトを引数とします。
	 */
	public void addCouponMiddleCategory(final CouponMiddleCategory couponMiddleCategory, final OnAddCouponMiddleCategoryListener onAddCouponMiddleCategoryListener) {
		if (onAddCouponMiddleCategoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {

					// 設定済みの場合
					if (couponMiddleCategory == null) {
						onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類情報がありません。"));
						return;
					}
					// The name and the parent category code are required before anything is sent.
					// A null category object is caught first, so neither getter can be reached on
					// null.
					if (StringUtil.isEmpty(couponMiddleCategory.getName())) {
						onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類名称がありません。"));
						return;
					}
					if (StringUtil.isEmpty(couponMiddleCategory.getParentCd())) {
						onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン大分類コードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();
					// 固定項目がattributes要素に設定されていた場合は削除
					couponMiddleCategory.removeFixationItemsFromAttributes();
					// 制御用column値が、attributes要素に設定されていた場合を削除
					couponMiddleCategory.removeUnnecessaryItemsFromAttributes();
					// フリー項目column項目部分のパラメータ作成(attributes要素）
					params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));

					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "add_master");
					// contents[code] is sent only when the caller set one. An empty code produces
					// no key at all rather than an empty value.
					if (!StringUtil.isEmpty(couponMiddleCategory.getCode())) {
						params.put("contents[code]", couponMiddleCategory.getCode());
					}
					params.put("contents[object_name]", "coupon_middle_category");
					// On add, the name goes directly under contents, while sort number, short name
					// and parent code go under free_columns. editCouponMiddleCategory instead
					// sends the name under free_columns and identifies the row with
					// contents[code].
					params.put("contents[name]", couponMiddleCategory.getName());
					// StringUtil.parseString turns the sort number into text. If that yields null
					// or the text "null" for a missing number, getRemoveNullParams drops the key.
					params.put("contents[free_columns][sort_no]", StringUtil.parseString(couponMiddleCategory.getSortNo()));
					params.put("contents[free_columns][short_name]", couponMiddleCategory.getShortName());
					params.put("contents[free_columns][parent_cd]", couponMiddleCategory.getParentCd());
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory(returnStatus, status);
						}
					});
					connection.start();
				} else {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onAddCouponMiddleCategoryListener.onAddCouponMiddleCategory("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
						}
					});
				}
			}
		});
	}

	/**
	 * クーポン中分類情報を更新します。
	 * 
	 * @param couponMiddleCategory
	 *            中分類情報と更新対象クーポン中分類コードを保持するオブジェクトを引数とします。
	 */
	public void editCouponMiddleCategory(final CouponMiddleCategory couponMiddleCategory, final OnEditCouponMiddleCategoryListener onEditCouponMiddleCategoryListener) {
		if (onEditCouponMiddleCategoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (couponMiddleCategory == null) {
						onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類情報がありません。"));
						return;
					}
					// Editing requires the code that identifies the row. The parent code is
					// rejected only when it equals the empty string, so a null parent code passes
					// and is later removed by getRemoveNullParams, leaving that column out of the
					// request.
					if (StringUtil.isEmpty(couponMiddleCategory.getCode())) {
						onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類コードがありません。"));
						return;
					}
					if ("".equals(couponMiddleCategory.getParentCd())) {
						onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン大分類コードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();
					// 固定項目がattributes要素に設定されていた場合は削除
					couponMiddleCategory.removeFixationItemsFromAttributes();
					// 制御用column値が、attributes要素に設定されていた場合を削除
					couponMiddleCategory.removeUnnecessaryItemsFromAttributes();
					// フリー項目column項目部分のパラメータ作成
					params.putAll(getAttributesParams(couponMiddleCategory.getAttributes(), true));
					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "edit_master");
					params.put("contents[object_name]", "coupon_middle_category");
					params.put("contents[code]", couponMiddleCategory.getCode());
					params.put("contents[free_columns][name]", couponMiddleCategory.getName());
					params.put("contents[free_columns][sort_no]", StringUtil.parseString(couponMiddleCategory.getSortNo()));
					params.put("contents[free_columns][short_name]", couponMiddleCategory.getShortName());
					params.put("contents[free_columns][parent_cd]", couponMiddleCategory.getParentCd());
					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory(returnStatus, status);
						}
					});
					connection.start();
				} else {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onEditCouponMiddleCategoryListener.onEditCouponMiddleCategory("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
						}
					});
				}
			}
		});
	}

	/**
	 * 指定のクーポン中分類情報を削除します。
	 * 
	 * @param code
	 *            削除対象クーポン中分類コード（マスターテーブル上のコード）を引数として指定します。
	 */
	public void deleteCouponMiddleCategory(final String code, final OnDeleteCouponMiddleCategoryListener onDeleteCouponMiddleCategoryListener) {
		if (onDeleteCouponMiddleCategoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(code)) {
						onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory("9020", new RKZResponseStatus("9020", "クーポン中分類コードがありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					// Deleting by code is done with edit_master, setting not_use_flg to "1". The
					// row stays on the server, but the getters, which filter on not_use_flg "0",
					// no longer return it.
					params.put("action", "edit_master");
					params.put("contents[object_name]", "coupon_middle_category");
					params.put("contents[code]", code);
					params.put("contents[free_columns][not_use_flg]", "1");

					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onDeleteCouponMiddleCategoryListener.onDeleteCouponMiddleCategory("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 検索条件に一致するクーポン中分類情報を削除します。
	 * 
	 * @param rkzApiSearchCondition
	 *            検索条件を設定します。null値又は空のリストを設定すれば、検索条件指定を無視します。
	 * @param onDeleteDataListener
	 *            削除件数及び、RKZResponseStatusを取得させるためのリスナーです。失敗時の削除件数は0です。
	 */
	public void deleteCouponMiddleCategory(final List<RKZSearchCondition> rkzApiSearchCondition, final OnDeleteDataListener onDeleteDataListener) {
		if (onDeleteDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					// The condition variant uses delete_master and reports a count, and it still
					// sends not_use_flg "1" under free_columns.
					params.put("action", "delete_master");
					params.put("contents[object_name]", "coupon_middle_category");
					params.put("contents[free_columns][not_use_flg]", "1");

					// A null or empty condition list sends contents[search_condition] as an empty
					// string. That value survives getRemoveNullParams, so the request carries the
					// key with no condition instead of omitting it; the javadoc describes this
					// case as ignoring the condition.
					if (rkzApiSearchCondition != null && rkzApiSearchCondition.size() != 0) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onDeleteDataListener.onDeleteData(0, status);
							return;
						}
					} else {
						params.put("contents[search_condition]", "");
					}

					params = getRemoveNullParams(params);

					// No model object is passed because the connection reports only a count.
					// Failures are normalized to 0, so the listener never sees a count that came
					// with a failed response.
					RKZGetDeleteCntConnection connection = new RKZGetDeleteCntConnection(appContext, params, null, new OnGetDeleteCntListener() {
						@Override
						public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus status) {
							if (status.isSuccess()) {
								onDeleteDataListener.onDeleteData(deleteCnt, status);
							} else {
								onDeleteDataListener.onDeleteData(0, status);
							}
						}
					});
					connection.start();
				} else {
					onDeleteDataListener.onDeleteData(0, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * ポイント取得APIを実行します。内部でgetUserを呼び出して、顧客情報からポイントとユーザIDを取り出します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 */
	public void getPoint(String userAccessToken, final OnGetPointListener onGetPointListener) {
		if (onGetPointListener == null) {
			return;
		}
		// Nothing is posted here. getUser does the posting, the initialization check and the token
		// validation, and this adapter copies point and user ID from the returned User. Errors
		// from getUser, such as 9020 for a missing token, arrive with an empty Point.
		this.getUser(userAccessToken, new OnGetUserListener() {
			@Override
			public void onGetUser(User user, RKZResponseStatus status) {
				if (status.isSuccess()) {
					Point point = new Point();
					point.setPoint(user.getPoint());
					point.setUserId(user.getUserId());
					onGetPointListener.onGetPoint(point, status);
				} else {
					onGetPointListener.onGetPoint(new Point(), status);
				}
			}
		});
	}

	/**
	 * ポイント付与APIを実行します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param point
	 *            付与ポイント数
	 * @param contactDate
	 *            日付データ
	 * @param onGetPointListener
	 */
	public void addPoint(final String userAccessToken, final Integer point, final Calendar contactDate, final OnGetPointListener onGetPointListener) {
		if (onGetPointListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					// Only null and zero are rejected, so a negative value such as -10 passes and
					// is sent as "-10". The Integer is unboxed only after the null test, so the
					// comparison cannot throw.
					if (point == null || point == 0) {
						onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus("9020", "追加するポイント数がありません。"));
						return;
					}
					if (contactDate == null) {
						onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus("9020", "日付データがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "add_contact");
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[point]", String.valueOf(point));
					// The contact date is sent at second precision through
					// CalendarUtil.getSecondText. The two class codes are fixed and differ from
					// those used by the beacon and stamp contacts added elsewhere in this class.
					params.put("contents[contact_date]", CalendarUtil.getSecondText(contactDate));
					params.put("contents[contact_class_cd]", "0008");
					params.put("contents[contact_method_class_cd]", "0009");
					params = getRemoveNullParams(params);
					// The add_contact response is parsed into a Point model. On success the
					// listener gets the server's Point, not a value computed from the arguments.
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new Point(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							Point point = new Point();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								point = (Point) data;
							}
							onGetPointListener.onGetPoint(point, status);
						}
					});
					connection.start();
				} else {
					onGetPointListener.onGetPoint(new Point(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 公開設定されているビーコン情報リストを取得します。<br>
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getBeaconList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetBeaconListListener onGetBeaconListListener) {
		if (onGetBeaconListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "beacon");
					// Beacons use object_name beacon with the active-row filter. getBeaconSpotList
					// calls this method with no conditions to obtain every active beacon.
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new Beacon(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<Beacon> beaconList = new ArrayList<Beacon>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									Beacon beacon = (Beacon) data;
									beaconList.add(beacon);
								}
							}
							onGetBeaconListListener.onGetBeaconList(beaconList, status);
						}
					});
					connection.start();
				} else {
					onGetBeaconListListener.onGetBeaconList(new ArrayList<Beacon>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * スポット情報に、対応するビーコン情報を設定したリストを取得します。<br>
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 */
	public void getBeaconSpotList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetBeaconSpotListListener onGetBeaconSpotListListener) {
		if (onGetBeaconSpotListListener == null) {
			return;
		}
		// 先にビーコンリストを取得しておく
		getBeaconList(null, null, new OnGetBeaconListListener() {
			@Override
			public void onGetBeaconList(final List<Beacon> beaconList, RKZResponseStatus status) {
				// This callback builds the spot request directly, without posting or rechecking
				// initialization, because getBeaconList has already done both. The captured beacon
				// list is reused for every spot.
				if (status.isSuccess()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "spot");
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus error) {
							onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), error);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus error) {
							onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), error);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new BeaconSpot(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<BeaconSpot> beaconSpotList = new ArrayList<BeaconSpot>();
							if (status.isSuccess()) {
								for (BaseData data : dataList) {
									BeaconSpot beaconSpot = (BeaconSpot) data;
									// Each BeaconSpot receives the same complete beacon list; how
									// beacons are associated with the spot is left to
									// BeaconSpot.setBeacon.
									beaconSpot.setBeacon(beaconList);
									beaconSpotList.add(beaconSpot);
								}
							}
							onGetBeaconSpotListListener.onGetBeaconSpotList(beaconSpotList, status);
						}
					});
					connection.start();
				} else {
					onGetBeaconSpotListListener.onGetBeaconSpotList(new ArrayList<BeaconSpot>(), status);
				}
			}
		});
	}

	/**
	 * ビーコンを検知したときの情報を登録します。
	 * 
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param beaconId
	 *            ビーコンID
	 * @param beaconSpotCd
	 *            ビーコン - スポットのコード
	 * @param rssi
	 *            RSSI
	 * @param detectBeaconDatetime
	 *            ビーコンを検知した日時
	 * @param remarks
	 *            コンタクト備考
	 * @param onAddDetectBeaconContact
	 */
	public void addDetectBeaconContact(final String userAccessToken, final String beaconId, final String beaconSpotCd, final Integer rssi, final Calendar detectBeaconDatetime,
			final String remarks, final OnAddDetectBeaconContactListener onAddDetectBeaconContact) {
		if (onAddDetectBeaconContact == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					// The token, beacon ID and detection time are required. beaconSpotCd and
					// remarks are optional and are dropped by getRemoveNullParams when null; rssi
					// goes through StringUtil.parseString first.
					if (StringUtil.isEmpty(beaconId)) {
						onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus("9020", "ビーコンIdがありません。"));
						return;
					}
					if (detectBeaconDatetime == null) {
						onAddDetectBeaconContact.onAddDetectBeaconContact("9020", new RKZResponseStatus("9020", "日付データがありません。"));
						return;
					}
					String beaconDetectDate = CalendarUtil.getSecondText(detectBeaconDatetime);

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "add_contact");
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[contact_date]", beaconDetectDate);
					// Class "0012" with method "0008" is also the fixed filter in
					// getDetectBeaconContact, so contacts recorded here are the kind that method
					// lists.
					params.put("contents[contact_class_cd]", "0012");
					params.put("contents[contact_method_class_cd]", "0008");
					params.put("contents[free_columns][beacon_id]", beaconId);
					params.put("contents[free_columns][beacon_spot_cd]", beaconSpotCd);
					params.put("contents[free_columns][rssi]", StringUtil.parseString(rssi));
					params.put("contents[free_columns][remarks]", remarks);
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onAddDetectBeaconContact.onAddDetectBeaconContact(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onAddDetectBeaconContact.onAddDetectBeaconContact("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * Lists a user's beacon-detection contacts by calling get_contact_list with the class and
	 * method codes that addDetectBeaconContact writes, then merges the caller's conditions and
	 * sort order. The token is sent without an emptiness check, and a null token is left out by
	 * getRemoveNullParams.
	 */
	public void getDetectBeaconContact(final String userAccessToken, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetDetectBeaconContactListener onGetDetectBeaconContactListener) {
		if (onGetDetectBeaconContactListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_contact_list");
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[search_condition][contact_class_cd]", "0012");
					params.put("contents[search_condition][contact_method_class_cd]", "0008");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetDetectBeaconContactListener.onGetDetectBeaconContact(new ArrayList<BeaconDetectContact>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetDetectBeaconContactListener.onGetDetectBeaconContact(new ArrayList<BeaconDetectContact>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new BeaconDetectContact(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<BeaconDetectContact> beaconDetectContactList = new ArrayList<BeaconDetectContact>();
							if (status.isSuccess()) {
								for (BaseData data : dataList) {
									BeaconDetectContact beaconDetectContact = (BeaconDetectContact) data;
									beaconDetectContactList.add(beaconDetectContact);
								}
							}
							onGetDetectBeaconContactListener.onGetDetectBeaconContact(beaconDetectContactList, status);
						}
					});
					connection.start();
				} else {
					onGetDetectBeaconContactListener.onGetDetectBeaconContact(new ArrayList<BeaconDetectContact>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * ニュースを取得
	 * @param newsId
	 * @param listener
	 */
	public void getNews(final String newsId, final OnGetNewsListener listener) {
		// The stored tenant ID is read from Preference at call time, with appContext as it is at
		// that moment. The three-argument overload then rejects it with 9020 if it is empty.
		getNews(newsId, Preference.getInstance().getTenantId(appContext), listener);
	}

	/**
	 * ニュースを取得
	 *
	 * @param newsId
	 * @param tenantId
	 * @param onGetNewsListener
	 */
	public void getNews(final String newsId, final String tenantId, final OnGetNewsListener onGetNewsListener) {
		if (onGetNewsListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(newsId)) {
						onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "ニュースIdがありません。"));
						return;
					}

					if (StringUtil.isEmpty(tenantId)) {
						onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9020", "テナントIDがありません"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					// The requesting tenant and the searched tenant are separate parameters.
					// tenant_id is always the stored tenant, while contents[search_tenant_id] is
					// the argument, so the searched tenant can differ from the stored one.
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_news_list");
					params.put("contents[search_condition][news_id]", newsId);
					params.put("contents[search_tenant_id]", tenantId);
					params = getRemoveNullParams(params);

					// A single News is requested through get_news_list filtered by news_id; the
					// single-data connection decides which row becomes the result.
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new News(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							News news = new News();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								news = (News) data;
							}

							onGetNewsListener.onGetNews(news, status);
						}
					});
					connection.start();
				} else {
					onGetNewsListener.onGetNews(new News(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 公開中のニュース一覧を取得します。<br>
	 * サーバーのシステム日時が公開期間内で、公開フラグが設定されているニュースが対象です。
	 *
	 * @param limit
	 *            取得件数を指定します。nullの場合は空値を設定します。
	 * @param rkzApiSearchCondition
	 *            追加の検索条件を設定します。null値を設定すれば、追加の検索条件指定を無視します。
	 * @param rkzApiSortCondition
	 *            ソート条件を設定します。null値を設定すれば、ソート条件指定を無視します。
	 * @param onGetReleasedNewsListListener
	 *            ニュース一覧（List{@link News}）及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void getReleasedNewsList(Integer limit, List<RKZSearchCondition> rkzApiSearchCondition,
			List<RKZSortCondition> rkzApiSortCondition, OnGetReleasedNewsListListener onGetReleasedNewsListListener) {
		if (onGetReleasedNewsListListener == null) {
			return;
		}

		// 現在のシステム日時を取得、その後公開期間内のNewsオブジェクトリストを取得
		getSystemDate(new OnGetSystemDateListener() {
			@Override
			public void onGetSystemDateListener(Calendar systemDate, RKZResponseStatus status) {
				if (status.isSuccess()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_news_list");
					params.put("contents[search_condition][release_from_date]",
							CalendarUtil.getMinuteText(systemDate) + "\u2200less_than_include");
					params.put("contents[search_condition][release_end_date]",
							CalendarUtil.getMinuteText(systemDate) + "\u2200greater_than_include");
					params.put("contents[search_condition][release_flg]", "1");

					// 条件の設定
					if (limit != null) {
						// A null limit becomes an empty string, which getRemoveNullParams keeps,
						// and that empty value marks the all-rows case; a non-null limit is sent
						// as its text.
						params.put("contents[limit]", StringUtil.parseString(limit));
					} else {
						// 全件取得の場合
						params.put("contents[limit]", "");
					}
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus error) {
							onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), error);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus error) {
							onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), error);
							return;
						}
					}
					params = getRemoveNullParams(params);

					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new News(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<News> newsList = new ArrayList<News>();
							if (status.isSuccess()) {
								for (BaseData data : dataList) {
									News news = (News) data;
									newsList.add(news);
								}
							}

							onGetReleasedNewsListListener.onGetReleasedNewsListListener(newsList, status);
						}
					});
					connection.start();
				} else {
					onGetReleasedNewsListListener.onGetReleasedNewsListListener(new ArrayList<News>(), status);
				}
			}
		});
	}

	/**
	 * ニュースの一覧を取得します。<br>
	 * 公開期間等の条件は付加せず、指定した検索条件のみで取得します。
	 *
	 * @param limit
	 *            取得件数を指定します。0未満の値はエラーとなります。nullの場合は空値を設定します。
	 * @param rkzApiSearchCondition
	 *            検索条件を設定します。null値を設定すれば、検索条件指定を無視します。
	 * @param rkzApiSortCondition
	 *            ソート条件を設定します。null値を設定すれば、ソート条件指定を無視します。
	 * @param onGetNewsListListener
	 *            ニュース一覧（List{@link News}）及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void getNewsList(final Integer limit, final List<RKZSearchCondition> rkzApiSearchCondition,
			final List<RKZSortCondition> rkzApiSortCondition, final OnGetNewsListListener onGetNewsListListener) {
		if (onGetNewsListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// A negative limit fails with 9020 before any request. 0 and positive values
					// are accepted; for example, limit 20 is sent as contents[limit]=20 through
					// StringUtil.parseString.
					if (limit != null && limit < 0) {
						onGetNewsListListener.onGetNewsList(new ArrayList<News>(),
								new RKZResponseStatus("9020", "limitは０以上の値を設定してください。"));
						return;
					} else {
						Map<String, Object> params = new HashMap<String, Object>();
						Preference p = Preference.getInstance();
						params.put("tenant_id", p.getTenantId(appContext));
						params.put("action", "get_news_list");

						// 条件の設定
						if (limit != null) {
							params.put("contents[limit]", StringUtil.parseString(limit));
						} else {
							// 全件取得の場合
							params.put("contents[limit]", "");
						}
						if (rkzApiSearchCondition != null) {
							try {
								params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
							} catch (RKZResponseStatus status) {
								onGetNewsListListener.onGetNewsList(new ArrayList<News>(), status);
								return;
							}
						}
						if (rkzApiSortCondition != null) {
							try {
								params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
							} catch (RKZResponseStatus status) {
								onGetNewsListListener.onGetNewsList(new ArrayList<News>(), status);
								return;
							}
						}
						params = getRemoveNullParams(params);

						RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new News(), new OnGetDataListListener() {
							@Override
							public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
								List<News> newsList = new ArrayList<News>();
								if (status.isSuccess()) {
									for (BaseData data : dataList) {
										News News = (News) data;
										newsList.add(News);
									}
								}

								onGetNewsListListener.onGetNewsList(newsList, status);
							}
						});
						connection.start();
					}
				} else {
					onGetNewsListListener.onGetNewsList(new ArrayList<News>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * ニュースの既読状態を取得します。<br>
	 *
	 * @param newsId
	 * @param userAccessToken
	 * @param listener
	 */
	public void getNewsReadHistory(final String newsId, final String userAccessToken, final OnGetNewsReadHistoryListener listener) {
		// Uses the stored tenant ID as the news tenant, matching the tenant that the one-argument
		// getNews and registNewsReadHistory overloads supply.
		getNewsReadHistory(newsId, Preference.getInstance().getTenantId(appContext), userAccessToken, listener);
	}

	/**
	 * ニュースの既読状態を取得します。<br>
	 *
	 * @param newsId
	 * @param tenantId
	 * @param userAccessToken
	 * @param onGetNewsReadHistoryListener
	 */
	public void getNewsReadHistory(final String newsId, final String tenantId, final String userAccessToken,
			final OnGetNewsReadHistoryListener onGetNewsReadHistoryListener) {
		if (onGetNewsReadHistoryListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(newsId)) {
						onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(),
								new RKZResponseStatus("9020", "ニュースIdがありません。"));
						return;
					}

					if (StringUtil.isEmpty(userAccessToken)) {
						onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(),
								new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}

					if (StringUtil.isEmpty(tenantId)) {
						onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(),
								new RKZResponseStatus("9020", "テナントIDがありません"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "news_read_history");
					// Read state is a row in the news_read_history master, matched on news tenant,
					// news ID and token. These are the same three values registNewsReadHistory
					// writes as free columns.
					params.put("contents[search_condition][news_tenant_id]", tenantId);
					params.put("contents[search_condition][news_id]", newsId);
					params.put("contents[search_condition][user_access_token]", userAccessToken);
					params.put("contents[search_condition][not_use_flg]", "0");
					params = getRemoveNullParams(params);

					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new NewsReadHistory(),
							new OnGetSingleDataListener() {
								@Override
								public void onGetSingleData(BaseData data, RKZResponseStatus status) {
									NewsReadHistory newsReadHistory = new NewsReadHistory();
									// Any row found means the news was read. The news ID is copied
									// from the argument onto the result, and the read flag is set
									// to true locally.
									if (status.isSuccess()) {
										// 既読情報があれば、既読に設定
										newsReadHistory = (NewsReadHistory) data;
										newsReadHistory.setNewsId(newsId);
										newsReadHistory.setReadFlg(true);
									} else if (status.getStatusCode().equals("9011")) {
										// 既読情報がない場合は、未読として正常終了
										newsReadHistory.setNewsId(newsId);
										newsReadHistory.setReadFlg(false);
										status = new RKZResponseStatus("1001", "正常終了");
									}
									// Status 9011 from the lookup becomes an unread result with a
									// new 1001 status, so a missing row is not an error for
									// callers. Any other failure reaches the listener with an
									// empty NewsReadHistory and the original status.
									onGetNewsReadHistoryListener.onGetNewsReadHistory(newsReadHistory, status);
								}
							});
					connection.start();
				} else {
					onGetNewsReadHistoryListener.onGetNewsReadHistory(new NewsReadHistory(),
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * ユーザーが既読のニュース履歴リストを取得します。<br>
	 *
	 * @param userAccessToken
	 * @param onGetNewsReadHistoryListListener
	 *            ニュース既読情報リスト（List{@link NewsReadHistory}）及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void getNewsReadHistoryList(final String userAccessToken,
			final OnGetNewsReadHistoryListListener onGetNewsReadHistoryListListener) {
		if (onGetNewsReadHistoryListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(new ArrayList<NewsReadHistory>(),
								new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "news_read_history");
					params.put("contents[search_condition][user_access_token]", userAccessToken);
					params.put("contents[search_condition][not_use_flg]", "0");
					// Results are ordered by news_id using a fixed sort number and sort type. This
					// method accepts no caller conditions.
					params.put("contents[order_condition][news_id][sort_no]", "1");
					params.put("contents[order_condition][news_id][sort_type]", "0001");
					params = getRemoveNullParams(params);

					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new NewsReadHistory(),
							new OnGetDataListListener() {
								@Override
								public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
									List<NewsReadHistory> newsReadHistoryList = new ArrayList<NewsReadHistory>();
									if (status.isSuccess()) {
										// 既読リストの履歴は既読
										for (BaseData data : dataList) {
											NewsReadHistory newsReadHistory = (NewsReadHistory) data;
											// The table holds only read records, so every returned
											// entry is marked read.
											newsReadHistory.setReadFlg(true);
											newsReadHistoryList.add(newsReadHistory);
										}
									}

									onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(newsReadHistoryList, status);
								}
							});
					connection.start();
				} else {
					onGetNewsReadHistoryListListener.onGetNewsReadHistoryList(new ArrayList<NewsReadHistory>(),
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * ニュースを読んだ情報を登録します。<br>
	 *
	 * @param newsId
	 * @param userAccessToken
	 * @param readDate
	 *            ニュースを読んだ日時
	 * @param listener
	 */
	public void registNewsReadHistory(final String newsId, final String userAccessToken, final Calendar readDate,
			final OnRegistNewsReadHistoryListener listener) {
		// Supplies the stored tenant ID, so a history written here can be found by the
		// getNewsReadHistory overload that also uses the stored tenant.
		registNewsReadHistory(newsId, Preference.getInstance().getTenantId(appContext), userAccessToken, readDate,
				listener);
	}

	/**
	 * ニュースを読んだ情報を登録します。<br>
	 *
	 * @param newsId
	 * @param tenantId
	 * @param userAccessToken
	 * @param readDate
	 *            ニュースを読んだ日時
	 * @param onRegistNewsReadHistoryListener
	 */
	public void registNewsReadHistory(final String newsId, final String tenantId, final String userAccessToken,
			final Calendar readDate, final OnRegistNewsReadHistoryListener onRegistNewsReadHistoryListener) {
		if (onRegistNewsReadHistoryListener == null) {
			return;
		}

		HANDLER.post(new Runnable() {
			@Override
			public void run() {

				if (RKZClient.isInitialized()) {
					// The checks run in the order news ID, tenant, token, date. Each failure
					// reports "9020" both as the code and inside the status.
					if (StringUtil.isEmpty(newsId)) {
						onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",
								new RKZResponseStatus("9020", "ニュースIdがありません。"));
						return;
					}

					if (StringUtil.isEmpty(tenantId)) {
						onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",
								new RKZResponseStatus("9020", "テナントIDがありません"));
						return;
					}

					if (StringUtil.isEmpty(userAccessToken)) {
						onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",
								new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}

					if (readDate == null) {
						onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9020",
								new RKZResponseStatus("9020", "日付データがありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					params.put("tenant_id", preference.getTenantId(appContext));

					params.put("action", "add_master");
					params.put("contents[object_name]", "news_read_history");

					// 名称には、テナントID・ニュースID・ユーザアクセストークンを連結した値を設定
					params.put("contents[name]", tenantId + newsId + userAccessToken);

					// For tenant "T1", news "N5" and token "abc", the name above is "T1N5abc". The
					// same three values are also stored separately in free columns, and those are
					// what getNewsReadHistory searches on. The read date is sent at minute
					// precision.
					params.put("contents[free_columns][news_tenant_id]", tenantId);
					params.put("contents[free_columns][user_access_token]",
							userAccessToken);
					params.put("contents[free_columns][news_id]", newsId);
					params.put("contents[free_columns][read_date]",
							CalendarUtil.getMinuteText(readDate));
					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params,
							new OnGetStatusCodeListener() {
								@Override
								public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
									onRegistNewsReadHistoryListener.onRegistNewsReadHistory(returnStatus, status);
								}
							});
					connection.start();
				} else {
					onRegistNewsReadHistoryListener.onRegistNewsReadHistory("9012",
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 汎用テーブル 1件分のRKZTableDataオブジェクトを取得します。
	 * 
	 * @param tableName
	 *            テーブル名
	 * @param code
	 *            取得対象のコード
	 * @param onGetRKZTableDataListener
	 */
	public void getData(final String tableName, final String code, final OnGetRKZTableDataListener onGetRKZTableDataListener) {
		if (onGetRKZTableDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(tableName)) {
						onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					if (StringUtil.isEmpty(code)) {
						onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), new RKZResponseStatus("9020", "コードがありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", tableName);
					params.put("contents[code]", code);
					params.put("contents[search_condition][not_use_flg]", "0");
					params = getRemoveNullParams(params);
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new RKZTableData(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							RKZTableData rkzDefaultMasterTableData = new RKZTableData();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								rkzDefaultMasterTableData = (RKZTableData) data;
								// The table name is copied onto the result so the same object can
								// be passed to editData, which rejects an RKZTableData whose table
								// name is empty.
								rkzDefaultMasterTableData.setTableName(tableName);
							}
							onGetRKZTableDataListener.onGetRKZTableData(rkzDefaultMasterTableData, status);
						}
					});
					connection.start();
				} else {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onGetRKZTableDataListener.onGetRKZTableData(new RKZTableData(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
						}
					});
				}
			}
		});
	}

	/**
	 * 指定のテーブルの複数件分のRKZTableDataオブジェクトを取得します。
	 * 
	 * @param tableName
	 *            テーブル名
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetRKZTableDataListListener
	 */
	public void getDataList(final String tableName, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetRKZTableDataListListener onGetRKZTableDataListListener) {
		if (onGetRKZTableDataListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(tableName)) {
						onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", tableName);
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new RKZTableData(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<RKZTableData> rkzDefaultMasterTableDataList = new ArrayList<RKZTableData>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									RKZTableData rkzDefaultMasterTableData = (RKZTableData) data;
									// Each row gets the requested table name for the same reason
									// as in getData: editData needs it on the object.
									rkzDefaultMasterTableData.setTableName(tableName);
									rkzDefaultMasterTableDataList.add(rkzDefaultMasterTableData);
								}
							}
							onGetRKZTableDataListListener.onGetRKZTableDataList(rkzDefaultMasterTableDataList, status);
						}
					});
					connection.start();
				} else {
					onGetRKZTableDataListListener.onGetRKZTableDataList(new ArrayList<RKZTableData>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 指定の情報を登録します。
	 * 
	 * @param rkzData
	 *            汎用テーブルの1件分のデータを保持するRKZTableDataを引数とします。
	 */
	public void addData(final RKZTableData rkzData, final OnAddRKZTableDataListener onAddRKZTableDataListener) {
		if (onAddRKZTableDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (rkzData == null) {
						onAddRKZTableDataListener.onAddRKZTableData("9020", new RKZResponseStatus("9020", "汎用テーブル情報がありません。"));
						return;
					}
					if (StringUtil.isEmpty(rkzData.getTableName())) {
						onAddRKZTableDataListener.onAddRKZTableData("9020", new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					if (StringUtil.isEmpty(rkzData.getName())) {
						onAddRKZTableDataListener.onAddRKZTableData("9020", new RKZResponseStatus("9020", "名称がありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();
					// 固定項目がattributes要素に設定されていた場合は削除
					rkzData.removeFixationItemsFromAttributes();
					// 制御用column値が、attributes要素に設定されていた場合を削除
					rkzData.removeUnnecessaryItemsFromAttributes();
					// フリー項目column項目部分のパラメータ作成(attributes要素からの取得)
					params.putAll(getAttributesParams(rkzData.getAttributes(), true));
					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "add_master");
					params.put("contents[object_name]", rkzData.getTableName());
					// The code is optional on add and is sent only when non-empty; the name is
					// required and goes directly under contents.
					if (!StringUtil.isEmpty(rkzData.getCode())) {
						params.put("contents[code]", rkzData.getCode());
					}
					params.put("contents[name]", rkzData.getName());
					params.put("contents[free_columns][short_name]", rkzData.getShortName());
					params.put("contents[free_columns][sort_no]", StringUtil.parseString(rkzData.getSortNo()));
					// not_use_flg is taken from the object. Data added with the flag set creates a
					// row that the getters here, which filter on "0", will not return.
					params.put("contents[free_columns][not_use_flg]", StringUtil.parseString(rkzData.isNotUseFlg()));
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onAddRKZTableDataListener.onAddRKZTableData(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onAddRKZTableDataListener.onAddRKZTableData("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 汎用テーブルの1件分の情報を更新します。
	 * 
	 * @param rkzData
	 *            汎用テーブルの1件分のデータを保持するRKZTableDataを引数とします。
	 */
	public void editData(final RKZTableData rkzData, final OnEditRKZTableDataListener onEditRKZTableDataListener) {
		if (onEditRKZTableDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (rkzData == null) {
						onEditRKZTableDataListener.onEditRKZTableData("9020", new RKZResponseStatus("9020", "汎用テーブル情報がありません。"));
						return;
					}
					if (StringUtil.isEmpty(rkzData.getTableName())) {
						onEditRKZTableDataListener.onEditRKZTableData("9020", new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					// Table name and code identify the row. Unlike addData, the name is optional,
					// and like editCouponMiddleCategory it is sent under free_columns.
					if (StringUtil.isEmpty(rkzData.getCode())) {
						onEditRKZTableDataListener.onEditRKZTableData("9020", new RKZResponseStatus("9020", "コードがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();
					// 固定項目がattributes要素に設定されていた場合は削除
					rkzData.removeFixationItemsFromAttributes();
					// 制御用column値が、attributes要素に設定されていた場合を削除
					rkzData.removeUnnecessaryItemsFromAttributes();
					// フリー項目column項目部分のパラメータ作成
					params.putAll(getAttributesParams(rkzData.getAttributes(), true));
					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "edit_master");
					params.put("contents[object_name]", rkzData.getTableName());
					params.put("contents[code]", rkzData.getCode());
					params.put("contents[free_columns][name]", rkzData.getName());
					params.put("contents[free_columns][short_name]", rkzData.getShortName());
					params.put("contents[free_columns][sort_no]", StringUtil.parseString(rkzData.getSortNo()));
					params.put("contents[free_columns][not_use_flg]", StringUtil.parseString(rkzData.isNotUseFlg()));
					params = getRemoveNullParams(params);
					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onEditRKZTableDataListener.onEditRKZTableData(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onEditRKZTableDataListener.onEditRKZTableData("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 指定の汎用テーブルに存在する情報1件を削除します。
	 * 
	 * @param tableName
	 *            削除対象のテーブル名（マスターテーブル上のテーブル名）を引数とします。
	 * @param code
	 *            削除対象のコード（マスターテーブル上のコード）を引数として指定します。
	 */
	public void deleteData(final String tableName, final String code, final OnDeleteRKZTableDataListener onDeleteRKZTableDataListener) {
		if (onDeleteRKZTableDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(tableName)) {
						onDeleteRKZTableDataListener.onDeleteRKZTableData("9020", new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					if (StringUtil.isEmpty(code)) {
						onDeleteRKZTableDataListener.onDeleteRKZTableData("9020", new RKZResponseStatus("9020", "コードがありません。"));
						return;
					}

					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					// A soft delete through edit_master that sets not_use_flg to "1". getData and
					// getDataList filter on "0", so the row disappears from their results.
					params.put("action", "edit_master");
					params.put("contents[object_name]", tableName);
					params.put("contents[code]", code);
					params.put("contents[free_columns][not_use_flg]", "1");

					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
						@Override
						public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
							onDeleteRKZTableDataListener.onDeleteRKZTableData(returnStatus, status);
						}
					});
					connection.start();
				} else {
					onDeleteRKZTableDataListener.onDeleteRKZTableData("9012", new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 指定の汎用テーブルに存在する情報を複数件削除します。
	 * 
	 * @param tableName
	 *            検索対象のテーブル名
	 * @param rkzApiSearchCondition
	 *            検索条件を設定します。null値又は空のリストを設定すれば、検索条件指定を無視します。
	 * @param onDeleteDataListener
	 *            削除件数及び、RKZResponseStatusを取得させるためのリスナーです。<br/>
	 *            削除・正常の場合…削除件数、及び、RKZResponseStatus<br/>
	 *            上記以外の場合 => 0 & 失敗時のRKZResponseStatusが戻される。
	 */
	public void deleteData(final String tableName, final List<RKZSearchCondition> rkzApiSearchCondition, final OnDeleteDataListener onDeleteDataListener) {
		if (onDeleteDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(tableName)) {
						onDeleteDataListener.onDeleteData(0, new RKZResponseStatus("9020", "テーブル名がありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "delete_master");
					params.put("contents[object_name]", tableName);
					params.put("contents[free_columns][not_use_flg]", "1");

					// The empty-condition handling matches the coupon category variant: an
					// explicit empty contents[search_condition] is sent, and any other list is
					// converted by ApiParameterUtil.
					if (rkzApiSearchCondition != null && rkzApiSearchCondition.size() != 0) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onDeleteDataListener.onDeleteData(0, status);
							return;
						}
					} else {
						params.put("contents[search_condition]", "");
					}

					params = getRemoveNullParams(params);

					RKZGetDeleteCntConnection connection = new RKZGetDeleteCntConnection(appContext, params, null, new OnGetDeleteCntListener() {
						@Override
						public void onGetDeleteCnt(Integer deleteCnt, RKZResponseStatus status) {
							if (status.isSuccess()) {
								onDeleteDataListener.onDeleteData(deleteCnt, status);
							} else {
								onDeleteDataListener.onDeleteData(0, status);
							}
						}
					});
					connection.start();
				} else {
					onDeleteDataListener.onDeleteData(0, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 公開設定されているスポット情報リストを取得します。<br>
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetSpotListListener
	 */
	public void getSpotList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition, final OnGetSpotListListener onGetSpotListListener) {
		if (onGetSpotListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "spot");
					// Spots use object_name spot with the active-row filter, the same base request
					// getBeaconSpotList sends after fetching beacons.
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new Spot(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<Spot> spotList = new ArrayList<Spot>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									Spot spot = (Spot) data;
									spotList.add(spot);
								}
							}
							onGetSpotListListener.onGetSpotList(spotList, status);
						}
					});
					connection.start();
				} else {
					onGetSpotListListener.onGetSpotList(new ArrayList<Spot>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * プッシュ通知に必要なデバイストークンを登録します。
	 * 
	 * @param userAccessToken
	 * @param deviceToken
	 * @param onRegistPushDeviceTokenListener
	 */
	public void registPushDeviceToken(final String userAccessToken, final String deviceToken,
			final OnRegistPushDeviceTokenListener onRegistPushDeviceTokenListener) {
		if (onRegistPushDeviceTokenListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// These checks run without an initialization test. That test happens inside
				// getUser below, and its 9012 status would be forwarded by the failure branch.
				if (StringUtil.isEmpty(userAccessToken)) {
					onRegistPushDeviceTokenListener.onRegistPushDeviceToken("9020", new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
					return;
				}

				if (StringUtil.isEmpty(deviceToken)) {
					onRegistPushDeviceTokenListener.onRegistPushDeviceToken("9020", new RKZResponseStatus("9020", "Push通知デバイストークンがありません。"));
					return;
				}

				// 更新日時を得るため、先にユーザ情報を取得する
				getUser(userAccessToken, new OnGetUserListener() {
					@Override
					public void onGetUser(User user, RKZResponseStatus status) {
						if (status.isSuccess()) {
							Calendar updateDate = user.getUpdateDate();
							Map<String, Object> params = new HashMap<String, Object>();
							// トークン文字列を登録
							params.put("tenant_id", Preference.getInstance().getTenantId(appContext));
							params.put("action", "edit_user");
							params.put("contents[user_access_token]", userAccessToken);
							params.put("contents[free_columns][push_device_token]", deviceToken);
							params.put("contents[free_columns][smartphonesb_cd]", "0001");
							params.put("contents[update_date]", CalendarUtil.getSecondText(updateDate));
							params = getRemoveNullParams(params);
							RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params, new OnGetStatusCodeListener() {
								@Override
								public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
									onRegistPushDeviceTokenListener.onRegistPushDeviceToken(returnStatus, status);
								}
							});
							connection.start();
						} else {
							// On a getUser failure, the status's own code is used as the string
							// result, so both listener arguments agree.
							onRegistPushDeviceTokenListener.onRegistPushDeviceToken(status.getStatusCode(), status);
						}
					}
				});
			}
		});
	}

	/**
	 * アプリケーション設定情報を取得します。<br>
	 * 
	 * @param onGetApplicationSettingDataListener
	 */
	public void getApplicationSettingData(final OnGetApplicationSettingDataListener onGetApplicationSettingDataListener) {
		if (onGetApplicationSettingDataListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "application_config");
					// Settings are the application_config master row with code "0001". On failure
					// the listener gets a fresh empty ApplicationConfig with the failing status.
					params.put("contents[code]", "0001");
					params.put("contents[search_condition][not_use_flg]", "0");
					params = getRemoveNullParams(params);
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new ApplicationConfig(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							ApplicationConfig config = new ApplicationConfig();
							if (status.isSuccess()) {
								// 取得成功の場合の返却オブジェクト
								config = (ApplicationConfig) data;
								onGetApplicationSettingDataListener.onGetApplicationSettingData(config, status);
							} else {
								onGetApplicationSettingDataListener.onGetApplicationSettingData(config, status);
							}
						}
					});
					connection.start();
				} else {
					onGetApplicationSettingDataListener.onGetApplicationSettingData(new ApplicationConfig(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * テナントで利用できる言語コードリストを取得します。<br>
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetLocaleListListener
	 *            言語情報リスト（List&lt;{@link jp.co.quarenia.android.baasatrakuza.model.LocaleData LocaleData}&gt;）
	 *            及び、RKZResponseStatusを取得させるためのリスナーです。
	 */
	public void getLocaleList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetLocaleListListener onGetLocaleListListener) {
		if (onGetLocaleListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					// Languages come from the tenant_language master, filtered to active rows, and
					// are cast to LocaleData for the listener.
					params.put("contents[object_name]", "tenant_language");
					params.put("contents[search_condition][not_use_flg]", "0");
					if (rkzApiSearchCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
						} catch (RKZResponseStatus status) {
							onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(), status);
							return;
						}
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(), status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new LocaleData(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<LocaleData> localeList = new ArrayList<LocaleData>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									LocaleData locale = (LocaleData) data;
									localeList.add(locale);
								}
							}
							onGetLocaleListListener.onGetLocaleList(localeList, status);
						}
					});
					connection.start();
				} else {
					onGetLocaleListListener.onGetLocaleList(new ArrayList<LocaleData>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 操作言語コードをPreferenceに保存します。
	 * @param locale
	 */
	public void setLocale(final Locale locale) {
		// Synchronous and listener-free. A null locale is ignored; otherwise it is stored using
		// the current appContext, which stays null until initialize has been called with a
		// listener.
		if (locale != null) {
			Preference.getInstance().setLocale(appContext, locale);
		}
	}
	
	/**
	 * 操作言語コードのセット
	 * userAccessTokenが無い場合は、Preferenceの操作言語コードのみ更新します。
	 * userAccessTokenを指定した場合は、会員情報の言語コードも併せて更新し、結果のロケールをPreferenceに保存します。
	 * @param userAccessToken
	 * @param locale
	 * @param onSetLocaleListener 失敗時はロケールにnullが戻ります。
	 */
	public void setLocale(final String userAccessToken, final Locale locale, final OnSetLocaleListener onSetLocaleListener) {
		if (onSetLocaleListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// Initialization is checked before the locale, so an uninitialized client reports
				// 9012 even for a null locale. Every failure delivers a null locale, as the
				// javadoc states.
				if (!RKZClient.isInitialized()) {
					onSetLocaleListener.onSetLocale(null, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
					return;
				}
				if (locale == null) {
					onSetLocaleListener.onSetLocale(null, new RKZResponseStatus("9020", "言語情報がありません"));
					return;
				}
	
				// Only Chinese gets a region suffix. Locale zh_TW yields "zh-TW", while ja_JP
				// yields just "ja".
				String languageCdText = locale.getLanguage();
				// 中国語の場合は、CountryCodeまで必要
				if (locale.getLanguage().equals("zh")) {
					languageCdText += "-" + locale.getCountry();
				}
				// Without a token the locale is saved only locally and reported as success with
				// 1001 and an explanatory message; nothing is sent to the server.
				if (StringUtil.isEmpty(userAccessToken)) {
					RKZClient.this.setLocale(locale);
	
					RKZResponseStatus status = new RKZResponseStatus("1001", "ユーザーアクセストークンが指定されていないため、ユーザー情報の更新は行われませんでした");
					onSetLocaleListener.onSetLocale(locale, status);
				} else {
					// サーバーへ言語コードを保存する
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "set_used_language");
					params.put("contents[user_access_token]", userAccessToken);
					params.put("contents[language_cd]", languageCdText);
					params = getRemoveNullParams(params);
					RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new UsedLanguage(), new OnGetSingleDataListener() {
						@Override
						public void onGetSingleData(BaseData data, RKZResponseStatus status) {
							Locale updateLocale = null;
							if (status.isSuccess()) {
								// The locale saved to Preference is the one the server returns in
								// UsedLanguage, not the argument. On failure nothing is saved and
								// the listener receives null.
								updateLocale = ((UsedLanguage) data).getUpdateLocale();
								// Preferenceにも保存
								RKZClient.this.setLocale(updateLocale);
							}
							onSetLocaleListener.onSetLocale(updateLocale, status);
						}
					});
					connection.start();
	
				}
			}
		});
	}

	/**
	 * アプリの操作言語コードを取得します。<br>
	 * 値は、Preferenceクラスに登録されているものを戻します。<br>
	 * 
	 * @return localeデータを戻します。
	 */
	public Locale getLocale() {
		// Reads from Preference with the current appContext; in this class, the two setLocale
		// methods are the writers of that value.
		return Preference.getInstance().getLocale(appContext);
	}

	/**
	 * スタンプラリーリストを表示期間で絞り込んで取得します。
	 * 
	 * @param searchConditions
	 *            検索絞込条件を設定
	 * @param sortConditions
	 *            ソート条件を設定
	 * @param listener
	 */
	public void getStampRallyList(List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions,
			final OnGetStampRallyListListener listener) {
		if (listener == null) {
			return;
		}
		// Initialization is tested synchronously on the calling thread. Only the failure path is
		// posted here; the success path leaves posting to getAllStampRallyList.
		if (isInitialized()) {
			Map<String, Object> params = new HashMap<String, Object>();
			Preference p = Preference.getInstance();
			params.put("tenant_id", p.getTenantId(appContext));
			params.put("action", "get_master");
			params.put("contents[object_name]", "stamp_rally");
			params.put("contents[search_condition][not_use_flg]", "0");

			// The caller's list is copied, so appending the two date conditions does not modify
			// it.
			List<RKZSearchCondition> _rkzApiSearchCondition = new ArrayList<RKZSearchCondition>();

			if (searchConditions != null) {
				_rkzApiSearchCondition.addAll(searchConditions);
			}

			// The period is judged with the device clock here, unlike getReleasedNewsList, which
			// asks the server. With a device time of 10:15, both date conditions carry that
			// minute's text.
			Calendar systemDate = (Calendar) Calendar.getInstance().clone();
			String systemDateText = CalendarUtil.getMinuteText(systemDate);
			List<String> _values;

			_values = new ArrayList<String>();
			_values.add(systemDateText);
			// The start date is paired with less_than_include and the end date with
			// greater_than_include against the same minute. This is how the display-period
			// restriction in the javadoc is sent.
			_rkzApiSearchCondition.add(new RKZSearchCondition("less_than_include",
					"stamp_rally_start_date", _values));
			_values = new ArrayList<String>();
			_values.add(systemDateText);
			_rkzApiSearchCondition.add(new RKZSearchCondition("greater_than_include",
					"stamp_rally_end_date", _values));

			getAllStampRallyList(_rkzApiSearchCondition, sortConditions, listener);
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					listener.onGetStampRallyList(new ArrayList<StampRally>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			});
		}

	}

	/**
	 * Fetches active stamp rallies with the given conditions and no date filter of its own;
	 * getStampRallyList adds its period conditions and then calls here. Both condition lists are
	 * passed to ApiParameterUtil even when null, so their null handling is decided there.
	 */
	public void getAllStampRallyList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallyListListener onGetStampRallyListListener) {
		if (onGetStampRallyListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference p = Preference.getInstance();
					params.put("tenant_id", p.getTenantId(appContext));
					params.put("action", "get_master");
					params.put("contents[object_name]", "stamp_rally");
					params.put("contents[search_condition][not_use_flg]", "0");
					try {
						params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
					} catch (RKZResponseStatus status) {
						onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(), status);
						return;
					}
					try {
						params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
					} catch (RKZResponseStatus status) {
						onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(), status);
						return;
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new StampRally(), new OnGetDataListListener() {
						@Override
						public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
							List<StampRally> stampRallyList = new ArrayList<StampRally>();
							if (status.isSuccess()) {
								// 取得成功した場合の結果リスト
								for (BaseData data : dataList) {
									StampRally stampRally = (StampRally) data;
									stampRallyList.add(stampRally);
								}
							}
							onGetStampRallyListListener.onGetStampRallyList(stampRallyList, status);
						}
					});
					connection.start();
				} else {
					onGetStampRallyListListener.onGetStampRallyList(new ArrayList<StampRally>(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 指定のキーと値を条件として、スタンプラリースポットリストを取得します。
	 * 
	 * @param systemDateValidityFlg
	 *            システム日時による有効判定を行う場合は、true
	 * @param paramKey
	 *            条件とするパラメータのキー
	 * @param paramValue
	 *            条件とするパラメータの値
	 * @param errorcode
	 *            paramValueが空の場合のエラーメッセージ
	 * @param searchConditions
	 *            検索絞込条件を設定
	 * @param sortConditions
	 *            ソート条件を設定
	 * @param listener
	 */
	private void getStampRallySpotList(Boolean systemDateValidityFlg, String paramKey, String paramValue,
			String errorcode, List<RKZSearchCondition> searchConditions, List<RKZSortCondition> sortConditions,
			OnGetStampRallySpotListListener listener) {
		// An empty key value fails with 9020 and the caller-supplied message. This happens
		// synchronously on the calling thread, not through a posted Runnable.
		if (StringUtil.isEmpty(paramValue)) {
			listener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
					new RKZResponseStatus("9020", errorcode));
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// For spot ID "S1" with the validity flag, this yields contents[spot_id]=S1 and
		// contents[systemdate_validity_flg]=1. The stamp-rally-ID lookup passes false, so no
		// validity key is sent.
		params.put("contents[" + paramKey + "]", paramValue);
		if (systemDateValidityFlg) {
			params.put("contents[systemdate_validity_flg]", "1");
		}
		getStampRallySpotList(params, searchConditions, sortConditions, listener);
	}

	/**
	 * スタンプラリースポットリストを取得します。
	 * 
	 * @param params
	 *            追加のリクエストパラメータ（nullの場合は無し）
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetStampRallySpotListListener
	 */
	private void getStampRallySpotList(final Map<String, Object> params,
			final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
		if (onGetStampRallySpotListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// The given map is used and extended in place. The public wrappers pass either
					// null, which is replaced by a new map here, or a map freshly created by the
					// keyed overload.
					Map<String, Object> args = params;
					if (args == null) {
						args = new HashMap<String, Object>();
					}
					Preference p = Preference.getInstance();
					args.put("tenant_id", p.getTenantId(appContext));
					args.put("action", "get_stamp_rally_spot_list");
					args.put("contents[search_condition][not_use_flg]", "0");

					// Null removal happens before the condition maps are merged, so entries added
					// by ApiParameterUtil are not filtered by getRemoveNullParams in this method.
					args = getRemoveNullParams(args);

					try {
						args.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
					} catch (RKZResponseStatus status) {
						onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
								status);
						return;
					}
					try {
						args.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
					} catch (RKZResponseStatus status) {
						onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
								status);
						return;
					}
					RKZGetDataListConnection c = new RKZGetDataListConnection(appContext, args, new StampRallySpot(),
							new OnGetDataListListener() {
								@Override
								public void onGetDataList(List<BaseData> dataLists, RKZResponseStatus status) {
									List<StampRallySpot> stampRallySpotList = new ArrayList<StampRallySpot>();
									if (status.isSuccess()) {
										for (BaseData data : dataLists) {
											StampRallySpot stampRallySpot = (StampRallySpot) data;
											stampRallySpotList.add(stampRallySpot);
										}
									}
									onGetStampRallySpotListListener.onGetStampRallySpotList(stampRallySpotList, status);
								}
							});
					c.start();
				} else {
					onGetStampRallySpotListListener.onGetStampRallySpotList(new ArrayList<StampRallySpot>(),
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}

			}
		});
	}

	/**
	 * スタンプラリースポットリストを取得します。
	 * 
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetStampRallySpotListListener
	 */
	public void getStampRallySpotList(final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
		// Passing null extra parameters means only the conditions narrow the result, and the
		// wrapper inherits the null-listener check of the overload it calls.
		getStampRallySpotList(null, rkzApiSearchCondition, rkzApiSortCondition, onGetStampRallySpotListListener);
	}

	/**
	 * スタンプラリーIDからスタンプラリースポットリストを取得します。
	 * 
	 * @param stampRallyId
	 *            スタンプラリーID
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetStampRallySpotListener
	 */
	public void getStampRallySpotListByStampRallyId(final String stampRallyId, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallySpotListListener onGetStampRallySpotListener) {
		getStampRallySpotList(false, "stamp_rally_id", stampRallyId,
				"スタンプラリーIDがありません", rkzApiSearchCondition, rkzApiSortCondition,
				onGetStampRallySpotListener);
	}

	/**
	 * スポットIDからスタンプラリースポットリストを取得します。
	 * 
	 * @param spotId
	 *            スポットID
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetStampRallySpotListener
	 */
	public void getStampRallySpotListBySpotId(final String spotId, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallySpotListListener onGetStampRallySpotListener) {
		getStampRallySpotList(true, "spot_id", spotId,
				"スポットIDがありません", rkzApiSearchCondition, rkzApiSortCondition,
				onGetStampRallySpotListener);
	}

	/**
	 * ビーコンIDからスタンプラリースポットリストを取得します。
	 * 
	 * @param beaconId
	 * @param rkzApiSearchCondition
	 *            検索絞込条件
	 * @param rkzApiSortCondition
	 *            ソート条件
	 * @param onGetStampRallySpotListListener
	 */
	public void getStampRallySpotListByBeaconId(final String beaconId, final List<RKZSearchCondition> rkzApiSearchCondition, final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetStampRallySpotListListener onGetStampRallySpotListListener) {
		getStampRallySpotList(true, "beacon_id", beaconId,
				"ビーコンIdがありません。", rkzApiSearchCondition, rkzApiSortCondition,
				onGetStampRallySpotListListener);
	}

	/**
	 * スタンプラリーの完了を登録します。
	 * 
	 * @param userAccessToken
	 *            ユーザアクセストークン
	 * @param stampRallyId
	 *            スタンプラリーID
	 * @param onStampCompleteListener
	 */
	public void stampComplete(final String userAccessToken, final String stampRallyId,
			final OnStampCompleteListener onStampCompleteListener) {
		if (onStampCompleteListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// The argument checks come before the initialization check, the reverse of most
				// methods here, so an uninitialized client with an empty token reports 9020 rather
				// than 9012.
				if (StringUtil.isEmpty(userAccessToken)) {
					onStampCompleteListener
							.onStampComplete(new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
					return;
				}
				if (StringUtil.isEmpty(stampRallyId)) {
					onStampCompleteListener
							.onStampComplete(new RKZResponseStatus("9020", "スタンプラリーIDがありません"));
					return;
				}
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "add_contact");
					params.put("contents[user_access_token]", userAccessToken);
					// Class "0015" with method "0009" is recorded for rally completion.
					// getMyStampHistoryList includes this class along with "0014" from addMyStamp.
					params.put("contents[contact_class_cd]", "0015");
					params.put("contents[contact_method_class_cd]",
							"0009");
					params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params,
							new OnGetStatusCodeListener() {
								@Override
								public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
									// The connection's string result is not forwarded; the
									// listener receives only the status.
									onStampCompleteListener.onStampComplete(status);
								}
							});
					connection.start();
				} else {
					onStampCompleteListener.onStampComplete(new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * スタンプラリーのスポットでスタンプを取得したことを登録します。<br>
	 * 
	 * @param userAccessToken
	 *            ユーザアクセストークン
	 * @param stampRallyId
	 *            スタンプラリーID
	 * @param stampRallySpotcd
	 *            スポットID
	 * @param onAddMyStampListener
	 */
	public void addMyStamp(final String userAccessToken, final String stampRallyId, final String stampRallySpotcd,
			final OnAddMyStampListener onAddMyStampListener) {
		if (onAddMyStampListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onAddMyStampListener
								.onAddMyStamp(new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (StringUtil.isEmpty(stampRallyId)) {
						onAddMyStampListener.onAddMyStamp(new RKZResponseStatus("9020", "スタンプラリーIDがありません"));
						return;
					}
					if (StringUtil.isEmpty(stampRallySpotcd)) {
						onAddMyStampListener.onAddMyStamp(new RKZResponseStatus("9020", "スポットIDがありません"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "add_contact");
					params.put("contents[user_access_token]", userAccessToken);
					// Class "0014" with method "0009" plus the rally and spot codes records one
					// acquired stamp, and getMyStampHistoryList selects this class.
					params.put("contents[contact_class_cd]", "0014");
					params.put("contents[contact_method_class_cd]",
							"0009");
					params.put("contents[free_columns][stamp_rally_cd]", stampRallyId);
					params.put("contents[free_columns][stamp_rally_spot_cd]", stampRallySpotcd);
					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params,
							new OnGetStatusCodeListener() {
								@Override
								public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
									onAddMyStampListener.onAddMyStamp(status);
								}
							});
					connection.start();
				} else {
					onAddMyStampListener.onAddMyStamp(new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * Lists a user's stamp-related contacts. The caller's conditions are copied and an "in"
	 * condition on contact_class_cd with "0014" and "0015" is appended, so results are limited to
	 * the contact classes written by addMyStamp and stampComplete.
	 */
	public void getMyStampHistoryList(final String userAccessToken, final List<RKZSearchCondition> rkzApiSearchCondition,
			final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetAcquisitionStateOfStampListener onGetAcquisitionStateOfStampListener) {
		if (onGetAcquisitionStateOfStampListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					if (StringUtil.isEmpty(userAccessToken)) {
						onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(),
								new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "get_contact_list");
					params.put("contents[user_access_token]", userAccessToken);
					List<RKZSearchCondition> searchConditions = new ArrayList<RKZSearchCondition>();
					if (rkzApiSearchCondition != null) {
						searchConditions.addAll(rkzApiSearchCondition);
					}
					// スタンプ取得とスタンプラリー完了のコンタクトのみを対象とする
					List<String> values;
					values = new ArrayList<String>();
					values.add("0014");
					values.add("0015");
					searchConditions
							.add(new RKZSearchCondition("in", "contact_class_cd", values));
					// Conversion always runs because the list contains at least the appended class
					// condition; sort conditions stay optional.
					try {
						params.putAll(ApiParameterUtil.getSearchConditionParams(searchConditions));
					} catch (RKZResponseStatus status) {
						onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(),
								status);
						return;
					}
					if (rkzApiSortCondition != null) {
						try {
							params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
						} catch (RKZResponseStatus status) {
							onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(),
									status);
							return;
						}
					}
					params = getRemoveNullParams(params);
					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params, new MyStampHistory(),
							new OnGetDataListListener() {
								@Override
								public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
									List<MyStampHistory> stampHistoryList = new ArrayList<MyStampHistory>();
									if (status.isSuccess()) {
										for (BaseData data : dataList) {
											stampHistoryList.add((MyStampHistory) data);
										}
									}
									onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(stampHistoryList,
											status);
								}
							});
					connection.start();
				} else {
					onGetAcquisitionStateOfStampListener.onGetAcquisitionStateOfStamp(new ArrayList<MyStampHistory>(),
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 顧客ユーザのコンタクトリストを取得します。<br>
	 *
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param rkzApiSearchCondition
	 *            検索絞込条件を設定
	 * @param rkzApiSortCondition
	 *            ソート条件を設定
	 * @param onGetContactHistoryListListener
	 */
	public void getContactHistoryList(final String userAccessToken, final List<RKZSearchCondition> rkzApiSearchCondition,
			final List<RKZSortCondition> rkzApiSortCondition,
			final OnGetContactHistoryListListener onGetContactHistoryListListener) {
		if (onGetContactHistoryListListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// Only a null token is rejected here; an empty string is sent as it is.
					if (userAccessToken == null) {
						onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(),
								new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();

					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "get_contact_list");
					params.put("contents[user_access_token]", userAccessToken);
					// Both condition lists go to ApiParameterUtil without null checks, so what a
					// null list means here is decided there.
					try {
						params.putAll(ApiParameterUtil.getSearchConditionParams(rkzApiSearchCondition));
					} catch (RKZResponseStatus status) {
						onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), status);
						return;
					}
					try {
						params.putAll(ApiParameterUtil.getSortConditionParams(rkzApiSortCondition));
					} catch (RKZResponseStatus status) {
						onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(), status);
						return;
					}
					params = getRemoveNullParams(params);

					RKZGetDataListConnection connection = new RKZGetDataListConnection(appContext, params,
							new ContactHistory(), new OnGetDataListListener() {
								@Override
								public void onGetDataList(List<BaseData> dataList, RKZResponseStatus status) {
									List<ContactHistory> contactHistoryList = new ArrayList<ContactHistory>();
									if (status.isSuccess()) {
										for (BaseData data : dataList) {
											contactHistoryList.add((ContactHistory) data);
										}
									}
									onGetContactHistoryListListener.onGetContactHistoryList(contactHistoryList, status);
								}
							});
					connection.start();
				} else {
					onGetContactHistoryListListener.onGetContactHistoryList(new ArrayList<ContactHistory>(),
							new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * コンタクト情報を登録します。
	 *
	 * @param userAccessToken
	 *            ユーザ認証トークン
	 * @param contactHistoryData
	 *            コンタクトデータ
	 * @param onAddContactHistoryListener
	 */
	public void addContactHistory(final String userAccessToken, final ContactHistory contactHistoryData,
			final OnAddContactHistoryListener onAddContactHistoryListener) {
		if (onAddContactHistoryListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (StringUtil.isEmpty(userAccessToken)) {
						onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					if (contactHistoryData == null) {
						onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9020", "コンタクトデータがありません"));
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					Preference preference = Preference.getInstance();
					params.put("tenant_id", preference.getTenantId(appContext));
					params.put("action", "add_contact");
					params.put("contents[user_access_token]", userAccessToken);
					// The class and method codes come from the object instead of being fixed, so
					// this call can record any contact kind, including those the dedicated methods
					// above write.
					params.put("contents[contact_class_cd]", contactHistoryData.getContactClassCd());
					params.put("contents[contact_method_class_cd]",
							contactHistoryData.getContactMethodClassCd());
					params.put("contents[point]", contactHistoryData.getPoint());
					// 固定項目のフリーコラム項目
					params.putAll(getContactParams(contactHistoryData, true));
					// attributes要素のフリー項目
					contactHistoryData.removeFixationItemsFromAttributes();
					contactHistoryData.removeUnnecessaryItemsFromAttributes();
					// Attribute entries are merged after the fixed free-column entries. If an
					// attribute key survives the two removal calls and equals a fixed key such as
					// remarks, its value replaces the one from getContactParams.
					params.putAll(getAttributesParams(contactHistoryData.getAttributes(), true));
					params = getRemoveNullParams(params);

					RKZGetStatusCodeConnection connection = new RKZGetStatusCodeConnection(appContext, params,
							new OnGetStatusCodeListener() {
								@Override
								public void onGetStatusCode(String returnStatus, RKZResponseStatus status) {
									// As with the stamp methods, only the status reaches the
									// listener.
									onAddContactHistoryListener.onAddContactHistory(status);
								}
							});
					connection.start();
				} else {
					onAddContactHistoryListener.onAddContactHistory(new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * 会員情報を変更します。
	 *
	 * @param userData
	 *            ユーザオブジェクト
	 * @param onEditUserListener
	 */
	public void editUser(final User userData, final OnEditUserListener onEditUserListener) {
		if (onEditUserListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					// 設定済みの場合
					if (userData == null) {
						onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9020", "顧客情報がありません。"));
						return;
					}
					final String userAccessToken = userData.getUserAccessToken();
					if (StringUtil.isEmpty(userAccessToken)) {
						onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9020", "ユーザアクセストークンがありません。"));
						return;
					}
					// サーバーから最新のユーザ情報を取得する
					getUser(userData.getUserAccessToken(), new OnGetUserListener() {
						@Override
						public void onGetUser(User user, RKZResponseStatus status) {
							if (status.isSuccess()) {
								// 更新日時はサーバーから取得した値を送信する
								userData.setUpdateDate(null);

								Map<String, Object> params = new HashMap<String, Object>();
								params.put("tenant_id", Preference.getInstance().getTenantId(appContext));
								params.put("action", "edit_user");
								params.put("contents[user_access_token]", userAccessToken);
								params.put("contents[update_date]", CalendarUtil.getSecondText(user.getUpdateDate()));
								// user_high_class_cd is always sent as the fixed "0001", and join
								// and birth dates are added only when the caller set them.
								params.put("contents[free_columns][user_high_class_cd]", "0001");
								if (userData.getJoinDte() != null) {
									params.put("contents[free_columns][join_dte]", CalendarUtil.getSecondText(userData.getJoinDte()));
								}
								if (userData.getBirthDay() != null) {
									params.put("contents[free_columns][birth_day]", CalendarUtil.getSecondText(userData.getBirthDay()));
								}
								params.putAll(getUserParams(userData, true));
								// attributes要素のフリー項目
								userData.removeFixationItemsFromAttributes();
								userData.removeUnnecessaryItemsFromAttributes();
								params.putAll(getAttributesParams(userData.getAttributes(), true));
								params = getRemoveNullParams(params);

								RKZGetSingleDataConnection connection = new RKZGetSingleDataConnection(appContext, params, new User(), new OnGetSingleDataListener() {
									@Override
									public void onGetSingleData(BaseData data, RKZResponseStatus status) {
										User user = new User();
										if (status.isSuccess()) {
											user = (User) data;
											// The caller's token is copied onto the returned user,
											// so the result can be passed straight back to
											// editUser or editUserRKZWebView, both of which
											// require it.
											user.setUserAccessToken(userData.getUserAccessToken());
										}
										onEditUserListener.onEditUser(user, status);
									}
								});
								connection.start();

							} else {
								onEditUserListener.onEditUser(new User(), status);
							}
						}
					});
				} else {
					onEditUserListener.onEditUser(new User(), new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * サーバーのシステム日時を取得します。
	 * 
	 * @param onGetSystemDateListener
	 */
	public void getSystemDate(final OnGetSystemDateListener onGetSystemDateListener) {
		if (onGetSystemDateListener == null) {
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (RKZClient.isInitialized()) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("tenant_id", Preference.getInstance().getTenantId(appContext));
					params.put("action", "get_system_date");
					// The format string is sent to the server, and RKZGetCalendarConnection yields
					// the Calendar. On failure the listener receives null rather than an empty
					// Calendar, so callers such as getReleasedNewsList check success before using
					// it.
					params.put("contents[format]", "Y-m-d H:i:s");
					params = getRemoveNullParams(params);
					RKZGetCalendarConnection connection = new RKZGetCalendarConnection(appContext, params, null, new OnGetCalendarListener() {
						@Override
						public void onGetCalendar(Calendar calendar, RKZResponseStatus status) {
							if (status.isSuccess()) {
								// 日付取得成功の場合の返却オブジェクト
								onGetSystemDateListener.onGetSystemDateListener(calendar, status);
							} else {
								onGetSystemDateListener.onGetSystemDateListener(null, status);
							}
						}
					});
					connection.start();
				} else {
					onGetSystemDateListener.onGetSystemDateListener(null, new RKZResponseStatus("9012", "RKZClient初期化エラー"));
				}
			}
		});
	}

	/**
	 * BluetusServiceClientを取得します。
	 * 有効なSDKライセンスキーが無い場合は、nullを戻します。
	 * 
	 * @return
	 */
	public BluetusServiceClient getBluetusServiceClient() {
		// Returns null when Preference holds no enabled SDK license key for the current
		// appContext; otherwise it returns BluetusServiceClient's shared instance.
		if (StringUtil.isEmpty(Preference.getInstance().getEnabledSdkLicenseKey(appContext))) {
			return null;
		}
		return BluetusServiceClient.getInstance();
	}

	/**
	 * BeaconReceiverClientを取得します。
	 * 
	 * @return
	 */
	public BeaconReceiverClient getBeaconReceiverClient() {
		return BeaconReceiverClient.getInstance();
	}

	/**
	 * Bluetus 認証キーを自アプリ上で有効にさせます。
	 * 
	 * @param context コンテキスト
	 * @param sdkLicenseKey SDKライセンスキー
	 */
	public void setBluetusLicenseKey(Context context, String sdkLicenseKey) {
		// Uses the passed context rather than appContext, so the key can be stored before
		// initialize has run.
		Preference p = Preference.getInstance();
		p.setSdkLicenseKeyManuallySet(context, sdkLicenseKey);
	}

	/**
	 * ビーコネッツ 認証パスワードを指定の文字列にセットします。
	 * 
	 * @param context コンテキスト
	 * @param password 認証パスワード
	 */
	public void setBeaconetsAuthenticationPassword(Context context, String password) {
		Preference p = Preference.getInstance();
		p.setBeaconetsAuthPasswordManuallySet(context, password);
	}

	/**
	 * Paramsよりnullの項目を削除します。
	 *
	 * @param params
	 * @return
	 */
	private Map<String, Object> getRemoveNullParams(Map<String, Object> params) {
		// Builds a new map instead of modifying the argument. For { a: "x", b: null, c: "null", d:
		// "" } the result is { a: "x", d: "" }: null and the literal text "null" are dropped,
		// while empty strings are kept. Several methods rely on this to send an explicit empty
		// value.
		Map<String, Object> retParams = new HashMap<String, Object>();

		Object contentValue;
		for (String key : params.keySet()) {
			contentValue = params.get(key);
			if (contentValue instanceof String) {
				String stringValue = String.valueOf(contentValue);
				// The comparison with "null" is what removes text such as
				// String.valueOf(user.getPoint()) when the point is null. A value that is not a
				// String is kept whenever it is non-null.
				if (stringValue != null && !stringValue.equals("null")) {
					retParams.put(key, stringValue);
				}
			} else {
				if (contentValue != null) {
					retParams.put(key, contentValue);
				}
			}
		}
		return retParams;
	}

	/**
	 * attributesのkey-value値を、content項目のkey-value値としたパラメータを作成します。
	 * 
	 * @param attributes
	 *            key-value値を持つattribute要素を引数とします。
	 * @param existsFreeColumns
	 *            free_columns配下の項目として設定する場合は、true
	 * @return
	 */
	private Map<String, Object> getAttributesParams(Map<String, Object> attributes, boolean existsFreeColumns) {
		Map<String, Object> attributesParams = new HashMap<String, Object>();
		if (attributes != null) {
			String contentText = "contents";
			if (existsFreeColumns) {
				// free_columns配下の項目とする
				contentText += "[free_columns]";
			}
			// Keys are copied into an array before iterating. For key "color" with
			// existsFreeColumns true the entry becomes contents[free_columns][color], and with
			// false contents[color]. Values are copied as objects, so null values remain until
			// getRemoveNullParams.
			String[] keys = new String[attributes.size()];
			attributes.keySet().toArray(keys);
			for (String key : keys) {
				attributesParams.put(contentText + "[" + key + "]", attributes.get(key));
			}
		}
		return attributesParams;
	}

	/**
	 * userオブジェクトより必要なuserパラメータを取得します。
	 *
	 * @param user
	 *            userオブジェクト（引数）
	 * @param existsFreeColumns
	 *            free_columns配下の項目として設定する場合は、true
	 * @return
	 */
	protected Map<String, Object> getUserParams(User user, boolean existsFreeColumns) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (user != null) {
			String contentText = "contents";
			if (existsFreeColumns) {
				// free_columns配下の項目とする
				contentText += "[free_columns]";
			}
			// Both call sites in this class pass true, so these keys end up under
			// contents[free_columns]. Fields left null become null entries, which
			// getRemoveNullParams later drops.
			params.put(contentText + "[user_id]", user.getUserId());
			params.put(contentText + "[user_name]", user.getUserName());
			params.put(contentText + "[user_last_name]", user.getUserLastName());
			params.put(contentText + "[user_first_name]", user.getUserFirstName());
			params.put(contentText + "[user_furigana]", user.getUserFurigana());
			params.put(contentText + "[user_last_furigana]", user.getUserLastFurigana());
			params.put(contentText + "[user_first_furigana]", user.getUserFirstFurigana());
			params.put(contentText + "[user_roman_name]", user.getUserRomanName());
			params.put(contentText + "[user_roman_last_name]", user.getUserRomanLastName());
			params.put(contentText + "[user_roman_first_name]", user.getUserRomanFirstName());
			params.put(contentText + "[sex_cd]", user.getSexCd());
			// Dates in this map are formatted with CalendarUtil.getDateText, unlike the
			// second-precision text editUser builds with getSecondText.
			params.put(contentText + "[birth_day]", CalendarUtil.getDateText(user.getBirthDay()));
			params.put(contentText + "[zip_cd]", user.getZipCd());
			params.put(contentText + "[state_cd]", user.getStateCd());
			params.put(contentText + "[address_1]", user.getAddress1());
			params.put(contentText + "[address_2]", user.getAddress2());
			params.put(contentText + "[address_3]", user.getAddress3());
			params.put(contentText + "[tel_no_1]", user.getTelNo1());
			params.put(contentText + "[tel_no_2]", user.getTelNo2());
			params.put(contentText + "[mail_address_1]", user.getMailAddress1());
			params.put(contentText + "[mail_address_2]", user.getMailAddress2());
			params.put(contentText + "[nick_name]", user.getNickName());
			params.put(contentText + "[activity_area_cd]", user.getActivityAreaCd());
			params.put(contentText + "[user_logo_url]", user.getUserLogoUrl());
			params.put(contentText + "[user_image_url]", user.getUserImageUrl());
			params.put(contentText + "[user_no]", user.getUserNo());
			params.put(contentText + "[user_type_cd]", user.getUserTypeCd());
			params.put(contentText + "[join_dte]", CalendarUtil.getDateText(user.getJoinDte()));
			params.put(contentText + "[guardian_name]", user.getGuardianName());
			params.put(contentText + "[remarks]", user.getRemarks());
			params.put(contentText + "[update_date]", CalendarUtil.getDateText(user.getUpdateDate()));
			params.put(contentText + "[business_class_cd]", user.getBusinessClassCd());
			// String.valueOf turns a null point or token into the text "null", which
			// getRemoveNullParams then removes, so a user without a point sends no point key.
			params.put(contentText + "[point]", String.valueOf(user.getPoint()));
			params.put(contentText + "[user_access_token]", String.valueOf(user.getUserAccessToken()));
			params.put(contentText + "[user_refresh_token]", String.valueOf(user.getUserRefreshToken()));
		}
		return params;
	}

	/**
	 * ContactHistoryオブジェクトより必要なパラメータを取得します。
	 *
	 * @param history
	 *            ContactHistoryオブジェクト（引数）
	 * @param existsFreeColumns
	 *            free_columns配下の項目として設定する場合は、true
	 * @return
	 */
	protected Map<String, Object> getContactParams(ContactHistory history, boolean existsFreeColumns) {
		// Mirrors getUserParams for ContactHistory. Each fixed contact column becomes a bracketed
		// key; rssi and quantity are converted through StringUtil.parseString, and the rest are
		// copied as the getters return them.
		Map<String, Object> params = new HashMap<String, Object>();
		if (history != null) {
			String contentText = "contents";
			if (existsFreeColumns) {
				// free_columns配下の項目とする
				contentText += "[free_columns]";
			}
			// コンタクト項目No
			params.put(contentText + "[contact_item_no]", history.getContactItemNo());
			// コンタクト項目名
			params.put(contentText + "[contact_item_name]", history.getContactItemName());
			// エントリーNo
			params.put(contentText + "[entry_no]", history.getEntryNo());
			// ステータスコード
			params.put(contentText + "[status_cd]", history.getStatusCd());
			// 場所コード
			params.put(contentText + "[place_cd]", history.getPlaceCd());
			// 備考
			params.put(contentText + "[remarks]", history.getRemarks());
			// 預り番号
			params.put(contentText + "[deposit_no]", history.getDepositNo());
			// ビーコンID
			params.put(contentText + "[beacon_id]", history.getBeaconId());
			// ビーコン - スポットコード
			params.put(contentText + "[beacon_spot_cd]", history.getBeaconSpotCd());
			// RSSI
			params.put(contentText + "[rssi]", StringUtil.parseString(history.getRssi()));
			// クーポンコード
			params.put(contentText + "[coupon_cd]", history.getCouponCd());
			// 数量
			params.put(contentText + "[quantity]", StringUtil.parseString(history.getQuantity()));
			// スタンプラリーコード
			params.put(contentText + "[stamp_rally_cd]", history.getStampRallyCd());
			// スタンプラリースポットコード
			params.put(contentText + "[stamp_rally_spot_cd]", history.getStampRallySpotCd());

			// フリーエントリー項目
			params.put(contentText + "[free_entry01]", history.getFreeEntry01());
			// The ten free entry columns map one to one, free_entry01 through free_entry10, each
			// under the same prefix as the fixed columns.
			params.put(contentText + "[free_entry02]", history.getFreeEntry02());
			params.put(contentText + "[free_entry03]", history.getFreeEntry03());
			params.put(contentText + "[free_entry04]", history.getFreeEntry04());
			params.put(contentText + "[free_entry05]", history.getFreeEntry05());
			params.put(contentText + "[free_entry06]", history.getFreeEntry06());
			params.put(contentText + "[free_entry07]", history.getFreeEntry07());
			params.put(contentText + "[free_entry08]", history.getFreeEntry08());
			params.put(contentText + "[free_entry09]", history.getFreeEntry09());
			params.put(contentText + "[free_entry10]", history.getFreeEntry10());
		}
		return params;
	}
}
