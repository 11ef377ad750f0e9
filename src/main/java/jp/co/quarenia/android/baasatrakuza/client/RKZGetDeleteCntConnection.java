/*
 * Asks the server for a delete count of master data and passes contents.mst_delete_cnt to the
 * listener on the handler's thread; every failure path reports 0.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDeleteCntListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKZマスタデータ削除件数取得コネクション
 */
public class RKZGetDeleteCntConnection extends RKZBaseConnection {

    private OnGetDeleteCntListener listener;

    RKZGetDeleteCntConnection(Context context, Map<String, Object> params, BaseData baseData, OnGetDeleteCntListener listener) {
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
                        JSONObject contents = src.getJSONObject("contents");
                        // optInt returns 0 when the field is missing or not a number, so 0 with a
                        // success status can also mean the field was absent.
                        listener.onGetDeleteCnt(contents.optInt("mst_delete_cnt"), status);
                    } catch (JSONException e) {
                        // Parse failures, such as a reply without "contents", report 0 with code
                        // 5011 and the parser's message.
                        listener.onGetDeleteCnt(0, new RKZResponseStatus("5011", e.getMessage()));
                    }
                } else {
                    listener.onGetDeleteCnt(0, status);
                }
            }
        });
    }
}
