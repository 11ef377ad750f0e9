package jp.co.quarenia.musenavi.util;

public class StringUtil {

    private StringUtil() {
    }


    /**
     * 郵便番号、都道府県、市区町村、（丁目、番地、号）の文字列を連結する
     * 
     * @param zipCode 郵便番号
     * @param prefecture 都道府県
     * @param city 市区町村
     * @param address （丁目、番地、号）
     * @return 連結された文字列
     */
    public static String setAddress(String zipCode, String prefecture, String city, String address) {
        StringBuilder builder = new StringBuilder();
        if (zipCode != null && !"".equals(zipCode)) {
            builder.append(zipCode.substring(0, 3));
            builder.append("-");
            builder.append(zipCode.substring(3));
            builder.append(System.getProperty("line.separator"));
        }
        builder.append(prefecture);
        builder.append(city);
        builder.append(address);
        
        return builder.toString();
    }


    /**
     * nullの場合は空文字に変換します。
     * @param str 文字列
     * @return null以外の文字列
     */
    public static String defaultString(String str) {
        return defaultString(str, "");
    }

    /**
     * nullの場合は指定の文字列に変換します。
     * @param str 文字列
     * @param defaultStr nullの場合に返す文字列
     * @return strがnullの場合はdefaultStr、それ以外はstr
     */
    public static String defaultString(String str, String defaultStr) {
        return str == null ? defaultStr:str;
    }

}
