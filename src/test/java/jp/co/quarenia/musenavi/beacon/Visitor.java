package jp.co.quarenia.musenavi.beacon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.quarenia.musenavi.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** What a visitor's device does in the beacon tests: answers the app's requests, hears advertisements. */
final class Visitor {

    /**
     * Every advertisement these tests send carries this UUID.
     */
    static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    private Visitor() {
    }

    /**
     * Two hex digits per byte, e.g. "0064" gives {0x00, 0x64}. A trailing odd digit is dropped,
     * and values over 7F wrap to negative bytes.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** Flags, then Apple manufacturer data: 4C00 0215, UUID, major, minor, measured power. */
    static byte[] iBeacon(int major, int minor) {
        // 3 flag bytes, then a block whose length byte 1A covers the 26 bytes after it. %04X pads,
        // e.g. major 100 gives "0064".
        return hex(String.format("0201061AFF4C000215%s%04X%04XC5", UUID.replace("-", ""), major, minor));
    }

    /** One advertisement to every LE scan running. */
    static void advertise(byte[] record, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Iterates over a copy, so a callback that starts or stops a scan does not change the list
        // being walked.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
        }
        // Runs what the callbacks posted to the main looper before the caller asserts.
        AppHost.idle();
    }

    /**
     * Answers the activity's requests, each as it comes, as the visitor would: allows (or denies)
     * each permission asked for, through the system's answer so that the next request can be
     * made, and switches Bluetooth on when asked to.
     */
    static void answer(Activity activity, boolean allowPermissions) {
        ShadowActivity shadow = shadowOf(activity);
        // Peeks first, so a request this method does not handle stays queued for the caller.
        for (ShadowActivity.IntentForResult request; (request = shadow.peekNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                shadow.getNextStartedActivityForResult();
                String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // New int arrays are all 0, which is PERMISSION_GRANTED, so the allow branch needs
                // no fill.
                int[] results = new int[names.length];
                if (allowPermissions) {
                    // Granted in the application too, so later permission checks agree with the
                    // answer delivered.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.intent.getAction())) {
                shadow.getNextStartedActivityForResult();
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
            } else if (request.requestCode < 0) {
                shadow.getNextStartedActivityForResult(); // a screen started without a result asked
            } else {
                return; // another screen started for its result
            }
            // Lets the activity handle the answer, so any request it makes next is queued before
            // the next peek.
            AppHost.idle();
        }
    }
}
