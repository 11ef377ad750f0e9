/*
 * Callback told when the Bluetus receive service starts, with a code and message, and when it
 * stops.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

/**
 * Bluetus受信サービス状態変更通知インターフェース
 */
public interface OnChangeBluetusServiceStateListener {
    void onStartBluetusReceiveService(String code, String message);

    void onStopBluetusReceiveService();
}
