/*
 * Requests a list of records and passes them to the listener on the handler's thread, parsed from
 * the reply by the supplied BaseData's getInstanceList.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * RKZ一覧データ取得コネクション
 */
class RKZGetDataListConnection extends RKZBaseConnection {

    private OnGetDataListListener listener;

    RKZGetDataListConnection(Context context, Map<String, Object> params, BaseData baseData, OnGetDataListListener listener) {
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
                        // baseData only serves as the factory for parsing; getInstanceList can
                        // throw an RKZResponseStatus, which is passed on with an empty list.
                        listener.onGetDataList(baseData.getInstanceList(returnStr), status);
                    } catch (RKZResponseStatus responseStatus) {
                        listener.onGetDataList(new ArrayList<BaseData>(), responseStatus);
                    }
                } else {
                    // Every failure path gives the listener an empty list rather than null.
                    listener.onGetDataList(new ArrayList<BaseData>(), status);
                }
            }
        });
    }
}
