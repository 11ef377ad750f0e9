/*
 * Requests one record: the reply is parsed into a list by the supplied BaseData, and its first
 * element is handed to the listener on the handler's thread. An empty list is reported as code
 * 9011 while keeping the passed object.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSingleDataListener;
import jp.co.quarenia.android.baasatrakuza.model.BaseData;

/**
 * RKZ単一データ取得コネクション
 */
class RKZGetSingleDataConnection extends RKZBaseConnection {

    private OnGetSingleDataListener listener;

    RKZGetSingleDataConnection(Context context, Map<String, Object> params, BaseData baseData, OnGetSingleDataListener listener) {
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
                        // The size check needs this parse; the first element is then taken from a
                        // second parse of the same reply.
                        List<BaseData> list = baseData.getInstanceList(returnStr);
                        RKZResponseStatus tmpStatus = status;
                        if (list.size() > 0) {
                            // Overwrites the field, so later calls on this connection see the
                            // parsed record instead of the object passed in.
                            baseData = baseData.getInstanceList(returnStr).get(0);
                        } else {
                            tmpStatus = new RKZResponseStatus("9011", "API整合性エラー");
                        }
                        // With an empty list, tmpStatus is 9011 and the listener receives the
                        // object passed to the constructor.
                        listener.onGetSingleData(baseData, tmpStatus);
                    } catch (RKZResponseStatus responseStatus) {
                        // On a parse failure the listener still gets a non-null object (the one
                        // passed in) with the thrown status.
                        listener.onGetSingleData(baseData, responseStatus);
                    }
                } else {
                    listener.onGetSingleData(baseData, status);
                }
            }
        });
    }
}
