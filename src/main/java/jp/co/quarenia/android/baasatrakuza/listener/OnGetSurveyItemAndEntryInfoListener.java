package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

/**
 * アンケート項目情報取得完了通知インターフェース
 * <p/>
 * アンケート項目情報を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetSurveyItemAndEntryInfo を実装すること<br>
 */
public interface OnGetSurveyItemAndEntryInfoListener {
    /**
     * アンケート項目情報取得結果通知メソッド<br>
     *
     * @param surveyItemAndEntry アンケート項目情報
     * @param status             ステータス
     */
    void onGetSurveyItemAndEntryInfo(SurveyItemAndEntry surveyItemAndEntry, RKZResponseStatus status);
}
