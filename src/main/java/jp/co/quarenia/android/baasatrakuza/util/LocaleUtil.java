/*
 * Builds a language code from a Locale: the bare language such as ja, or language and country for
 * Chinese, such as zh-TW.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.util.Locale;

/**
 * RKZLocaleに関する便利メソッドを網羅したクラス
 */
public class LocaleUtil {
    /**
     * Constructor
     */
    private LocaleUtil(){}

    /**
     * 簡体字か繁体字か判別してどちらでもない場合に言語指定を返します。<br>
     * @param curLocal 実行時のLocale
     * @return zh以外の場合はjava.util.Localeの言語指定(例.ja,en)
     */
    public static String getUser(Locale curLocal) {
        String user = curLocal.getLanguage();
        if(curLocal.getLanguage().equals("zh")){
            user = curLocal.getLanguage() + "-" + curLocal.getCountry();
        }
        return user;
    }

}
