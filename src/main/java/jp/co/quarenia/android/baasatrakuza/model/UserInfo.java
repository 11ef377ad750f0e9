/*
 * Reads four strings from contents.user_info of a JSON response into a new UserInfo and returns it
 * as a one-element list; the getters and setters only read and write those four fields. Unlike
 * User, it requires user_info to be an object and stores no keys other than these four.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザ認証情報を保持するModelクラス<br>
 */
public class UserInfo extends BaseData {

	/**
	 * テナントID
	 */
	private String tenant_id;

	/**
	 * ユーザアクセストークン
	 */
	private String user_access_token;

	/**
	 * ユーザID
	 */
	private String user_id;

	/**
	 * ユーザ番号
	 */
	private String user_no;

	/**
	 * Any JSON failure, including a user_info that is missing, null or an array, becomes
	 * RKZResponseStatus 5011; this method never returns an empty list.
	 */
	@Override
	public List<BaseData> getInstanceList(String ipJsonString)
			throws RKZResponseStatus {
		try {
			UserInfo userInfo = new UserInfo();

			JSONObject contentJson = new JSONObject(ipJsonString)
				.getJSONObject("contents");
			// getJSONObject throws unless user_info is an object, so the array form accepted by
			// User is rejected here.
			JSONObject userInfoJson = contentJson.getJSONObject("user_info");
			// テナントID
			userInfo.tenant_id = userInfoJson.optString("tenant_id");
			// ユーザID
			userInfo.user_id = userInfoJson.optString("user_id");
			// ユーザ番号
			userInfo.user_no = userInfoJson.optString("user_no");
			// ユーザアクセストークン
			userInfo.user_access_token = userInfoJson.optString("user_access_token");

			List<BaseData> list = new ArrayList<BaseData>();
			list.add(userInfo);
			// Always exactly one element on success.
			return list;
		} catch (JSONException e) {
			// All parse errors are reported the same way, as code 5011 with a fixed message.
			throw new RKZResponseStatus("5011", "SDKエラー");
		}
	}


	/**
	 * テナントIDを取得する<br>
	 * 
	 * @return tenant_id
	 */
	public String getTenantId() {
		return tenant_id;
	}

	/**
	 * ユーザアクセストークンを取得する<br>
	 * 
	 * @return user_access_token
	 */
	public String getUserAccessToken() {
		return user_access_token;
	}

	/**
	 * ユーザIDを取得する<br>
	 * 
	 * @return user_id
	 */
	public String getUserId() {
		return user_id;
	}

	/**
	 * ユーザ番号を取得する<br>
	 * 
	 * @return user_no
	 */
	public String getUserNo() {
		return user_no;
	}

	/**
	 * テナントIDを設定する<br>
	 * 
	 * @param tenant_id
	 *            テナントID
	 */
	public void setTenantId(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	/**
	 * ユーザアクセストークンを設定する<br>
	 * 
	 * @param user_access_token
	 *            ユーザアクセストークン
	 */
	public void setUserAccessToken(String user_access_token) {
		this.user_access_token = user_access_token;
	}

	/**
	 * ユーザIDを設定する<br>
	 * 
	 * @param user_id
	 *            ユーザID
	 */
	public void setUserId(String user_id) {
		this.user_id = user_id;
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
}
