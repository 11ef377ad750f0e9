/*
 * Base class for models whose JSON mixes fixed keys, held in typed subclass fields, with free-form
 * keys, held in the attributes map. A subclass supplies its fixed and unnecessary key lists
 * through the two abstract hooks, which the constructor runs. It strips its fixed keys with
 * removeKeyFromJSON, then calls setAttributesByJSON to copy the rest. The typed getters convert
 * nothing: they return a value only if it already has the requested class.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 動的項目（Attributes）を扱うクラス<br>
 */
abstract class AttributesModel extends BaseData {

    /** 固定項目リスト */
    protected List<String> fixationItems;
    /** 不要項目リスト */
    protected List<String> unnecessaryItems;
    /** 動的項目（Attributes） */
    protected Map<String, Object> attributes;

    /**
     * コンストラクタ
     */
    AttributesModel() {
        // Both hooks run inside this constructor, before any subclass field initializer, so an
        // implementation must not depend on subclass state.
        attributes = new HashMap<String, Object>();
        initFixationItems();
        initUnnecessaryItems();
    }

    /**
     * JSONオブジェクトから指定したキーを取り除き、その値を返す<br>
     *
     * @param json JSONオブジェクト
     * @param key  キー
     * @return キーの値（null の場合は null）
     */
    protected String removeKeyFromJSON(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSON null, so both yield null; other
        // values come back as text, for example true becomes "true". The key is removed either
        // way, which changes the caller's object so that a later setAttributesByJSON skips it.
        String value = null;
        if (!json.isNull(key)) {
            value = json.optString(key, null);
        }
        json.remove(key);
        return value;
    }

    /**
     * JSONオブジェクトからAttributesを設定する<br>
     *
     * @param json JSONオブジェクト
     */
    protected void setAttributesByJSON(JSONObject json) {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }
        // names() is null for an object with no keys, hence the check. Values keep their org.json
        // types (String, Number, Boolean, JSONObject, JSONArray) rather than being turned into
        // text. Keys holding JSON null are skipped, and existing map entries are kept or
        // overwritten, never cleared.
        JSONArray names = json.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String key = names.optString(i);
                if (!json.isNull(key)) {
                    attributes.put(key, json.opt(key));
                }
            }
        }
    }

    /**
     * アトリビュートから固定項目を削除<br>
     */
    public void removeFixationItemsFromAttributes() {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
            return;
        }
        // 固定項目の削除
        for (String fixationItem : fixationItems) {
            if (attributes.containsKey(fixationItem)) {
                attributes.remove(fixationItem);
            }
        }
    }

    /**
     * アトリビュートから不要項目を削除<br>
     */
    public void removeUnnecessaryItemsFromAttributes() {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
            return;
        }
        // 不要項目の削除
        for (String unnecessaryItem : unnecessaryItems) {
            if (attributes.containsKey(unnecessaryItem)) {
                attributes.remove(unnecessaryItem);
            }
        }
    }

    /**
     * 固定項目を初期化する。
     * <p/>
     * 使用する固定項目を追加してください。<br>
     * この機能は、継承したクラスで実装してください。<br>
     * ※　固定項目とは、動的項目（Attributes）と区分するために設けています。<br>
     */
    protected abstract void initFixationItems();

    /**
     * 不要項目を初期化する。<br>
     * <p/>
     * 不要項目を追加する。<br>
     * この機能は、継承したクラスで実装してください。<br>
     */
    protected abstract void initUnnecessaryItems();

    /**
     * Attributes設定
     *
     * @param attributes Attributes
     */
    public void setAttributes(Map<String, Object> attributes) {
        // This stores the caller's map itself, not a copy. Null is accepted; the other methods
        // then recreate the map lazily.
        this.attributes = attributes;
    }

    /**
     * Attributes取得<br>
     *
     * @return attributes
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * 取得対象の動的項目（Attributes）の値を取得<br>
     *
     * @param key カラム名
     * @return 取得対象の動的項目（Attributes）の値| 取得対象の動的項目（Attributes）が存在しない場合は、null
     */
    public Object getAttributesValue(String key) {
        // An absent key and a key mapped to null both return null, so the two cases cannot be told
        // apart here.
        if (attributes != null && attributes.containsKey(key)) {
            return attributes.get(key);
        } else {
            return null;
        }
    }

    /**
     * 動的項目（Attributes）の値を取得設定 key（カラム）value（対象の値）<br>
     *
     * @param key   カラム名
     * @param value 対象の値
     */
    public void setAttributesValue(String key, Object value) {
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }
        attributes.put(key, value);
    }

    /**
     * 動的項目から指定したキーを削除する。<br>
     *
     * @param key カラム名
     */
    public void removeArrributesValue(String key) {
        if (attributes != null) {
            attributes.remove(key);
        }
    }

    /**
     * 取得対象の動的項目（Attributes）の値を取得（String型）<br>
     *
     * @param key カラム名
     * @return 取得対象の動的項目（Attributes）がStringの場合は、値を返却<br>
     * 取得対象の動的項目（Attributes）が存在しない、Stringに変換できない場合は、null
     */
    public String getAttributesValueString(String key) {
        if (attributes != null && attributes.containsKey(key)) {
            Object tmp =  attributes.get(key);
            // A JSON number such as 3 copied by setAttributesByJSON is held as a Number, so this
            // returns null for it rather than "3".
            if (tmp instanceof String) {
                return String.valueOf(attributes.get(key));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 取得対象の動的項目（Attributes）の値を取得（RKZUploadfileクラス）<br>
     *
     * @param key カラム名
     * @return 取得対象の動的項目（Attributes）がRKZUploadfileクラスの場合は、値を返却<br>
     * 取得対象の動的項目（Attributes）が存在しない、クラスに変換できない場合は、null
     */
    public RKZUploadFile getAttributesValueRKZUploadFile(String key) {

        if (attributes != null && attributes.containsKey(key)) {
            Object tmp =  attributes.get(key);
            // A non-null result requires an RKZUploadFile put into the map directly, for example
            // through setAttributesValue.
            if (tmp instanceof RKZUploadFile) {
                return (RKZUploadFile) attributes.get(key);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


}
