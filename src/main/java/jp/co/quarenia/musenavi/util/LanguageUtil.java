/*
 * Switches the app language from a language string by setting the JVM default locale and updating
 * the given Resources configuration. fromString turns the string into a Locale, splitting only
 * Chinese tags into language and country.
 */
package jp.co.quarenia.musenavi.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    private LanguageUtil() {
    }

    public static void setLocale(Resources resources, String language) {
        Locale locale = fromString(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Null display metrics leave the current metrics unchanged; only the locale is replaced.
        resources.updateConfiguration(config, null);
    }


    public static Locale fromString(String language) {
        Locale locale = new Locale(language);

        // Only strings starting with "zh" are split: "zh-TW" becomes language zh with country TW,
        // while "zh" stays language-only. The length check skips the split for "zh-" itself.
        if (language.startsWith("zh")) {
            String[] data = language.split("-");
                if (language.length() > 3 && data.length >= 2) {
                    locale = new Locale(data[0], data[1]);
            }
        }

        return locale;
    }

}
