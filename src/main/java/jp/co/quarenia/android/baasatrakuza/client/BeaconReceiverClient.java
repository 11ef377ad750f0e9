/*
 * Singleton that coordinates two scanning back ends. Bluetus scanning runs in a service, either
 * the LE or the classic variant, when an SDK license key is stored. Beaconets scanning runs
 * through a BEACONETSReceiver when an auth password is stored. init must come first: it records
 * both flags, checks the adapter and stores the application context, and without that context
 * startSearchBeacon and isRunningBluetusService return false. isSupportedBluetoothLe decides the
 * LE or classic class in every later method, so listeners and stop calls made before init go to
 * the classic service class.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;
import com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy.BEACONETSReceiverTypeLowEnergy;

import jp.co.quarenia.android.baasatrakuza.listener.OnReceiveBeaconListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceivedBluetusListener;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

/**
 * ビーコンレシーバーを使用する為のクライアント.<br>
 * ビーコンスキャン開始、停止処理等はこのクライアントを介して行う.<br>
 */
public class BeaconReceiverClient {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static BeaconReceiverClient instance = new BeaconReceiverClient();
    /** コンテキスト. */
    private Context context;
    /** Bluetusのライセンス有無. */
    private boolean isBluetusKey = false;
    /** Beaconetsの認証パスワード設定有無. */
    private boolean isBeaconetsPass = false;
    /** Bluetooth Low Energyが使用可能か否か. */
    private boolean isSupportedBluetoothLe;
    /** ビーコンレシーバー. */
    private BEACONETSReceiver beaconetsReceiver;

    
    private BeaconReceiverClient() {
    }
    
    /**
     * @return インスタンス.
     */
    static BeaconReceiverClient getInstance() {
        return instance;
    }

    /**
     * 初期化処理.<br>
     * 
     * <pre>
     * Bluetoothが無効化されていた場合は onBluetoothDisabled が設定されていれば実行され、
     * Bluetoothが利用不可能な環境だった場合は、onBluetoothUnavailable が設定されていれば実行される。
     * </pre>
     * 
     * @param context コンテキスト.
     * @param onBluetoothDisabled Bluetoothが無効化されていた場合に実行する処理.
     * @param onBluetoothUnavailable Bluetoothが利用不可能な環境だった場合に実行する処理.
     */
    public void init(Context context, Runnable onBluetoothDisabled, Runnable onBluetoothUnavailable) {
        // Bluetusのライセンス有無をセット
        if (!StringUtil.isEmpty(Preference.getInstance().getEnabledSdkLicenseKey(context))) {
            // Both flags are only ever set to true, so a later init with an empty key or password
            // leaves an earlier true in place.
            isBluetusKey = true;
        }
        // Beaconetsの認証パスワード設定有無をセット
        if (!StringUtil.isEmpty(Preference.getInstance().getEnabledBeaconetsAuthPassword(context))) {
            isBeaconetsPass = true;
        }
        
        // getDefaultAdapter returns null on a device without Bluetooth, which selects the
        // unavailable branch.
        BluetoothAdapter bluetuoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        if (bluetuoothAdapter == null) {
            // Posting through a new Handler runs the callback after init returns, on the calling
            // thread's looper. The calling thread therefore needs a Looper.
            if (onBluetoothUnavailable != null) {
                // Bluetooth利用不可能
                new Handler().post(onBluetoothUnavailable);
            }
        } else {
            // Bluetoothが利用出来る場合、Bluetooth4.0(Bluetooth Low Energy)のサポート判定
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                // Bluetooth Low Energyが利用可能
                isSupportedBluetoothLe = true;
            } else {
                // Bluetooth Low Energyが利用不可能
                isSupportedBluetoothLe = false;
            }
            // Bluetoothが有効化されているか否かの判定
            if (!bluetuoothAdapter.isEnabled() && onBluetoothDisabled != null) {
                // Bluetoothが無効状態
                new Handler().post(onBluetoothDisabled);
            }
            // The context is stored only when an adapter exists, including when Bluetooth is
            // switched off. With no adapter it stays null and scanning can never start.
            this.context = context.getApplicationContext();
        }
    }
    
    /**
     * ビーコンサーチ開始.<br>
     * 
     * @return true:開始、false:開始失敗.
     */
    public boolean startSearchBeacon() {
        // A null context means init never ran or found no adapter.
        if (context == null) { return false; }
        
        BluetoothAdapter bluetuoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When the Bluetus service is already running, scanning resumes by setting the service's
        // static loop flag and restarting the existing Beaconets receiver. startService is not
        // called again.
        if (isBluetusKey && isRunningBluetusService()) {
            // Bluetusビーコンレシーバー動作中の場合
            if (isSupportedBluetoothLe) {
                BluetusReceiveServiceForLe.setIsContinueSearchLoop(true);
            } else {
                BluetusReceiveServiceForClassic.setIsContinueSearchLoop(true);
            }
            if (beaconetsReceiver != null) {
                beaconetsReceiver.startScanning();
            }
            
        } else if ((bluetuoothAdapter != null) && bluetuoothAdapter.isEnabled()
                && bluetuoothAdapter.getState() == BluetoothAdapter.STATE_ON){
            // Bluetusビーコンレシーバー停止中かつBluetoothが有効化及びONに設定されている場合
            startBeacon(null);
        }

        // true is returned even when neither branch ran, for example when Bluetooth is off; false
        // only signals a missing context.
        return true;
    }
    
    /**
     * ライセンスの有無に応じてBluetusまたはBeaconetsのビーコンサーチを開始する
     * 
     * @param intent 未使用.
     */
    private void startBeacon(Intent intent) {
        // The two checks are independent, so with both a key and a password set, both back ends
        // start.
        if (isBluetusKey) {
            // Bluetusが使用可能な場合
            Intent serviceIntent;
            if (isSupportedBluetoothLe) {
                serviceIntent = new Intent(context, BluetusReceiveServiceForLe.class);
            } else {
                serviceIntent = new Intent(context, BluetusReceiveServiceForClassic.class);
            }
            // Starting a service that is already running does not create a second instance;
            // startSearchBeacon only reaches this point when isRunningBluetusService found none.
            context.startService(serviceIntent);
        }
        if (isBeaconetsPass) {
            // Beaconetsが使用可能な場合
            if (beaconetsReceiver != null) {
                beaconetsReceiver.stopScanning();
            }
            if (isSupportedBluetoothLe) {
                // Each start creates a new receiver; the previous one is stopped before its
                // reference is replaced.
                beaconetsReceiver = new BEACONETSReceiverTypeLowEnergy(context);
            } else {
                beaconetsReceiver = new BEACONETSReceiverTypeClassic(context);
            }
            // Beaconetsの認証パスワードをBEACONETSReceiverへ登録
            if (beaconetsReceiver.addAuthPassword(Preference.getInstance().getEnabledBeaconetsAuthPassword(context))) {
                // Beaconetsライブラリにビーコンレシーバーを登録
                beaconetsReceiver.registerInterface(new BeaconReceiver());
                // Reached only when addAuthPassword accepted the stored password. Otherwise the
                // new receiver stays in the field without a registered interface and without
                // scanning.
                beaconetsReceiver.startScanning();
            }
        }
    }

    /**
     * ビーコンサーチ停止.<br>
     * 
     */
    public void stopSearchBeacon() {
        // Only the loop flag of the service class for the current mode is cleared; the service
        // itself is not stopped here.
        if (isSupportedBluetoothLe) {
            BluetusReceiveServiceForLe.setIsContinueSearchLoop(false);
        } else {
            BluetusReceiveServiceForClassic.setIsContinueSearchLoop(false);
        }
        
        // The receiver is stopped but kept, so startSearchBeacon can restart it through the
        // running-service branch.
        if (beaconetsReceiver != null) {
            beaconetsReceiver.stopScanning();
        }
    }
    
    /**
     * ビーコンデータ受信を行うための、リスナーを設置する.<br>
     * 
     * @param listener ビーコンデータ受信したときに呼ばれるリスナー.
     */
    public void setOnReceivedBluetusListener(OnReceivedBluetusListener listener) {
        // The listener goes to one service class only, chosen by the LE flag that init set.
        if (isSupportedBluetoothLe) {
            BluetusReceiveServiceForLe.setOnReceivedBluetusListener(listener);
        } else {
            BluetusReceiveServiceForClassic.setOnReceivedBluetusListener(listener);
        }
    }
    
    /**
     * ビーコンを発見した時のリスナーの設定.<br>
     * 
     * @param listener ビーコン情報を受信した際のリスナー.
     */
    public void setOnReceiveBeaconListener(OnReceiveBeaconListener listener) {
        if (isSupportedBluetoothLe) {
            BluetusReceiveServiceForLe.setOnReceiveBeaconListener(listener);
        } else {
            BluetusReceiveServiceForClassic.setOnReceiveBeaconListener(listener);
        }
        // BeaconReceiver's listener is static, so Beaconets receivers created before or after this
        // call deliver to the same listener.
        BeaconReceiver.setOnReceiveBeaconListener(listener);
    }
    
    /**
     * Bluetusのビーコンレシーバーが動作しているか否か.<br>
     * 
     * @return true:稼働中、false:停止中.
     */
    public boolean isRunningBluetusService() {
        if (context == null) { return false; }
        
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no limit on the list. Only the fully qualified class name for
        // the current mode is matched, so a running service of the other mode counts as stopped.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (isSupportedBluetoothLe) {
                if ("jp.co.quarenia.android.baasatrakuza.client.BluetusReceiveServiceForLe".equals(
                        service.service.getClassName())) {
                    return true;
                }
            } else {
                if ("jp.co.quarenia.android.baasatrakuza.client.BluetusReceiveServiceForClassic".equals(service.service
                        .getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
