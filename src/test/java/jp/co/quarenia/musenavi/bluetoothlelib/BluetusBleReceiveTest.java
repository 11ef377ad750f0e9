/*
 * Checks that BluetusBleReceive turns one raw advertisement into a listener message. The test
 * declares BLE support, builds the receiver with a key string and starts its scan. It then calls
 * the single registered LE scan callback directly with a recorded payload and RSSI -58. No looper
 * idle follows, so the listener must be called synchronously inside onLeScan for the assertions to
 * see the message.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.raldatro.bluetus.ble.library.BleReceive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetusBleReceiveTest {

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    @Test
    public void relaysTerminalIdOfFacilityKeyRecord() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetusBleReceive receive = new BluetusBleReceive(context, "00112233445566778899AABBCCDDEEFF");
        final List<String[]> found = new ArrayList<>();
        receive.setListener(new BluetusBleReceive.BluetusBeaconListener() {
            @Override
            public void discoveredMsg(String[] strings) {
                found.add(strings);
            }
        });
        receive.startLeScan();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -58,
                hex("03030F181AFF425A24300012003039AF3838BC59DAA3DA2E26DA30D6857524"));

        assertEquals(1, found.size());
        // Slots are read through BleReceive's index constants. The terminal id arrives as text,
        // and the rssi arrives as its decimal string, here "-58".
        assertEquals("12012345", found.get(0)[BleReceive.KEY_FOR_ID]);
        assertEquals("-58", found.get(0)[BleReceive.KEY_FOR_RSSI]);
    }
}
