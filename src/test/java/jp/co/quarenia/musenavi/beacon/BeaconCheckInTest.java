package jp.co.quarenia.musenavi.beacon;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacon check-in in MainActivity for each kind the facility names (check_in_beacon_type):
 * iBeacon, BLUETUS and FNETS (BEACONETS, classic).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconCheckInTest {

    /**
     * Every MainActivity a test starts, so tearDown can finish them all and none runs into the
     * next test.
     */
    private final List<Activity> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (Activity activity : started) {
            activity.finish();
        }
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // "" when no dialog was shown or it was dismissed, so the out-of-range check can compare
        // with "".
        return d == null || !d.isShowing() ? "" : String.join("|", AppHost.texts(d.getWindow().getDecorView()));
    }

    /** The server's contact history 0021 (check-in) of the visitor: beacon id / RSSI. */
    private static List<String> checkIns(Context context) {
        final List<String> out = new ArrayList<>();
        // A one-element array lets the callback set the flag that await polls.
        final boolean[] done = {false};
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(context),
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.EQUAL, "contact_class_cd",
                        Collections.singletonList("0021"))), null, (list, status) -> {
                    for (ContactHistory c : list) {
                        out.add(c.getBeaconId() + "/" + c.getRssi());
                    }
                    done[0] = true;
                });
        // The callback arrives asynchronously; the list is returned only once it has run.
        assertTrue(AppHost.await(() -> done[0]));
        return out;
    }

    /** Runs the looper for about a second and a half (the BLUETUS/FNETS detections are handled every second). */
    private static void waitAWhile() {
        // Runs on wall-clock time, since the once-a-second detection handling needs real time to
        // pass.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            AppHost.idle();
        }
    }

    /**
     * A beacon out of range changes nothing; in range: the welcome message, the listening flag,
     * the check-in expiry (180 minutes from the server's time) and contact 0021 on the server.
     */
    private static void assertCheckIn(Activity main, Runnable outOfRange, Runnable inRange, String contact) {
        List<String> before = checkIns(main);
        outOfRange.run();
        waitAWhile();
        assertFalse(PreferenceUtil.getListeningFlg(main));
        assertEquals("", dialogText());

        long start = System.currentTimeMillis();
        inRange.run();
        assertTrue(AppHost.await(() -> PreferenceUtil.getCheckInExpirationTime(main) > 0));
        assertTrue(PreferenceUtil.getListeningFlg(main));
        // 180 minutes is 10,800,000 ms; taking that off the expiry gives the check-in time.
        long expiry = PreferenceUtil.getCheckInExpirationTime(main) - 180 * 60000L;
        // The check-in time must fall between two seconds before the beacon was sent, as slack for
        // the server's clock, and now.
        assertTrue(expiry > start - 2000 && expiry <= System.currentTimeMillis());
        assertTrue(dialogText(), dialogText().startsWith("ようこそ|"));
        List<String> after = checkIns(main);
        // Only contacts added by this check-in remain; exactly one is expected.
        after.removeAll(before);
        assertEquals(Collections.singletonList(contact), after);
    }

    /** The facility now names another kind of check-in beacon and spot; MainActivity starts again. */
    private Activity restartAs(Activity main, String kind, String spot) {
        Context context = RuntimeEnvironment.getApplication();
        // The welcome dialog is dismissed so the next out-of-range check sees no dialog.
        ShadowDialog.getLatestDialog().dismiss();
        main.finish();
        FacilityTable facility = FacilityDAO.selectAll(context).get(0);
        facility.setCheck_in_beacon_type(kind);
        facility.setCheck_in_spots(spot);
        assertTrue(FacilityDAO.insertOrUpdate(context, facility));
        // Flag and expiry are reset; otherwise the next check-in's await would pass at once on the
        // old values.
        PreferenceUtil.setListeningFlg(context, false);
        PreferenceUtil.setCheckInExpirationTime(context, 0);
        Activity next = AppHost.start(new Intent(context, MainActivity.class));
        started.add(next);
        return next;
    }

    /** A classic discovery result whose device name is the BEACONETS frame. */
    private static void found(String name, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The same address every call, so every result comes from one device.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(device).setName(name);
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // The receiver reads EXTRA_RSSI as a short.
        intent.putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHost.idle();
    }

    @Test
    public void eachBeaconKindChecksInWithinRangeOnly() {
        // facility: iBeacon, check-in spot 0001 (beacon DB000001 100/1, range -70)
        Activity main = AppHost.openMain();
        started.add(main);
        Visitor.answer(main, true); // location, microphone, Bluetooth on
        // -71 is one below the spot's range of -70, so it must not count; -70 itself checks in.
        assertCheckIn(main, () -> Visitor.advertise(Visitor.iBeacon(100, 1), -71), () -> Visitor.advertise(Visitor.iBeacon(100, 1), -70),
                Visitor.UUID + "/-70");

        // BLUETUS: spot 0002 (DB000002, terminal 12012345, range -75), the facility's bluetus_key
        Context context = RuntimeEnvironment.getApplication();
        // The LE feature must be on before the restart so the BLUETUS scan can start; the await
        // waits for its scan callback.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        main = restartAs(main, "BLUETUS", "0002");
        assertTrue(AppHost.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty()));
        byte[] bluetus = Visitor.hex("03030F181AFF425A24300012003039AF3838BC59DAA3DA2E26DA30D6857524");
        // -76 is one below the range of -75; -58 is inside it.
        assertCheckIn(main, () -> Visitor.advertise(bluetus, -76), () -> Visitor.advertise(bluetus, -58), "12012345/-58");

        // FNETS: spot 0003 (DB000003, BEACONETS 12345 with its auth password, range -75), classic discovery
        main = restartAs(main, "FNETS", "0003");
        // FNETS uses classic discovery; ACTION_FOUND is only sent once discovery is running.
        assertTrue(AppHost.await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering()));
        String frame = "FNB1234511AE0E7F2C487B9AB54F69F282EB62BD1A";
        assertCheckIn(main, () -> found(frame, -76), () -> found(frame, -60), "12345/-60");
    }
}
