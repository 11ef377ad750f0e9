/*
 * Reads the result list of an image search and pulls values out of each result's actions: the
 * first content string, every URL, or URLs keyed by result name. A result is used only when its
 * actions entry is a list of maps, and other results are skipped. All three methods call size() on
 * getResults(), so it must not be null.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * <p>画像検索レスポンス</p>
 *
 */
@Data
public class SearchImageResponse extends FeatureExtractionAPIResponse {

    /**
     * 最初に見つかったactionのcontentを取得
     *
     * @return content(見つからない場合は空文字)
     */
    public String getExhibitCode() {
        // This empty string is returned when no action in any result has a non-null content.
        String result = "";
        List<Map<String, Object>> results = getResults();
        for (int i = 0; i < results.size(); i++) {
            Map<String, Object> tmp = results.get(i);
            if ((tmp.get("actions") == null) ||!(tmp.get("actions") instanceof List)) {
                continue;
            }
            List<Map> hashMapList = (List<Map>)tmp.get("actions");
            for (int j = 0; j < hashMapList.size(); j++) {
                Map<String, String> hashMap = hashMapList.get(j);
                // Null actions and actions without content are skipped. The first remaining
                // content wins, searching results in order and then each result's actions in
                // order.
                if ((hashMap == null) || !(hashMap.get("content") != null)) {
                    continue;
                }
                return hashMap.get("content");
            }
        }
        return result;
    }

    /**
     * URLを取得
     *
     * @return URL（List）
     */
    public List<String> getUrls() {
        List<String> result = new ArrayList<>();
        List<Map<String, Object>> results = getResults();
        for (int i = 0; i < results.size(); i++) {
            Map<String, Object> tmp = results.get(i);
            if((tmp.get("actions") == null) || !(tmp.get("actions") instanceof List)) {
               continue;
            }
            List<Map> hashMapList = (List<Map>) tmp.get("actions");
            for (int j = 0; j < hashMapList.size(); j++) {
                Map<String, String> hashMap = hashMapList.get(j);
                // Actions with a null or empty url are skipped. All other URLs are collected in
                // order, and duplicates are kept.
                if ((hashMap == null) || TextUtils.isEmpty(hashMap.get("url"))) {
                   continue;
                }
                result.add(hashMap.get("url"));
            }
        }
        return result;
    }

    /**
     * nameとURLのMapを取得
     *
     * @return nameとURLのMap
     */
    public Map<String, String> getUrlMap () {
        Map<String, String> result = new HashMap<>();
        List<Map<String, Object>> results = getResults();
        for (int i = 0; i < results.size(); i++) {
            Map<String, Object> tmp = results.get(i);
            // Results without a String name are skipped before their actions are read.
            if((tmp.get("name") == null) || !(tmp.get("name") instanceof String)) {
                continue;
            }

            String name = (String) tmp.get("name");

            if((tmp.get("actions") == null) || !(tmp.get("actions") instanceof List)) {
                continue;
            }

            List<Map> hashMapList = (List<Map>) tmp.get("actions");
            for (int j = 0; j < hashMapList.size(); j++) {
                Map<String, String> hashMap = hashMapList.get(j);
                if ((hashMap == null) || TextUtils.isEmpty(hashMap.get("url"))) {
                    continue;
                }

                // A later URL overwrites an earlier one with the same name. If result A has
                // actions with urls u1 and then u2, the map holds A→u2, and a later result also
                // named A replaces that entry again.
                result.put(name, hashMap.get("url"));
            }
        }
        return result;
    }
}
