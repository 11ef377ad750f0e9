/*
 * Turns one JSON response into a single User. getInstanceList finds user_info under contents and
 * copies each of 37 known keys into a typed field through the inherited removeKeyFromJSON. The
 * three date keys go through CalendarUtil.getCalendar and the point key through
 * StringUtil.parseInteger, and then the same JSON object is handed to the inherited
 * setAttributesByJSON and removeUnnecessaryItemsFromAttributes. initFixationItems and
 * initUnnecessaryItems fill the inherited fixationItems and unnecessaryItems lists: the first
 * holds exactly the keys read into fields, and the second holds other key names. The getters and
 * setters only read and write the fields, with no checks or conversion.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザ情報を保持するModelクラス<br>
 */
public class User extends AttributesModel {
	/**
	 * 活動地域コード
	 */
	public static final String ACTIVITY_AREA_CD_KEY = "activity_area_cd";

	/**
	 * 住所
	 */
	public static final String ADDRESS_1_KEY = "address_1";

	/**
	 * 住所
	 */
	public static final String ADDRESS_2_KEY = "address_2";

	/**
	 * 住所
	 */
	public static final String ADDRESS_3_KEY = "address_3";

	/**
	 * 誕生日
	 */
	public static final String BIRTH_DAY_KEY = "birth_day";

	/**
	 * 業種コード
	 */
	public static final String BUSINESS_CLASS_CD_KEY = "business_class_cd";

	/**
	 * 父母氏名
	 */
	public static final String GUARDIAN_NAME_KEY = "guardian_name";

	/**
	 * 加入年月日
	 */
	public static final String JOIN_DTE_KEY = "join_dte";

	/**
	 * PCメールアドレス
	 */
	public static final String MAIL_ADDRESS_1_KEY = "mail_address_1";

	/**
	 * 携帯メールアドレス
	 */
	public static final String MAIL_ADDRESS_2_KEY = "mail_address_2";

	/**
	 * ニックネーム
	 */
	public static final String NICK_NAME_KEY = "nick_name";

	/**
	 * ポイント
	 */
	public static final String POINT_KEY = "point";

	/**
	 * 備考
	 */
	public static final String REMARKS_KEY = "remarks";

	/**
	 * 性別コード
	 */
	public static final String SEX_CD_KEY = "sex_cd";

	/**
	 * 都道府県コード<br>
	 */
	public static final String STATE_CD_KEY = "state_cd";

	/**
	 * 電話番号
	 */
	public static final String TEL_NO_1_KEY = "tel_no_1";

	/**
	 * 電話番号
	 */
	public static final String TEL_NO_2_KEY = "tel_no_2";

	/**
	 * 更新日
	 */
	public static final String UPDATE_DATE_KEY = "update_date";

	/**
	 * アクセストークン
	 */
	public static final String USER_ACCESS_TOKEN = "user_access_token";

	/**
	 * リフレッシュトークン
	 */
	public static final String USER_REFRESH_TOKEN = "user_refresh_token";

	/**
	 * ユーザカナ氏名
	 */
	public static final String USER_FIRST_FURIGANA_KEY = "user_first_furigana";

	/**
	 * ユーザ漢字氏名
	 */
	public static final String USER_FIRST_NAME_KEY = "user_first_name";

	/**
	 * ユーザカナ氏名
	 */
	public static final String USER_FURIGANA_KEY = "user_furigana";

	/**
	 * ユーザID
	 */
	public static final String USER_ID_KEY = "user_id";

	/**
	 * ユーザ顔写真画像URL
	 */
	public static final String USER_IMAGE_URL_KEY = "user_image_url";

	/**
	 * ユーザ顔写真画像URL<br>
	 * ユーザ顔写真画像URL実態ファイル
	 */
	public static final String USER_IMAGE_URL_URL_KEY = "user_image_url_url";

	/** ユーザカナ氏名 */
	public static final String USER_LAST_FURIGANA_KEY = "user_last_furigana";

	/** ユーザ漢字氏名 */
	public static final String USER_LAST_NAME_KEY = "user_last_name";

	/**
	 * ロゴ画像URL
	 */
	public static final String USER_LOGO_URL_KEY = "user_logo_url";

	/**
	 * ロゴ画像URL<br>
	 * ロゴ画像URL実態ファイル
	 */
	public static final String USER_LOGO_URL_URL_KEY = "user_logo_url_url";

	/**
	 * 表示用氏名
	 */
	public static final String USER_NAME_KEY = "user_name";

	/**
	 * ユーザ番号
	 */
	public static final String USER_NO_KEY = "user_no";

	/**
	 * ローマ字氏名
	 */
	public static final String USER_ROMAN_FIRST_NAME_KEY = "user_roman_first_name";

	/**
	 * ローマ字氏名
	 */
	public static final String USER_ROMAN_LAST_NAME_KEY = "user_roman_last_name";

	/**
	 * ローマ字氏名
	 */
	public static final String USER_ROMAN_NAME_KEY = "user_roman_name";

	/**
	 * ユーザタイプコード
	 */
	public static final String USER_TYPE_CD_KEY = "user_type_cd";

	/**
	 * 郵便番号
	 */
	public static final String ZIP_CD_KEY = "zip_cd";

	/**
	 * 活動地域コード
	 */
	private String activity_area_cd;

	/**
	 * 住所
	 */
	private String address_1;

	/**
	 * 住所
	 */
	private String address_2;

	/**
	 * 住所
	 */
	private String address_3;

	/**
	 * 誕生日
	 */
	private Calendar birth_day;

	/**
	 * 業種コード
	 */
	private String business_class_cd;

	/**
	 * 父母氏名
	 */
	private String guardian_name;

	/**
	 * 加入年月日
	 */
	private Calendar join_dte;

	/**
	 * PCメールアドレス
	 */
	private String mail_address_1;

	/**
	 * 携帯メールアドレス
	 */
	private String mail_address_2;

	/**
	 * ニックネーム
	 */
	private String nick_name;

	/**
	 * ポイント
	 */
	private Integer point;

	/**
	 * 備考
	 */
	private String remarks;

	/**
	 * 性別コード
	 */
	private String sex_cd;

	/**
	 * 都道府県コード
	 */
	private String state_cd;

	/**
	 * 電話番号
	 */
	private String tel_no_1;

	/**
	 * 電話番号
	 */
	private String tel_no_2;

	/**
	 * 更新日
	 */
	private Calendar update_date;

	/**
	 * アクセストークン
	 */
	private String user_access_token;

	/**
	 * ユーザカナ氏名
	 */
	private String user_first_furigana;

	/**
	 * ユーザ漢字氏名
	 */
	private String user_first_name;

	/**
	 * ユーザカナ氏名
	 */
	private String user_furigana;

	/**
	 * ユーザID
	 */
	private String user_id;

	/**
	 * ユーザ顔写真画像URL
	 */
	private String user_image_url;

	/**
	 * ユーザ顔写真画像URL<br>
	 * ユーザ顔写真画像URL実態ファイル
	 */
	private String user_image_url_url;

	/** ユーザカナ氏名 */
	private String user_last_furigana;

	/** ユーザ漢字氏名 */
	private String user_last_name;

	/**
	 * ロゴ画像URL
	 */
	private String user_logo_url;

	/**
	 * ロゴ画像URL<br>
	 * ロゴ画像URL実態ファイル
	 */
	private String user_logo_url_url;

	/**
	 * 表示用氏名
	 */
	private String user_name;

	/**
	 * ユーザ番号
	 */
	private String user_no;

	/**
	 * リフレッシュトークン
	 */
	private String user_refresh_token;

	/**
	 * ローマ字氏名
	 */
	private String user_roman_first_name;

	/**
	 * ローマ字氏名
	 */
	private String user_roman_last_name;

	/**
	 * ローマ字氏名
	 */
	private String user_roman_name;

	/**
	 * ユーザタイプコード
	 */
	private String user_type_cd;

	/**
	 * 郵便番号
	 */
	private String zip_cd;

	/**
	 * Builds a list of at most one User from the raw response text. Invalid JSON, or a contents
	 * entry that is missing or not an object, raises JSONException, which becomes
	 * RKZResponseStatus 5011. A user_info that is absent, JSON null or an empty array gives an
	 * empty list instead of an error. Results go into a fresh User, not this one, so the instance
	 * the method is called on keeps its own field values. All 37 fixed reads finish before
	 * setAttributesByJSON runs on the same userInfoJson.
	 */
	@Override
	public List<BaseData> getInstanceList(String ipJsonString)
			throws RKZResponseStatus {
		// Every org.json lookup below is inside this block, so a JSONException from any of them
		// ends as the same 5011 status.
		try {
			// Fields are assigned directly rather than through setters; the private fields of this
			// other instance are reachable because the code is inside User itself.
			User user = new User();
			// getJSONObject throws if contents is missing or is not an object; for example,
			// {"contents":[]} ends in the 5011 error.
			JSONObject contents = new JSONObject(ipJsonString)
					.getJSONObject("contents");
			// optJSONObject returns null instead of throwing when user_info is missing or is not
			// an object, so the array form can be tried next.
			JSONObject userInfoJson = contents.optJSONObject("user_info");
			if (userInfoJson == null) {
				// Reached only when user_info is not an object; optJSONArray again returns null
				// rather than throwing if it is not an array either.
				JSONArray jsonArray = contents.optJSONArray("user_info");
				// user_info missing, JSON null or a plain value such as a string: an empty list,
				// with no error raised.
				if (jsonArray == null) {
					return new ArrayList<BaseData>();
				}
				// An empty array, as in "user_info": [], gives the same empty result as a missing
				// entry.
				if (jsonArray.length() == 0) {
					return new ArrayList<BaseData>();
				}
				// Only index 0 is used, so a two-element array still yields one User and the
				// second entry is never read.
				userInfoJson = (JSONObject) jsonArray.get(0);
			}

			// ユーザID
			user.user_id = removeKeyFromJSON(userInfoJson, USER_ID_KEY);
			// 表示用名
			user.user_name = removeKeyFromJSON(userInfoJson, USER_NAME_KEY);
			// ユーザ漢字氏名
			user.user_last_name = removeKeyFromJSON(userInfoJson,
					USER_LAST_NAME_KEY);
			// ユーザ漢字氏名
			user.user_first_name = removeKeyFromJSON(userInfoJson,
					USER_FIRST_NAME_KEY);
			// ユーザカナ氏名
			user.user_furigana = removeKeyFromJSON(userInfoJson,
					USER_FURIGANA_KEY);
			// ユーザカナ氏名
			user.user_last_furigana = removeKeyFromJSON(userInfoJson,
					USER_LAST_FURIGANA_KEY);
			// ユーザカナ氏名
			user.user_first_furigana = removeKeyFromJSON(userInfoJson,
					USER_FIRST_FURIGANA_KEY);
			// ローマ字氏名
			user.user_roman_name = removeKeyFromJSON(userInfoJson,
					USER_ROMAN_NAME_KEY);
			// ローマ字氏名
			user.user_roman_last_name = removeKeyFromJSON(userInfoJson,
					USER_ROMAN_LAST_NAME_KEY);
			// ローマ字氏名
			user.user_roman_first_name = removeKeyFromJSON(userInfoJson,
					USER_ROMAN_FIRST_NAME_KEY);
			// 性別コード
			user.sex_cd = removeKeyFromJSON(userInfoJson, SEX_CD_KEY);
			// 誕生日
			user.birth_day = CalendarUtil.getCalendar(removeKeyFromJSON(
					userInfoJson, BIRTH_DAY_KEY));
			// 郵便番号
			user.zip_cd = removeKeyFromJSON(userInfoJson, ZIP_CD_KEY);
			// 都道府県コード
			user.state_cd = removeKeyFromJSON(userInfoJson, STATE_CD_KEY);
			// 住所
			user.address_1 = removeKeyFromJSON(userInfoJson, ADDRESS_1_KEY);
			// 住所
			user.address_2 = removeKeyFromJSON(userInfoJson, ADDRESS_2_KEY);
			// 住所
			user.address_3 = removeKeyFromJSON(userInfoJson, ADDRESS_3_KEY);
			// 電話番号
			user.tel_no_1 = removeKeyFromJSON(userInfoJson, TEL_NO_1_KEY);
			// 電話番号
			user.tel_no_2 = removeKeyFromJSON(userInfoJson, TEL_NO_2_KEY);
			// PCメールアドレス
			user.mail_address_1 = removeKeyFromJSON(userInfoJson,
					MAIL_ADDRESS_1_KEY);
			// 携帯メールアドレス
			user.mail_address_2 = removeKeyFromJSON(userInfoJson,
					MAIL_ADDRESS_2_KEY);
			// ニックネーム
			user.nick_name = removeKeyFromJSON(userInfoJson, NICK_NAME_KEY);
			// 活動地域コード
			user.activity_area_cd = removeKeyFromJSON(userInfoJson,
					ACTIVITY_AREA_CD_KEY);
			// ロゴ画像URL
			user.user_logo_url = removeKeyFromJSON(userInfoJson,
					USER_LOGO_URL_KEY);
			// ロゴ画像URL実態ファイル
			user.user_logo_url_url = removeKeyFromJSON(userInfoJson,
					USER_LOGO_URL_URL_KEY);
			// ユーザ顔写真画像URL
			user.user_image_url = removeKeyFromJSON(userInfoJson,
					USER_IMAGE_URL_KEY);
			// ユーザ顔写真画像URL実態ファイル
			user.user_image_url_url = removeKeyFromJSON(userInfoJson,
					USER_IMAGE_URL_URL_KEY);
			// ユーザ番号
			user.user_no = removeKeyFromJSON(userInfoJson, USER_NO_KEY);
			// ユーザタイプコード
			user.user_type_cd = removeKeyFromJSON(userInfoJson, USER_TYPE_CD_KEY);
			// 加入年月日
			user.join_dte = CalendarUtil.getCalendar(removeKeyFromJSON(
					userInfoJson, JOIN_DTE_KEY));
			// 父母氏名
			user.guardian_name = removeKeyFromJSON(userInfoJson,
					GUARDIAN_NAME_KEY);
			// 備考
			user.remarks = removeKeyFromJSON(userInfoJson, REMARKS_KEY);
			// 更新日
			user.update_date = CalendarUtil.getCalendar(removeKeyFromJSON(
					userInfoJson, UPDATE_DATE_KEY));
			// 業種コード
			user.business_class_cd = removeKeyFromJSON(userInfoJson,
					BUSINESS_CLASS_CD_KEY);
			// ポイント
			user.point = StringUtil.parseInteger(removeKeyFromJSON(userInfoJson,
					POINT_KEY));
			// アクセストークン
			user.user_access_token = removeKeyFromJSON(userInfoJson,
					USER_ACCESS_TOKEN);
			// リフレッシュトークン
			user.user_refresh_token = removeKeyFromJSON(userInfoJson,
					USER_REFRESH_TOKEN);
			// 固定項目以外を格納
			user.setAttributesByJSON(userInfoJson);
			// 不要項目を除去
			user.removeUnnecessaryItemsFromAttributes();

			// A new list is built on each call and always holds exactly this one User; the
			// empty-list returns above are the only other outcomes that are not exceptions.
			List<BaseData> list = new ArrayList<BaseData>();
			list.add(user);
			// Callers expecting one user can take element 0 only after checking that the list is
			// not empty, because of the early returns.
			return list;
		} catch (JSONException e) {
			// Every JSON failure, whichever key or step caused it, reaches the caller as the same
			// code 5011 with this fixed message.
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}

	/**
	 * Replaces fixationItems with the 37 keys that getInstanceList copies into fields, in the same
	 * order as they are read there. When a fixed field is added or removed, its key has to change
	 * both here and in getInstanceList to keep the two lists in step.
	 */
	@Override
	protected void initFixationItems() {
		// A new list is assigned instead of adding to the old one, so calling this method again
		// does not produce duplicate keys.
		fixationItems = new ArrayList<String>();

		// ユーザID
		fixationItems.add(USER_ID_KEY);
		// 表示用名
		fixationItems.add(USER_NAME_KEY);
		// ユーザ漢字氏名
		fixationItems.add(USER_LAST_NAME_KEY);
		// ユーザ漢字氏名
		fixationItems.add(USER_FIRST_NAME_KEY);
		// ユーザカナ氏名
		fixationItems.add(USER_FURIGANA_KEY);
		// ユーザカナ氏名
		fixationItems.add(USER_LAST_FURIGANA_KEY);
		// ユーザカナ氏名
		fixationItems.add(USER_FIRST_FURIGANA_KEY);
		// ローマ字氏名
		fixationItems.add(USER_ROMAN_NAME_KEY);
		// ローマ字氏名
		fixationItems.add(USER_ROMAN_LAST_NAME_KEY);
		// ローマ字氏名
		fixationItems.add(USER_ROMAN_FIRST_NAME_KEY);
		// 性別コード
		fixationItems.add(SEX_CD_KEY);
		// 誕生日
		fixationItems.add(BIRTH_DAY_KEY);
		// 郵便番号
		fixationItems.add(ZIP_CD_KEY);
		// 都道府県コード
		fixationItems.add(STATE_CD_KEY);
		// 住所
		fixationItems.add(ADDRESS_1_KEY);
		// 住所
		fixationItems.add(ADDRESS_2_KEY);
		// 住所
		fixationItems.add(ADDRESS_3_KEY);
		// 電話番号
		fixationItems.add(TEL_NO_1_KEY);
		// 電話番号
		fixationItems.add(TEL_NO_2_KEY);
		// PCメールアドレス
		fixationItems.add(MAIL_ADDRESS_1_KEY);
		// 携帯メールアドレス
		fixationItems.add(MAIL_ADDRESS_2_KEY);
		// ニックネーム
		fixationItems.add(NICK_NAME_KEY);
		// 活動地域コード
		fixationItems.add(ACTIVITY_AREA_CD_KEY);
		// ロゴ画像URL
		fixationItems.add(USER_LOGO_URL_KEY);
		// ロゴ画像URL実態ファイル
		fixationItems.add(USER_LOGO_URL_URL_KEY);
		// ユーザ顔写真画像URL
		fixationItems.add(USER_IMAGE_URL_KEY);
		// ユーザ顔写真画像URL実態ファイル
		fixationItems.add(USER_IMAGE_URL_URL_KEY);
		// ユーザ番号
		fixationItems.add(USER_NO_KEY);
		// ユーザタイプコード
		fixationItems.add(USER_TYPE_CD_KEY);
		// 加入年月日
		fixationItems.add(JOIN_DTE_KEY);
		// 父母氏名
		fixationItems.add(GUARDIAN_NAME_KEY);
		// 備考
		fixationItems.add(REMARKS_KEY);
		// 更新日
		fixationItems.add(UPDATE_DATE_KEY);
		// 業種コード
		fixationItems.add(BUSINESS_CLASS_CD_KEY);
		// ポイント
		fixationItems.add(POINT_KEY);
		// アクセストークン
		fixationItems.add(USER_ACCESS_TOKEN);
		// リフレッシュトークン
		fixationItems.add(USER_REFRESH_TOKEN);

	}

	/**
	 * Replaces unnecessaryItems with 31 key names, none of which is also in fixationItems, so no
	 * key is both a fixed field and an unnecessary item.
	 */
	@Override
	protected void initUnnecessaryItems() {
		// A fresh list on each call, like fixationItems, so repeated initialisation never stacks
		// up entries.
		unnecessaryItems = new ArrayList<String>();
		// ログインID
		unnecessaryItems.add("login_id");

		// パスワード有効期限
		unnecessaryItems.add("password_limit");

		// ワンタイムパスワード登録済みフラグ
		unnecessaryItems.add("onetime_pass_flg");
		// ワンタイムパスワード
		unnecessaryItems.add("onetime_password");
		// ワンタイムパスワード有効期限
		unnecessaryItems.add("onetime_pass_limit");
		// 新連絡先
		unnecessaryItems.add("new_contact_no");
		// googleユーザID
		unnecessaryItems.add("google_user_id");
		// yahooユーザID
		unnecessaryItems.add("yahoo_user_id");
		// facebookID
		unnecessaryItems.add("facebook_id");
		// twitterID
		unnecessaryItems.add("twitter_id");
		// メール認証フラグ
		unnecessaryItems.add("mail_check_flg");
		// ユーザ大分類コード
		unnecessaryItems.add("user_high_class_cd");
		// ユーザ中分類コード
		unnecessaryItems.add("user_middle_class_cd");
		// フォロー公開/非公開フラグ
		unnecessaryItems.add("close_follow_flg");
		// メール公開/非公開フラグ
		unnecessaryItems.add("close_mail_flg");
		// 投稿公開/非公開フラグ
		unnecessaryItems.add("close_post_flg");
		// 電話公開/非公開フラグ
		unnecessaryItems.add("close_tel_flg");
		// 利用期限
		unnecessaryItems.add("user_limit");
		// ユーザ番号期限なしフラグ
		unnecessaryItems.add("user_no_limit_flg");
		// 脱会フラグ
		unnecessaryItems.add("leave_flg");
		// 脱会日
		unnecessaryItems.add("leave_dte");
		// ロックフラグ
		unnecessaryItems.add("lock_flg");
		// ロック日時
		unnecessaryItems.add("lock_dte");
		// 最終ログイン日
		unnecessaryItems.add("last_login_dte");
		// 会員ステータス
		unnecessaryItems.add("user_status_cd");
		// スマートフォンSBコード
		unnecessaryItems.add("smartphonesb_cd");
		// Pushデバイストークン
		unnecessaryItems.add("push_device_token");
		// 個別グループコード
		unnecessaryItems.add("individual_group_cd");
		// 解散フラグ
		unnecessaryItems.add("dissolution_flg");
		// 解散日
		unnecessaryItems.add("dissolution_dte");
		// ユーザパスワード
		unnecessaryItems.add("user_password");
	}

	/**
	 * @return activity_area_cd
	 */
	public String getActivityAreaCd() {
		// On a User built by getInstanceList, this is the text read for activity_area_cd; on any
		// other instance, it is null until the setter runs.
		return activity_area_cd;
	}

	/**
	 * 住所を取得する<br>
	 * 
	 * @return address_1
	 */
	public String getAddress1() {
		// The three address parts are separate keys read independently; nothing here joins them.
		return address_1;
	}

	/**
	 * 住所を取得する<br>
	 * 
	 * @return address_2
	 */
	public String getAddress2() {
		return address_2;
	}

	/**
	 * 住所を取得する<br>
	 * 
	 * @return address_3
	 */
	public String getAddress3() {
		return address_3;
	}

	/**
	 * 誕生日を取得する<br>
	 * 
	 * @return birth_day
	 */
	public Calendar getBirthDay() {
		// Calendar made by CalendarUtil.getCalendar from the birth_day text. The field object
		// itself is returned, so a caller that changes it also changes this User.
		return birth_day;
	}

	/**
	 * @return business_class_cd
	 */
	public String getBusinessClassCd() {
		// Read from business_class_cd as text; codes are kept as strings and never parsed.
		return business_class_cd;
	}

	/**
	 * 父母氏名を取得する<br>
	 * 
	 * @return guardian_name
	 */
	public String getGuardianName() {
		return guardian_name;
	}

	/**
	 * 加入年月日を取得する<br>
	 * 
	 * @return join_dte
	 */
	public Calendar getJoinDte() {
		// Calendar from the join_dte key; as with getBirthDay, the stored object itself is handed
		// out.
		return join_dte;
	}

	/**
	 * PCメールアドレスを取得する<br>
	 * 
	 * @return mail_address_1
	 */
	public String getMailAddress1() {
		// Read from mail_address_1; mail_address_2 is a separate key and field.
		return mail_address_1;
	}

	/**
	 * 携帯メールアドレスを取得する<br>
	 * 
	 * @return mail_address_2
	 */
	public String getMailAddress2() {
		return mail_address_2;
	}

	/**
	 * ニックネームを取得する<br>
	 * 
	 * @return nick_name
	 */
	public String getNickName() {
		// null on a User whose data came only through the setters, unless setNickName was called.
		return nick_name;
	}

	/**
	 * ポイントを取得する<br>
	 * 
	 * @return point
	 */
	public Integer getPoint() {
		// Integer rather than int, so callers must allow for null before unboxing to avoid a
		// NullPointerException.
		return point;
	}

	/**
	 * 備考を取得する<br>
	 * 
	 * @return remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * 性別コードを取得する<br>
	 * 
	 * @return sex_cd
	 */
	public String getSexCd() {
		// Stored exactly as received under sex_cd, with no mapping to other values.
		return sex_cd;
	}

	/**
	 * 都道府県コードを取得する<br>
	 * 
	 * @return state_cd
	 */
	public String getStateCd() {
		// Text from state_cd, kept separate from zip_cd and the address fields.
		return state_cd;
	}

	/**
	 * 電話番号1を取得する<br>
	 * 
	 * @return tel_no_1
	 */
	public String getTelNo1() {
		// tel_no_1 and tel_no_2 are distinct keys; neither falls back to the other.
		return tel_no_1;
	}

	/**
	 * 電話番号2を取得する<br>
	 * 
	 * @return tel_no_2
	 */
	public String getTelNo2() {
		return tel_no_2;
	}

	/**
	 * 更新日を取得する<br>
	 * 
	 * @return update_date
	 */
	public Calendar getUpdateDate() {
		// Calendar parsed from update_date; the same object is returned, not a copy.
		return update_date;
	}

	/**
	 * アクセストークンを取得する<br>
	 */
	public String getUserAccessToken() {
		// Filled from the user_access_token key, which is also in fixationItems.
		return user_access_token;
	}

	/**
	 * ユーザカナ氏名を取得する<br>
	 * 
	 * @return user_first_furigana
	 */
	public String getUserFirstFurigana() {
		// First-name reading, kept apart from user_furigana, which has its own key.
		return user_first_furigana;
	}

	/**
	 * ユーザ漢字氏名を取得する<br>
	 * 
	 * @return user_first_name
	 */
	public String getUserFirstName() {
		return user_first_name;
	}

	/**
	 * ユーザカナ氏名を取得する<br>
	 * 
	 * @return user_furigana
	 */
	public String getUserFurigana() {
		// Its own key, user_furigana; it is not built from the last and first furigana fields.
		return user_furigana;
	}

	/**
	 * ユーザIDを取得する<br>
	 * 
	 * @return user_id
	 */
	public String getUserId() {
		// Text under user_id, the first key getInstanceList reads.
		return user_id;
	}

	/**
	 * ユーザ顔写真画像URLを取得する<br>
	 * 
	 * @return user_image_url
	 */
	public String getUserImageUrl() {
		// Read from user_image_url, which is distinct from the user_image_url_url key behind
		// getUserImageUrlUrl.
		return user_image_url;
	}

	/**
	 * ユーザ顔写真画像URL実態ファイルを取得する<br>
	 * 
	 * @return user_image_url_url
	 */
	public String getUserImageUrlUrl() {
		// Separate key user_image_url_url; it is not derived from getUserImageUrl.
		return user_image_url_url;
	}

	/**
	 * ユーザカナ氏名を取得する<br>
	 * 
	 * @return user_last_furigana
	 */
	public String getUserLastFurigana() {
		return user_last_furigana;
	}

	/**
	 * ユーザ漢字氏名を取得する<br>
	 * 
	 * @return user_last_name
	 */
	public String getUserLastName() {
		// Last-name field from user_last_name, independent of user_name.
		return user_last_name;
	}

	/**
	 * ロゴ画像URLを取得する<br>
	 * 
	 * @return user_logo_url
	 */
	public String getUserLogoUrl() {
		// Read from user_logo_url, separate from user_logo_url_url.
		return user_logo_url;
	}

	/**
	 * ロゴ画像URL実態ファイルを取得する<br>
	 * 
	 * @return user_logo_url_url
	 */
	public String getUserLogoUrlUrl() {
		// The second logo key, user_logo_url_url, read on its own.
		return user_logo_url_url;
	}

	/**
	 * 表示用氏名を取得する<br>
	 * 
	 * @return user_name
	 */
	public String getUserName() {
		// Comes straight from user_name; it is not assembled from the last and first names.
		return user_name;
	}

	/**
	 * ユーザ番号を取得する<br>
	 * 
	 * @return user_no
	 */
	public String getUserNo() {
		// user_no text; also read by UserInfo from its own response.
		return user_no;
	}

	/**
	 * リフレッシュトークンを取得する<br>
	 */
	public String getUserRefreshToken() {
		// Filled from user_refresh_token, the last fixed key read.
		return user_refresh_token;
	}

	/**
	 * ローマ字氏名を取得する<br>
	 * 
	 * @return user_roman_first_name
	 */
	public String getUserRomanFirstName() {
		return user_roman_first_name;
	}

	/**
	 * ローマ字氏名を取得する<br>
	 * 
	 * @return user_roman_last_name
	 */
	public String getUserRomanLastName() {
		return user_roman_last_name;
	}

	/**
	 * ローマ字氏名を取得する<br>
	 * 
	 * @return user_roman_name
	 */
	public String getUserRomanName() {
		// Own key user_roman_name; it is not combined from the roman last and first names.
		return user_roman_name;
	}

	/**
	 * ユーザタイプコードを取得する<br>
	 * 
	 * @return user_type_cd
	 */
	public String getUserTypeCd() {
		return user_type_cd;
	}

	/**
	 * 郵便番号を取得する<br>
	 * 
	 * @return zip_cd
	 */
	public String getZipCd() {
		// Text from zip_cd, with no format check.
		return zip_cd;
	}

	/**
	 * activity_area_cdを設定する<br>
	 * 
	 * @param activity_area_cd
	 *            活動地域コード
	 */
	public void setActivityAreaCd(String activity_area_cd) {
		// Stores the value as given, null included; no code check is made.
		this.activity_area_cd = activity_area_cd;
	}

	/**
	 * 住所を設定する<br>
	 * 
	 * @param address_1
	 *            住所
	 */
	public void setAddress1(String address_1) {
		this.address_1 = address_1;
	}

	/**
	 * 住所を設定する<br>
	 * 
	 * @param address_2
	 *            住所
	 */
	public void setAddress2(String address_2) {
		this.address_2 = address_2;
	}

	/**
	 * 住所を設定する<br>
	 * 
	 * @param address_3
	 *            住所
	 */
	public void setAddress3(String address_3) {
		this.address_3 = address_3;
	}

	/**
	 * 誕生日を設定する<br>
	 * 
	 * @param birth_day
	 *            誕生日
	 */
	public void setBirthDay(Calendar birth_day) {
		// Keeps the caller's Calendar object itself, so later changes to that object show up in
		// getBirthDay.
		this.birth_day = birth_day;
	}

	/**
	 * business_class_cdを設定する<br>
	 * 
	 * @param business_class_cd
	 *            業種コード
	 */
	public void setBusinessClassCd(String business_class_cd) {
		this.business_class_cd = business_class_cd;
	}

	/**
	 * 父母氏名を設定する<br>
	 * 
	 * @param guardian_name
	 *            父母氏名
	 */
	public void setGuardianName(String guardian_name) {
		this.guardian_name = guardian_name;
	}

	/**
	 * 加入年月日を設定する<br>
	 * 
	 * @param join_dte
	 *            加入年月日
	 */
	public void setJoinDte(Calendar join_dte) {
		// The Calendar is stored by reference, as in setBirthDay.
		this.join_dte = join_dte;
	}

	/**
	 * PCメールアドレスを設定する<br>
	 * 
	 * @param mail_address_1
	 *            PCメールアドレス
	 */
	public void setMailAddress1(String mail_address_1) {
		this.mail_address_1 = mail_address_1;
	}

	/**
	 * 携帯メールアドレスを設定する<br>
	 * 
	 * @param mail_address_2
	 *            携帯メールアドレス
	 */
	public void setMailAddress2(String mail_address_2) {
		this.mail_address_2 = mail_address_2;
	}

	/**
	 * ニックネームを設定する<br>
	 * 
	 * @param nick_name
	 *            ニックネーム
	 */
	public void setNickName(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * @param point
	 *            ポイント
	 */
	public void setPoint(Integer point) {
		// Accepts null because the field is Integer; getPoint then returns null.
		this.point = point;
	}

	/**
	 * 備考を設定する<br>
	 * 
	 * @param remarks
	 *            備考
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * 性別コードを設定する<br>
	 * 
	 * @param sex_cd
	 *            性別コード
	 */
	public void setSexCd(String sex_cd) {
		this.sex_cd = sex_cd;
	}

	/**
	 * 都道府県コードを設定する<br>
	 * 
	 * @param state_cd
	 *            都道府県コード
	 */
	public void setStateCd(String state_cd) {
		this.state_cd = state_cd;
	}

	/**
	 * 電話番号1を設定する<br>
	 * 
	 * @param tel_no_1
	 *            電話番号1
	 */
	public void setTelNo1(String tel_no_1) {
		this.tel_no_1 = tel_no_1;
	}

	/**
	 * 電話番号2を設定する<br>
	 * 
	 * @param tel_no_2
	 *            電話番号2
	 */
	public void setTelNo2(String tel_no_2) {
		this.tel_no_2 = tel_no_2;
	}

	/**
	 * 更新日を設定する<br>
	 * 
	 * @param update_date
	 *            更新日
	 */
	public void setUpdateDate(Calendar update_date) {
		// Keeps the given Calendar itself; no copy is made.
		this.update_date = update_date;
	}

	/**
	 * アクセストークンを設定する<br>
	 */
	public void setUserAccessToken(String user_access_token) {
		// Replaces the token on this object only; the JSON it came from is untouched.
		this.user_access_token = user_access_token;
	}

	/**
	 * ユーザカナ氏名を設定する<br>
	 * 
	 * @param user_first_furigana
	 *            ユーザカナ氏名
	 */
	public void setUserFirstFurigana(String user_first_furigana) {
		this.user_first_furigana = user_first_furigana;
	}

	/**
	 * ユーザ漢字氏名を設定する<br>
	 * 
	 * @param user_first_name
	 *            ユーザ漢字氏名
	 */
	public void setUserFirstName(String user_first_name) {
		this.user_first_name = user_first_name;
	}

	/**
	 * ユーザカナ氏名を設定する<br>
	 * 
	 * @param user_furigana
	 *            ユーザカナ氏名
	 */
	public void setUserFurigana(String user_furigana) {
		this.user_furigana = user_furigana;
	}

	/**
	 * user_idを設定する<br>
	 * 
	 * @param user_id
	 *            ユーザID
	 */
	public void setUserId(String user_id) {
		// Any string, including null or empty, is stored without checks.
		this.user_id = user_id;
	}

	/**
	 * ユーザ顔写真画像URLを設定する<br>
	 * 
	 * @param user_image_url
	 *            ユーザ顔写真画像URL
	 */
	public void setUserImageUrl(String user_image_url) {
		this.user_image_url = user_image_url;
	}

	/**
	 * ユーザ顔写真画像URL実態ファイルを設定する<br>
	 * 
	 * @param user_image_url_url
	 *            ユーザ顔写真画像URL実態ファイル
	 */
	public void setUserImageUrlUrl(String user_image_url_url) {
		this.user_image_url_url = user_image_url_url;
	}

	/**
	 * ユーザカナ氏名を設定する<br>
	 * 
	 * @param user_last_furigana
	 *            ユーザカナ氏名
	 */
	public void setUserLastFurigana(String user_last_furigana) {
		this.user_last_furigana = user_last_furigana;
	}

	/**
	 * ユーザ漢字氏名を設定する<br>
	 * 
	 * @param user_last_name
	 *            ユーザ漢字氏名
	 */
	public void setUserLastName(String user_last_name) {
		this.user_last_name = user_last_name;
	}

	/**
	 * ロゴ画像URLを設定する<br>
	 * 
	 * @param user_logo_url
	 *            ロゴ画像URL
	 */
	public void setUserLogoUrl(String user_logo_url) {
		this.user_logo_url = user_logo_url;
	}

	/**
	 * ロゴ画像URL実態ファイルを設定する<br>
	 * 
	 * @param user_logo_url_url
	 *            ロゴ画像URL実態ファイル
	 */
	public void setUserLogoUrlUrl(String user_logo_url_url) {
		this.user_logo_url_url = user_logo_url_url;
	}

	/**
	 * 表示用氏名を設定する<br>
	 * 
	 * @param user_name
	 *            表示用氏名
	 */
	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * ユーザ番号を設定する<br>
	 * 
	 * @param user_no
	 *            ユーザ番号
	 */
	public void setUserNo(String user_no) {
		this.user_no = user_no;
	}

	/**
	 * リフレッシュトークンを設定する<br>
	 */
	public void setUserRefreshToken(String user_refresh_token) {
		// Assigned as given, with no check against the access token.
		this.user_refresh_token = user_refresh_token;
	}

	/**
	 * ローマ字氏名を設定する<br>
	 * 
	 * @param user_roman_first_name
	 *            ローマ字氏名
	 */
	public void setUserRomanFirstName(String user_roman_first_name) {
		this.user_roman_first_name = user_roman_first_name;
	}

	/**
	 * ローマ字氏名を設定する<br>
	 * 
	 * @param user_roman_last_name
	 *            ローマ字氏名
	 */
	public void setUserRomanLastName(String user_roman_last_name) {
		this.user_roman_last_name = user_roman_last_name;
	}

	/**
	 * ローマ字氏名を設定する<br>
	 * 
	 * @param user_roman_name
	 *            ローマ字氏名
	 */
	public void setUserRomanName(String user_roman_name) {
		this.user_roman_name = user_roman_name;
	}

	/**
	 * ユーザタイプコードを設定する<br>
	 * 
	 * @param user_type_cd
	 *            ユーザタイプコード
	 */
	public void setUserTypeCd(String user_type_cd) {
		this.user_type_cd = user_type_cd;
	}

	/**
	 * 郵便番号を設定する<br>
	 * 
	 * @param zip_cd
	 *            郵便番号
	 */
	public void setZipCd(String zip_cd) {
		// Stored without format checks.
		this.zip_cd = zip_cd;
	}

}
