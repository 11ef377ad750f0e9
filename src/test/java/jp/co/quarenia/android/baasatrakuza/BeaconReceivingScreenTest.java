/*
 * Drives the two beacon screens under Robolectric, with the client already initialized against a
 * freshly reset local server and with the adapter enabled. Each test presses the screen's start
 * button and injects a beacon the way the platform would, either as a classic device-found
 * broadcast or as an LE scan callback. It then polls the screen's list until the expected line
 * appears.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.android.baasatrakuza.client.BluetusReceiveServiceForLe;
import stubs.server.LocalServer;

import static jp.co.quarenia.android.baasatrakuza.SampleScreens.initialize;
import static jp.co.quarenia.android.baasatrakuza.SampleScreens.lines;
import static jp.co.quarenia.android.baasatrakuza.SampleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The beacon screens with the keys of the server's tenant, receiving a beacon. */
@RunWith(RobolectricTestRunner.class)
public class BeaconReceivingScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Resetting the server keeps data written by earlier tests out of this one.
        LocalServer.get().reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        initialize();
    }

    @Test
    public void beaconetsScreenShowsTheReceivedBeacon() {
        BeaconFnetsActivity a = Robolectric.buildActivity(BeaconFnetsActivity.class).setup().get();
        a.findViewById(R.id.button).performClick();

        // A classic discovery result whose device name is the frame: beacon 12345, ID profile 1/2/3.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("FNB1234511AE0E7F2C487B9AB54F69F282EB62BD1A");
        // There is no explicit idle here, because waitFor below idles the main looper, and that
        // delivers this broadcast to the screen.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));

        ViewGroup contents = a.findViewById(R.id.contents2);
        waitFor(() -> contents.getChildCount() > 0);
        // Passing the shown lines as the message makes a failure print what the screen actually
        // listed.
        assertTrue(lines(contents), lines(contents).startsWith("受信BEACON ID:12345, 電波強度:-60,ビーコンタイプ名:ID,"));
    }

    @Test
    public void bluetusScreenListsTheReceivedId() {
        // Sets the LE feature flag on the package manager before the screen is built.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetusReceiverActivity a = Robolectric.buildActivity(BluetusReceiverActivity.class).setup().get();
        a.findViewById(R.id.start_search).performClick();
        // Robolectric only records the service start. The test checks which class the intent
        // names, then runs that service itself with the same intent, flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BluetusReceiveServiceForLe.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BluetusReceiveServiceForLe.class, service).create().startCommand(0, 1);

        // The LE callback need not be registered by the time startCommand returns, so the test
        // waits for it before taking the first one.
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60,
                hex("03030F181AFF425A24300012003039AF3838BC59DAA3DA2E26DA30D6857524"));

        ViewGroup contents = a.findViewById(R.id.contents);
        waitFor(() -> lines(contents).contains("受信BLUETUS ID:12012345, 電波強度:-60\n"));
        a.findViewById(R.id.stop_search).performClick();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
