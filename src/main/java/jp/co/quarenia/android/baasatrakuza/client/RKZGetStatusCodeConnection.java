/*
 * Sends a request with no model object and reports only the resulting status code to the listener
 * on the handler's thread; the reply body is not used.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStatusCodeListener;

/**
 * RKZステータスコード取得コネクション
 */
class RKZGetStatusCodeConnection extends RKZBaseConnection {

    private OnGetStatusCodeListener listener;

    RKZGetStatusCodeConnection(Context context, Map<String, Object> params, OnGetStatusCodeListener listener) {
        // No BaseData is needed because the reply is never parsed into a model.
        super(context, params, null, false);
        this.listener = listener;
    }

    @Override
    protected void callBack(final String returnStr, final RKZResponseStatus status) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The code comes from execute, so it can be a server code or a local one such as
                // 011 or 5011.
                listener.onGetStatusCode(status.getStatusCode(), status);
            }
        });
    }
}
