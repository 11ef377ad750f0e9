/*
 * Wraps the receive side: it keeps a list of authorization entries, forwards scan control to a
 * scanner, and filters decoded beacons before they reach the registered interface. onRssiReceived
 * and onBeaconReceived pass data on only when an entry matches the decoder's company code and
 * control code. Unmatched received beacons have their dispatcher entry reset instead. After
 * release, the scanner and dispatcher fields are null and scan calls do nothing.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;
import com.belnonex.fnets.BEACONETS.Library.core.MessageAssembler;
import com.belnonex.fnets.BEACONETS.Library.core.ProfileDecoder;
import com.belnonex.fnets.BEACONETS.Library.core.ReceiverCallback;
import com.belnonex.fnets.BEACONETS.Library.core.ReceiverDispatcher;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BEACONETS受信クラス<br>
 * 受信バッファ処理をカプセル化する
 */
public class BEACONETSReceiver {
    /**
     * 再送RSSIの通知間隔(ミリ秒単位で指定)
     */
    public static final String ReceiverOptionTimeIntervalRSSINotificationMillisecond = "kReceiverOptionTimeIntervalRSSINotification";

    /** 登録されているインターフェースクラス */
    private IBEACONETSReceiver interfaceReceiver;
    /** ライブラリ版 */
    public static String libraryVersion() { return String.format("V01L01"); }

    /**
     * BLEスキャンクラス<br>
     * インスタンスはレシーバークラスのライフサイクルに依存
     */
    protected BEACONETSReceiver2 scanner;

    /**
     * 受信制御クラスへ登録するコールバック
     */
    private ReceiverCallback callback = new ReceiverCallbackImpl(this);

    /**
     * 受信リスナー
     */
    protected ReceiverListener resultListener = new ReceiverListenerImpl(this);

    /**
     * 認証エントリの一覧
     */
    private List<AuthEntry> entries = new ArrayList<>();

    /** 受信制御クラス */
    protected ReceiverDispatcher dispatcher = new ReceiverDispatcher();

    /**
     * コンストラクタ
     */
    public BEACONETSReceiver(Context context) {
        // Registers the callback object with the dispatcher, so that the dispatcher can report
        // back to this receiver.
        dispatcher.setListener(callback);
    }
    /**
     * 認証エントリをパスワードで探す
     */
    private AuthEntry findEntry(String password) {
        // Linear search by exact string equality, returning the first matching entry or null when
        // none matches.
        for (AuthEntry entry : entries) {
            if (entry.password.equals(password)) {
                return entry;
            }
        }
        return null;
    }
    /**
     * 該当する認証エントリが存在するかを確認する
     */
    private boolean hasEntry(long companyCode, long productCode) {
        for (AuthEntry entry : entries) {
            // A secondary id of zero acts as a wildcard: primary 5 with secondary 0 accepts
            // company 5 with any product code, while primary 5 with secondary 9 accepts only
            // product 9.
            if (entry.secondaryId == 0) {
                if (entry.primaryId == companyCode) {
                    Object[] logBytes = {companyCode, productCode, true};
                    return true;
                }
            } else {
                if ((entry.primaryId == companyCode) &&
                        (entry.secondaryId == productCode)) {
                    Object[] logBytes = {companyCode, productCode, true};
                    return true;
                }
            }
        }
        Object[] logBytes = {companyCode, productCode, false};
        return false;
    }

    /**
     * 認証列の追加
     */
    public boolean addAuthPassword(String authHexFrame) {
        // A string that is already registered returns true without being parsed again, so repeated
        // adds create no duplicates.
        AuthEntry potentialEntry = findEntry(authHexFrame);
        if (potentialEntry == null) {
            Object[] logBytes = {authHexFrame};
            AuthEntry genEntry = ReceiverDispatcher.parseHexFrame(authHexFrame);
            // Only entries the parser marks valid are stored, so an invalid string leaves the list
            // unchanged and returns false.
            if (genEntry.valid) {
                entries.add(genEntry);
            }
            return genEntry.valid;
        } else {
            Object[] logBytes = {authHexFrame};
            return true;
        }
    }
    /**
     * ブルートゥース現在ステータス
     */
    public BluetoothState getBluetoothState() {
        // Without a scanner the state is reported as WrongInitializing.
        return (scanner != null) ? scanner.getBluetoothState2() : BluetoothState.WrongInitializing;
    }

    /**
     * スキャン状態を取得
     */
    public boolean isScanning() {
        if (scanner != null) {
            // Only the Scanning state counts; Idling and any other state give false.
            switch (scanner.getScanState()) {
                case Scanning:
                    return true;
                case Idling:
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * インターフェースの登録
     */
    public void registerInterface(IBEACONETSReceiver ifClass) {
        this.interfaceReceiver = ifClass;
        // The new interface at once receives the current Bluetooth state, and passing null throws
        // NullPointerException here.
        interfaceReceiver.onUpdateBluetoothState(getBluetoothState());
    }

    /**
     * Clears entries, detaches the interface, then stops and unregisters the scanner before
     * dropping the dispatcher.
     */
    public void release(Context context) {
        if (entries != null) {
            entries.clear();
        }
        unregisterInterface();

        if (scanner != null) {
            scanner.reset();
            scanner.unregister(context);
            scanner = null;
        }
        if (dispatcher != null) {
            dispatcher.clear();
            dispatcher = null;
        }
    }
    /**
     * 認証列の削除
     */
    public void removeAuthPassword(String withName) {
        // A password with no matching entry is ignored.
        AuthEntry potentialEntry = findEntry(withName);
        if (potentialEntry != null) {
            Object[] logBytes = {withName};
            entries.remove(potentialEntry);
        } else {
            Object[] logBytes = {withName};
        }
    }

    /**
     * 受信パラメータの設定
     **/
    public void setReceiverOptions(Map<String, Object> receiverOptions) {
        if (receiverOptions == null) {
            return;
        }
        // The option value must be a Long, and any other type, such as an Integer, makes this cast
        // throw ClassCastException.
        Long rssiInterval = (Long) receiverOptions.get(ReceiverOptionTimeIntervalRSSINotificationMillisecond);
        if (rssiInterval != null) {
            // Zero or negative intervals are ignored, leaving the resend interval in
            // MessageAssembler unchanged.
            if (rssiInterval > 0) {
                MessageAssembler.setResendInterval(rssiInterval);
            }
        }
    }

    /**
     * スキャン開始
     */
    public void startScanning() {
        if (scanner != null) {
            // The isScanning check keeps a second call from restarting an active scan.
            if (!isScanning()) { scanner.startScanning(); }
        }
    }

    /**
     * スキャン停止
     */
    public void stopScanning() {
        if (scanner != null) {
            // Stopping goes through the scanner's reset, which is skipped when not scanning.
            if (isScanning()) { scanner.reset(); }
        }
    }

    /**
     * インターフェースの登録解除
     */
    public void unregisterInterface() {
        if (interfaceReceiver != null) {
            this.interfaceReceiver = null;
        }
    }
    /**
     * RSSI受信でコールされる
     */
    protected final void onRssiReceived(BeaconFrame frame, ProfileDecoder decoder) {
        if (interfaceReceiver != null) {
            // Unauthorized RSSI updates are dropped silently, unlike onBeaconReceived, which also
            // resets their dispatcher entry.
            if (hasEntry(decoder.getCompanyCode(), decoder.getControlCode())) {
                // The decoder takes the frame's protect mode before BeaconData is built from it.
                decoder.setFlagged(frame.protectMode);
                BeaconData newData = new BeaconData(decoder);
                interfaceReceiver.onUpdateBeaconRSSI(newData);
            }
        }
    }
    /**
     * ビーコン受信確定時にコールされる
     */
    protected final void onBeaconReceived(final ProfileDecoder decoder) {
        if (interfaceReceiver != null) {
            // Unmatched beacons have their dispatcher entry reset by serial number. Release clears the
            // interface before it nulls the dispatcher, so the interface check keeps this call off
            // a released dispatcher.
            if (hasEntry(decoder.getCompanyCode(), decoder.getControlCode())) {
                // インターフェースクラスへデータを転送
                BeaconData newData = new BeaconData(decoder);
                interfaceReceiver.onReceiveBeaconData(newData);
            } else {
                // 認証エントリに該当しない場合は受信制御クラスへ渡す
                dispatcher.resetEntry(decoder.getSerialNumber());
            }
        }
    }

    /**
     * ブルートゥース状態制御
     */
    protected final void onBluetoothStateChanged(BluetoothState newState) {
        if (interfaceReceiver != null) {
            // State changes pass straight through when an interface is registered and are dropped
            // otherwise.
            interfaceReceiver.onUpdateBluetoothState(newState);
        }
    }

}
