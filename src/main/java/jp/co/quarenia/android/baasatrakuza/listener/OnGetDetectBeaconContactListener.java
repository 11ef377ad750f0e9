/*
 * Declares a callback that receives beacon detection contacts as a list of BeaconDetectContact
 * together with the RKZResponseStatus of the request.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;

/**
 * ビーコン検知コンタクト取得完了通知インターフェース
 */
public interface OnGetDetectBeaconContactListener {
    void onGetDetectBeaconContact(List<BeaconDetectContact> beaconDetectContactList, RKZResponseStatus status);
}
