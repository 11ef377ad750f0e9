package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * モデルクラスの基底クラス<br>
 */
public abstract class BaseData {

    /**
     * コンストラクタ
     */
    public BaseData() {
    }

    /**
     * APIの応答文字列からモデルデータのリストを作成します。
     *
     * @param response API応答文字列
     * @return モデルデータのリスト
     * @throws RKZResponseStatus 変換に失敗した場合にスローします。
     */
    public abstract List<BaseData> getInstanceList(String response) throws RKZResponseStatus;

    /**
     * JSONオブジェクトの指定キーにデータがないかどうかを判定します。<br>
     * オブジェクトが null、キーがない、値が null、空のオブジェクト・配列・文字列の場合にデータなしとします。
     *
     * @param json JSONオブジェクト（null可）
     * @param key  キー
     * @return データがない場合は true
     */
    public boolean isNoData(JSONObject json, String key) {
        // org.json's isNull is true both when the key is missing and when the value is JSON null.
        if (json == null || json.isNull(key)) {
            return true;
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        // Any other value counts as data unless its text is empty: "" gives true, while 0 and
        // false give "0" and "false", which are data.
        return String.valueOf(value).length() == 0;
    }
}
