/*
 * Tests the BEACONETS receivers end to end under Robolectric. Each test adds an auth password,
 * registers a sink and starts scanning, then feeds frames in the way the platform would. Classic
 * frames arrive as device-found broadcasts that carry the frame as the device name, and they are
 * delivered once the main looper is idled. LE frames go straight to the scan callback the receiver
 * registered with the shadow adapter. The sink appends each callback to one of three lists, and
 * the tests check those lists for decoded fields, RSSI re-notification, two-part assembly, and
 * silence for a foreign password or a damaged frame.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileID;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;
import com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy.BEACONETSReceiverTypeLowEnergy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BEACONETSReceiverTest {
    /** Auth password for company 0x123, control 0x45 (the beacons below). */
    private static final String AUTH = "F1523A418007";
    /** Classic frame: beacon 12345, ID profile 1/2/3. */
    private static final String ID_FRAME = "FNB1234511AE0E7F2C487B9AB54F69F282EB62BD1A";
    /** BLE frames 1/2 and 2/2: beacon 777, URL profile http://a.jp/x. */
    private static final String URL_PART1 = "48030921EACA7E881E8DE0268472195F9C398992";
    private static final String URL_PART2 = "8B030922CEA039B96476FC81CC8AA7DFF7496ACE";

    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Each list keeps callbacks in arrival order. JUnit 4 builds a new test instance for every
     * test method, so each test starts with all three lists empty.
     */
    private final List<BluetoothState> states = new ArrayList<>();
    private final List<BeaconData> received = new ArrayList<>();
    private final List<BeaconData> rssiUpdates = new ArrayList<>();

    private final IBEACONETSReceiver sink = new IBEACONETSReceiver() {
        @Override public void onUpdateBluetoothState(BluetoothState state) { states.add(state); }
        @Override public void onReceiveBeaconData(BeaconData beaconData) { received.add(beaconData); }
        @Override public void onUpdateBeaconRSSI(BeaconData beaconData) { rssiUpdates.add(beaconData); }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The classic test expects On as the first reported state, which depends on the adapter
        // being enabled here.
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Order matters: the password must be accepted, or assertTrue fails, and the sink is
     * registered before scanning starts so the state reported on start reaches it.
     */
    private void start(BEACONETSReceiver receiver, String password) {
        assertTrue(receiver.addAuthPassword(password));
        receiver.registerInterface(sink);
        receiver.startScanning();
    }

    /** A classic discovery result whose device name is the frame. */
    private void found(String name, short rssi) {
        // Every call uses the same address, so a second call looks like the same device seen
        // again.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_RSSI, rssi);
        context.sendBroadcast(intent);
        // sendBroadcast only queues the intent; idling the main looper runs the receiver, so the
        // lists are filled by the time this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An LE advertisement: flags, then the 20-byte frame as manufacturer specific data. */
    private void advertise(String frame, int rssi) {
        // 0x15 is the length of the second structure: 21 bytes, one type byte plus the 20-byte
        // frame written as 40 hex characters.
        byte[] record = hex("020106" + "15FF" + frame);
        // Takes the first LE callback the receiver registered when scanning started;
        // iterator().next() throws if no callback was registered.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), rssi, record);
    }

    /**
     * Each byte comes from two hex characters; for example "15FF" parses to 21 and 255, and the
     * cast turns 255 into the byte -1. A trailing odd character is ignored.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    @Test
    public void classicReceiverDecodesIdProfileThenUpdatesRssi() throws Exception {
        start(new BEACONETSReceiverTypeClassic(context), AUTH);
        assertEquals(BluetoothState.On, states.get(0));

        found(ID_FRAME, (short) -60);
        assertEquals(1, received.size());
        BeaconData data = received.get(0);
        assertEquals(12345, data.getBeaconID());
        assertEquals(-60, data.getRSSI());
        assertEquals(ProfileCode.ID, data.getProfileCode());
        ProfileID id = (ProfileID) data.getProfile();
        assertEquals(1, id.getIdentifier1());
        assertEquals(2, id.getIdentifier2());
        assertEquals(3, id.getIdentifier3());

        Thread.sleep(20); // past the RSSI re-notify interval (10 ms)
        // The same beacon seen again with a new strength is reported through onUpdateBeaconRSSI
        // rather than as a new reception.
        found(ID_FRAME, (short) -70);
        assertEquals(1, rssiUpdates.size());
        assertEquals(12345, rssiUpdates.get(0).getBeaconID());
        assertEquals(-70, rssiUpdates.get(0).getRSSI());
    }

    @Test
    public void lowEnergyReceiverAssemblesTwoFrames() {
        start(new BEACONETSReceiverTypeLowEnergy(context), AUTH);

        // The second half is sent first: nothing may be delivered until both halves of beacon 777
        // are in, whatever their order.
        advertise(URL_PART2, -55);
        assertTrue(received.isEmpty());
        advertise(URL_PART1, -50);

        assertEquals(1, received.size());
        BeaconData data = received.get(0);
        assertEquals(777, data.getBeaconID());
        assertEquals(ProfileCode.URL, data.getProfileCode());
        assertEquals("http://a.jp/x", ((ProfileURL) data.getProfile()).getURL());
    }

    @Test
    public void passwordOfAnotherCompanyDeliversNothing() throws Exception {
        start(new BEACONETSReceiverTypeClassic(context), "F2524A419006"); // valid, company 0x124

        // A first sighting and a later one past the re-notify interval are both sent, so the test
        // catches a leaked reception and a leaked RSSI update alike.
        found(ID_FRAME, (short) -60);
        Thread.sleep(20);
        found(ID_FRAME, (short) -70);
        assertTrue(received.isEmpty());
        assertTrue(rssiUpdates.isEmpty());
    }

    @Test
    public void brokenChecksumOrCipherTextDeliversNothing() {
        start(new BEACONETSReceiverTypeLowEnergy(context), AUTH);

        advertise("50" + URL_PART1.substring(2), -50);           // frame checksum broken
        advertise("8C030922CEA039B96476FD81CC8AA7DFF7496ACE", -50); // cipher text changed, checksum fixed
        // A valid first half on its own, after its damaged partners were discarded, still yields
        // nothing.
        advertise(URL_PART1, -50);
        assertTrue(received.isEmpty());

        // With an intact second half and first half, exactly one beacon is delivered, so the
        // rejected frames do not block a later assembly.
        advertise(URL_PART2, -50);
        advertise(URL_PART1, -50);
        assertEquals(1, received.size());
    }
}
