/*
 * Tests BeaconWatcher directly against the shadow Bluetooth adapter, with no screen involved.
 * Before each test a watcher is built over three beacon rows, and its listener appends whatever
 * either overload receives to one shared list. The tests start the watcher and inject raw
 * advertisement bytes into the single registered LE scan callback, then idle the main looper
 * before asserting. Because both overloads write to the same list, the count and order of its
 * entries show which callbacks fired and in what sequence.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconWatcherTest {

    private static final String UUID_A = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * A mixed list: each matched row is followed by its Integer rssi, and each parsed beacon adds
     * one uuid/major/minor string.
     */
    private final List<Object> detected = new ArrayList<>();
    private BeaconWatcher watcher;
    private BeaconTable hall;
    private BluetoothAdapter adapter;

    private static byte[] hex(String s) {
        // Two hex digits make one byte. An odd final character is dropped by the integer division,
        // and a non-hex pair makes parseInt throw.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** Flags, then Apple manufacturer data: 4C00 0215, UUID, major, minor, measured power. */
    private static byte[] iBeacon(String uuid, int major, int minor) {
        // %04X pads each id to four hex digits, so major 1 and minor 2 become 0001 and 0002. The
        // UUID loses its dashes and becomes 32 hex digits.
        return hex(String.format("0201061AFF4C000215%s%04X%04XC5", uuid.replace("-", ""), major, minor));
    }

    private static BeaconTable row(String code, String uuid, int major, int minor) {
        BeaconTable row = new BeaconTable(code);
        row.setBeacon_id(uuid);
        row.setMajor(major);
        row.setMinor(minor);
        return row;
    }

    @Before
    public void setUp() {
        hall = row("0002", UUID_A, 1, 2);
        // The third row's id is not a UUID string; both tests pass only if building and starting
        // the watcher tolerate it.
        List<BeaconTable> rows = Arrays.asList(row("0001", UUID_A, 1, 1), hall, row("0003", "not-a-uuid", 1, 3));
        watcher = new BeaconWatcher(RuntimeEnvironment.getApplication(), rows);
        watcher.setListener(new DetectBeaconListener() {
            @Override
            public void detectBeacon(BeaconTable beacon, int rssi) {
                detected.add(beacon);
                detected.add(rssi);
            }

            @Override
            public void detectBeacon(Beacon beacon, int rssi) {
                detected.add(beacon.getUuid().toString().toUpperCase() + "/" + beacon.getMajor() + "/" + beacon.getMinor());
            }
        });
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void advertise(byte[] record, int rssi) {
        ShadowBluetoothAdapter shadow = shadowOf(adapter);
        // Sends the advertisement to the one registered callback. It then idles the main looper so
        // that listener calls posted from the scan have run before the caller asserts.
        shadow.getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rangedAdvertisementReportsItsRowAndRssi() {
        watcher.startAll();

        advertise(iBeacon(UUID_A, 1, 9), -60);
        // Minor 9 matches no row, and neither overload is called, not even the one that takes a
        // parsed Beacon.
        assertTrue(detected.isEmpty());

        advertise(iBeacon(UUID_A, 1, 2), -71);
        assertEquals(3, detected.size());
        assertSame(hall, detected.get(0));
        // -71 is still reported, because the watcher applies no RSSI cutoff of its own.
        assertEquals(-71, detected.get(1));
        // The row overload fires before the parsed-beacon one; the UUID is upper-cased so it can
        // be compared with UUID_A.
        assertEquals(UUID_A + "/1/2", detected.get(2));
    }

    @Test
    public void stopAllEndsTheScan() {
        watcher.startAll();
        // A single callback serves all rows; there is not one scan per row.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        watcher.stopAll();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
