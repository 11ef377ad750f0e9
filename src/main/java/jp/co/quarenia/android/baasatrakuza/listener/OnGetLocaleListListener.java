/*
 * Declares a callback that receives the available languages as a list of LocaleData plus an
 * RKZResponseStatus.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;

/**
 * 言語一覧取得完了通知インターフェース
 */
public interface OnGetLocaleListListener {
    void onGetLocaleList(List<LocaleData> localeList, RKZResponseStatus status);
}
