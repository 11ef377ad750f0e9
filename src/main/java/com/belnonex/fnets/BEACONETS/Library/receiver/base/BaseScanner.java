/*
 * Runs BLE scanning as a repeating duty cycle. beginScanCycle resumes the scan and schedules a
 * "pause" message after the timer's scan duration, and ScanHandler then alternates the steps while
 * the state stays Scanning. Subclasses supply resumeScan and pauseScan. Messages are keyed by the
 * hash code of their name, so cancelMessages can remove pending steps. A Bluetooth state other
 * than On, and reset, both pause the scan and cancel pending steps.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * BLEスキャンの周期制御を行う抽象クラス
 */
public abstract class BaseScanner extends BEACONETSReceiver2 {

    /**
     * スキャンの内部ハンドラ
     */
    private Handler handler;
    /**
     * スキャンタイマー
     */
    ScanTimer scanTimer;

    public BaseScanner(Context context, ReceiverListener listener) {
        super(context, listener);
        handler = new ScanHandler(this);
        scanTimer = new ScanTimerBuilder().build();
    }

    @Override
    protected final void onBluetoothStateChanged(BluetoothState newState) {
        super.onBluetoothStateChanged(newState);
        switch (newState) {
            case On:
                if (scanState == ScanState.Scanning){
                    // 遅延後にスキャンを再開する
                    new Handler().postDelayed(new ScanRunnable(this), 3000);
                } else {
                    Object[] logBytes = {newState, scanState};
                }
                break;
            default:
                if (scanState == ScanState.Scanning) {
                    Object[] logBytes = {newState, scanState};
                    pauseScan();   // 直接停止し、スケジュール済みのメッセージを消す
                    cancelMessages();
                }
                break;
        }
    }

    @Override
    public final void reset() {
        restartScanIfNeeded();
        if (isStateKnown()) { pauseScan(); }
        // Pending steps are removed before the base reset, so no queued pause or resume runs after
        // it.
        cancelMessages();
        super.reset();
    }

    @Override
    public final void startScanning() {
        super.startScanning();
        BluetoothState nowState = getBluetoothState2();
        if (nowState == BluetoothState.On) {
            // If Bluetooth is not on, the base start still runs but no cycle is scheduled.
            beginScanCycle();
        } else {
            Object[] logBytes = {nowState};
        }
    }

    /**
     * スキャン開始
     */
    protected abstract void resumeScan();

    /**
     * スキャン停止
     */
    protected abstract void pauseScan();

    /**
     * 遅延メッセージのキャンセル<br>
     * ブルートゥースのOFF時や停止リクエスト受領時に呼ばれる
     */
    private void cancelMessages() {
        removeMessage("resume");
        removeMessage("pause");
    }
    /**
     * スキャン開始時
     */
    private void beginScanCycle() {
        resumeScan();
        scheduleMessage("pause", scanTimer.getScanDuration());
    }
    /**
     * 遅延メッセージの削除
     */
    private void removeMessage(String messageBox) {
        if (context != null) {
            handler.removeMessages(messageBox.hashCode());
        }
    }
    /**
     * 遅延メッセージの送信
     */
    protected final void scheduleMessage(String messageBox, int delayMillis) {
        // With a null context nothing is scheduled, so the cycle stops after the current step.
        if (context != null) {
            Message msg = Message.obtain();
            // what carries the hash that removeMessages matches, and obj carries the name that
            // ScanHandler compares.
            msg.what = messageBox.hashCode();
            msg.obj = messageBox;   // IDを文字列定数で一意に指定
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            Object[] logBytes = {messageBox, messageBox.hashCode(), delayMillis};
        }
    }
}
