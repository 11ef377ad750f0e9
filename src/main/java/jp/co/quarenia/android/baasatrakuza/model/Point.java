/*
 * Turns an add_contact response into at most one Point holding the point value and user_id from
 * contents.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顧客のポイント情報を保持するModelクラス<br>
 * add_contact の応答（contents の point: 付与後のポイント、user_id）から作成します。
 */
public class Point extends BaseData {

	/** ポイント */
	private Integer point;

	/** ユーザID */
	private String user_id;

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try {
			JSONObject json = new JSONObject(jsonString);
			List<BaseData> list = new ArrayList<BaseData>();
			// Unlike the list models, a missing contents or point is not an error here and just
			// yields an empty list.
			if (isNoData(json, "contents")) {
				return list;
			}
			JSONObject contents = json.optJSONObject("contents");
			// isNoData checks the string form, so a point of 0 still counts as data and produces
			// an instance.
			if (contents == null || isNoData(contents, "point")) {
				return list;
			}
			Point instance = new Point();
			// point is read as a string and converted by StringUtil.parseInteger.
			instance.point = StringUtil.parseInteger(contents.optString("point"));
			// A missing user_id leaves the field null instead of an empty string.
			instance.user_id = contents.optString("user_id", null);
			list.add(instance);
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}
}
