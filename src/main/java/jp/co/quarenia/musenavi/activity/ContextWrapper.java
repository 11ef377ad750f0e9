/*
 * Builds a Context whose resources resolve with a chosen locale. The base configuration is copied,
 * the locale is applied by the route the running API level supports, and the result is wrapped in
 * this class.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 指定ロケールのリソースを返すContextWrapper.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /**
     * 指定ロケールの設定を持つContextを返す.
     * @param context 元のContext
     * @param newLocale ロケール
     * @return ロケールを設定したContext
     */
    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Resources res = context.getResources();
        // On the two newer branches, working on a copy leaves the original Resources configuration
        // unchanged. Only the oldest branch writes back into res.
        Configuration configuration = new Configuration(res.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            // This also replaces the process-wide default locale list, not just this context's.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            // Below API 17 there is no createConfigurationContext, so the existing Resources are
            // updated in place and context stays the original one.
            configuration.locale = newLocale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }
}
