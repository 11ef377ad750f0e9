/*
 * Declares a callback that takes a list of received Bluetus entries, with no status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.Bluetus;

/**
 * Bluetus受信通知インターフェース
 */
public interface OnReceivedBluetusListener {
    void onReceivedBluetus(List<Bluetus> bluetusList);
}
