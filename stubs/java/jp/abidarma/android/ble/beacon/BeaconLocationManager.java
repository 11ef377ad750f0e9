/*
 * Stand-in for the Abidarma iBeacon SDK's BeaconLocationManager (jp.abidarma.android.ble.beacon),
 * which no registry serves. A working replacement: while any region is monitored or ranged it
 * scans with the Bluetooth LE API, reads iBeacon advertisements (UUID, major, minor, RSSI),
 * reports entering and leaving monitored regions and, for each ranged region, the beacons of that
 * region seen within the last EXIT_TIMEOUT_MS, strongest first. Callbacks run on the main looper.
 */
package jp.abidarma.android.ble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BeaconLocationManager {

    public enum Error {
        /** No region was given. */
        INVALID_REGION,
        /** The device has no Bluetooth LE adapter or it is switched off. */
        BLUETOOTH_UNAVAILABLE
    }

    /** A beacon not heard for this long no longer counts as present. */
    private static final long EXIT_TIMEOUT_MS = 10000;
    private static final long EXIT_CHECK_INTERVAL_MS = 1000;

    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BeaconLocationListener listener;

    private final Set<BeaconRegion> monitoredRegions = new LinkedHashSet<>();
    private final Set<BeaconRegion> rangedRegions = new LinkedHashSet<>();
    private final Map<BeaconRegion, BeaconRegion.RegionState> regionStates = new HashMap<>();
    private final Map<String, Beacon> seenBeacons = new LinkedHashMap<>();
    private final Map<String, Long> seenTimes = new HashMap<>();
    private boolean scanning = false;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            final Beacon beacon = Beacon.fromScanRecord(scanRecord, rssi);
            if (beacon != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBeacon(beacon);
                    }
                });
            }
        }
    };

    private final Runnable exitCheck = new Runnable() {
        @Override
        public void run() {
            removeExpired();
            for (BeaconRegion region : new ArrayList<>(monitoredRegions)) {
                if (regionStates.get(region) == BeaconRegion.RegionState.INSIDE && beaconsIn(region).isEmpty()) {
                    changeState(region, BeaconRegion.RegionState.OUTSIDE);
                }
            }
            if (scanning) {
                handler.postDelayed(this, EXIT_CHECK_INTERVAL_MS);
            }
        }
    };

    public BeaconLocationManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public void setListener(BeaconLocationListener listener) {
        this.listener = listener;
    }

    public void startMonitoringForRegion(BeaconRegion region) {
        if (region == null) {
            if (listener != null) listener.failedMonitoringForRegion(this, null, Error.INVALID_REGION);
            return;
        }
        monitoredRegions.add(region);
        if (!updateScan()) {
            monitoredRegions.remove(region);
            if (listener != null) listener.failedMonitoringForRegion(this, region, Error.BLUETOOTH_UNAVAILABLE);
        }
    }

    public void stopMonitoringForRegion(BeaconRegion region) {
        monitoredRegions.remove(region);
        regionStates.remove(region);
        updateScan();
    }

    public void startRangingBeaconsInRegion(BeaconRegion region) {
        if (region == null) {
            if (listener != null) listener.failedRangingBeaconsInRegion(this, null, Error.INVALID_REGION);
            return;
        }
        rangedRegions.add(region);
        if (!updateScan()) {
            rangedRegions.remove(region);
            if (listener != null) listener.failedRangingBeaconsInRegion(this, region, Error.BLUETOOTH_UNAVAILABLE);
        }
    }

    public void stopRangingBeaconsInRegion(BeaconRegion region) {
        rangedRegions.remove(region);
        updateScan();
    }

    /** Reports the region's current state: INSIDE or OUTSIDE once known, else UNKNOWN. */
    public void requestStateForRegion(final BeaconRegion region) {
        if (region == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BeaconRegion.RegionState state = regionStates.get(region);
                if (state == null) {
                    state = BeaconRegion.RegionState.UNKNOWN;
                }
                if (listener != null) listener.notifyDeterminedStateForRegion(BeaconLocationManager.this, state, region);
            }
        });
    }

    public Set<BeaconRegion> getMonitoredRegions() {
        return new LinkedHashSet<>(monitoredRegions);
    }

    public Set<BeaconRegion> getRangedRegions() {
        return new LinkedHashSet<>(rangedRegions);
    }

    /** Starts or stops the LE scan as regions are added and removed; false if it can't start. */
    private boolean updateScan() {
        boolean needed = !monitoredRegions.isEmpty() || !rangedRegions.isEmpty();
        if (needed && !scanning) {
            if (adapter == null || !adapter.startLeScan(scanCallback)) {
                return false;
            }
            scanning = true;
            handler.postDelayed(exitCheck, EXIT_CHECK_INTERVAL_MS);
        } else if (!needed && scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
            handler.removeCallbacks(exitCheck);
            seenBeacons.clear();
            seenTimes.clear();
        }
        return true;
    }

    private void onBeacon(Beacon beacon) {
        if (!scanning) {
            return;
        }
        String key = beacon.getUuid() + "-" + beacon.getMajor() + "-" + beacon.getMinor();
        seenBeacons.put(key, beacon);
        seenTimes.put(key, SystemClock.elapsedRealtime());
        removeExpired();

        // Copies, since a listener may start or stop regions from its callback.
        for (BeaconRegion region : new ArrayList<>(monitoredRegions)) {
            if (region.contains(beacon) && regionStates.get(region) != BeaconRegion.RegionState.INSIDE) {
                changeState(region, BeaconRegion.RegionState.INSIDE);
            }
        }
        for (BeaconRegion region : new ArrayList<>(rangedRegions)) {
            if (region.contains(beacon) && rangedRegions.contains(region) && listener != null) {
                listener.notifyRangeBeaconsInRegion(this, beaconsIn(region), region);
            }
        }
    }

    private void changeState(BeaconRegion region, BeaconRegion.RegionState state) {
        regionStates.put(region, state);
        if (listener == null) {
            return;
        }
        if (state == BeaconRegion.RegionState.INSIDE) {
            listener.notifyEnterRegion(this, region);
        } else {
            listener.notifyExitRegion(this, region);
        }
        listener.notifyDeterminedStateForRegion(this, state, region);
    }

    private void removeExpired() {
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Long>> it = seenTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (now - entry.getValue() > EXIT_TIMEOUT_MS) {
                seenBeacons.remove(entry.getKey());
                it.remove();
            }
        }
    }

    private ArrayList<Beacon> beaconsIn(BeaconRegion region) {
        ArrayList<Beacon> result = new ArrayList<>();
        for (Beacon beacon : seenBeacons.values()) {
            if (region.contains(beacon)) {
                result.add(beacon);
            }
        }
        Collections.sort(result, new Comparator<Beacon>() {
            @Override
            public int compare(Beacon a, Beacon b) {
                return b.getRssi() - a.getRssi();
            }
        });
        return result;
    }
}
