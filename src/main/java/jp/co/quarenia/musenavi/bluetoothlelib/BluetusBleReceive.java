/*
 * Subclasses the Bluetus BleReceive to pass each discovered message array on to a single listener
 * set with setListener. Messages arriving before a listener is set are dropped.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import jp.co.raldatro.bluetus.ble.library.BleReceive;

public class BluetusBleReceive extends BleReceive {

    public BluetusBleReceive(Context context, String beaconCompanyID) {
        super(context, beaconCompanyID);
    }

    private BluetusBeaconListener listener;

    @Override
    public void discoveredMsg(String[] strings) {

        if (listener != null) listener.discoveredMsg(strings);
    }

    public void setListener(BluetusBeaconListener listener) {
        this.listener = listener;
    }

    public interface BluetusBeaconListener {
        void discoveredMsg(String[] strings);
    }
}
