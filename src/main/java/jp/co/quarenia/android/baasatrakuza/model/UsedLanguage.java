/*
 * Parses a set_used_language response into at most one UsedLanguage whose Locale is built from
 * contents.language_cd.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用言語設定（set_used_language）の結果を保持するModelクラス<br>
 * 応答の contents.language_cd（例: "ja"、"zh-TW"）からロケールを作成します。
 */
public class UsedLanguage extends BaseData {

	/** 更新後のロケール */
	private Locale update_locale;

	@Override
	public List<BaseData> getInstanceList(String jsonString) throws RKZResponseStatus {
		try {
			JSONObject json = new JSONObject(jsonString);
			List<BaseData> list = new ArrayList<BaseData>();
			// A missing contents or language_cd returns an empty list rather than status 5011.
			if (isNoData(json, "contents")) {
				return list;
			}
			JSONObject contents = json.optJSONObject("contents");
			if (contents == null || isNoData(contents, "language_cd")) {
				return list;
			}
			// LocaleData と同じく、"ja-JP" は new Locale("ja", "JP")、"ja" は new Locale("ja")
			String[] split = contents.optString("language_cd").split("-");
			UsedLanguage instance = new UsedLanguage();
			// Only the first two hyphen-separated parts are used: "zh-TW" gives language zh with
			// country TW, "ja" gives language ja alone, and any third part is dropped.
			if (split.length > 1) {
				instance.update_locale = new Locale(split[0], split[1]);
			} else {
				instance.update_locale = new Locale(split[0]);
			}
			list.add(instance);
			return list;
		} catch (JSONException e) {
			throw new RKZResponseStatus("5011", e.getMessage());
		}
	}

	/**
	 * 更新後のロケールを返します。
	 */
	public Locale getUpdateLocale() {
		return update_locale;
	}
}
