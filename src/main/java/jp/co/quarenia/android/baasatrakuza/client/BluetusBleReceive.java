/*
 * Subclasses the Bluetus BLE receiver, passing the stored SDK license key to the superclass. Each
 * discovered message array is turned into a Bluetus model and appended to a list that callers read
 * and later empty.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.raldatro.bluetus.ble.library.BleReceive;
import jp.co.quarenia.android.baasatrakuza.model.Bluetus;

/**
 * Bluetusリスナー処理を行うクラス.<br>
 */
class BluetusBleReceive extends BleReceive {
    /** 受信したBluetusのリスト. */
    private List<Bluetus> receivedBluetusList = new ArrayList<Bluetus>(0);

    /**
     * コンストラクタ.<br>
     * 
     * @param context コンテキスト.
     */
    BluetusBleReceive(Context context) {
        super(context, Preference.getInstance().getEnabledSdkLicenseKey(context));
    }

    @Override
    public void discoveredMsg(String[] discoveredMsg) {
        // Needs at least twelve elements. Element 3 must be a decimal integer, or Integer.parseInt
        // throws NumberFormatException.
        Bluetus model = new Bluetus(discoveredMsg[11], Integer.parseInt(discoveredMsg[3]));
        // No duplicate check, so a repeated sighting adds another entry until
        // clearReceivedBluetusList runs.
        receivedBluetusList.add(model);
    }

    /**
     * @return 受信したBluetusのリスト.
     */
    List<Bluetus> getReceivedBluetusList() {
        // Returns the field itself, so callers see later additions and the effect of
        // clearReceivedBluetusList.
        return receivedBluetusList;
    }

    /**
     * 受信したBluetusのリストを消去する.<br>
     * 
     */
    void clearReceivedBluetusList() {
        receivedBluetusList.clear();
    }
}
