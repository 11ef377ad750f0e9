/*
 * Fetches the server's current date: the request goes to the tenant URL, and on success the
 * reply's contents.system_date is turned into a Calendar by CalendarUtil and handed to the
 * listener on the handler's thread.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetCalendarListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKZカレンダー取得コネクション
 */
class RKZGetCalendarConnection extends RKZBaseConnection {

    private OnGetCalendarListener listener;

    RKZGetCalendarConnection(Context context, Map<String, Object> params, BaseData baseData, OnGetCalendarListener listener) {
        // False means the tenant base URL and stored credentials are used.
        super(context, params, baseData, false);
        this.listener = listener;
    }

    @Override
    protected void callBack(final String returnStr, final RKZResponseStatus status) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status.isSuccess()) {
                    try {
                        JSONObject src = new JSONObject(returnStr);
                        // getJSONObject throws when "contents" is missing; that and any unparsable
                        // reply give a null Calendar with code 5011.
                        JSONObject contents = src.getJSONObject("contents");
                        Calendar calendar;
                        // optString yields "" when "system_date" is absent.
                        calendar = CalendarUtil.getCalendar(contents.optString("system_date"));
                        listener.onGetCalendar(calendar, status);
                    } catch (JSONException e) {
                        listener.onGetCalendar(null, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    listener.onGetCalendar(null, status);
                }
            }
        });
    }
}
