package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;

/**
 * アンケート項目情報一覧取得完了通知インターフェース
 * <p/>
 * アンケート項目情報一覧を取得する SDK API を呼び出した結果を通知する<br>
 * このインターフェース の onGetSurveyItemListAndEntryInfo を実装すること<br>
 */
public interface OnGetSurveyItemListAndEntryInfoListener {
    /**
     * アンケート項目情報取得結果一覧通知メソッド<br>
     *
     * @param surveyItemAndEntryList アンケート項目一覧
     * @param status                 ステータス
     */
    void onGetSurveyItemListAndEntryInfo(List<SurveyItemAndEntry> surveyItemAndEntryList, RKZResponseStatus status);
}
