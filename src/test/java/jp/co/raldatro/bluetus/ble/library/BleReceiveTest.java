/*
 * Feeds one advertisement to BleReceive through the LE scan callback it registers and checks the
 * fields it reports. The anonymous subclass collects every array passed to discoveredMsg, and the
 * test expects exactly one, holding id, latitude, longitude, url and the scan's RSSI as strings.
 * LE support is declared before scanning starts and a fixed remote device address is used.
 */
package jp.co.raldatro.bluetus.ble.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleReceiveTest {

    /**
     * Turns hex text into bytes two characters at a time; a trailing odd character is dropped
     * because the length is halved.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    @Test
    public void decodesFor300Record() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager reports Bluetooth LE support for the rest of the test.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final List<String[]> found = new ArrayList<>();
        BleReceive receive = new BleReceive(context, "00112233445566778899AABBCCDDEEFF") {
            @Override
            public void discoveredMsg(String[] deviceList) {
                found.add(deviceList);
            }
        };
        receive.startLeScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This is the callback startLeScan registered with the adapter shadow; the test calls it
        // directly instead of scanning.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The RSSI of -60 is passed alongside the payload and must come back as the string "-60".
        callback.onLeScan(device, -60, hex("03030F181AFF425A24300012003039AF3838BC59DAA3DA2E26DA30D6857524"));

        assertEquals(1, found.size());
        String[] msg = found.get(0);
        // The KEY_FOR_* constants index the reported array.
        assertEquals("12012345", msg[BleReceive.KEY_FOR_ID]);
        assertEquals("+35.681236", msg[BleReceive.KEY_FOR_LATITUDE]);
        assertEquals("+139.767125", msg[BleReceive.KEY_FOR_LONGITUDE]);
        assertEquals("abcde", msg[BleReceive.KEY_FOR_URL]);
        assertEquals("-60", msg[BleReceive.KEY_FOR_RSSI]);
    }
}
