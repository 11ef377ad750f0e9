/*
 * Turns HTML-escaped text into plain text with Android's Html.fromHtml, which also drops any
 * markup tags.
 */
package jp.co.quarenia.musenavi.util;

import android.text.Html;

public class DataConvertUtil {
    
    /**
     * HTMLエンティティのデコード
     *
     * @param str
     * @return
     */
    public static String decodeHtmlEntity(String str) {
        return Html.fromHtml(str).toString();
    }
}
