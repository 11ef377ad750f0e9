/*
 * Wraps a BeaconLocationManager by building one BeaconRegion per BeaconTable row, keyed by the
 * string from getBeaconRegionName, and starting or stopping monitoring and ranging by that key.
 * The manager calls back into this object, and only ranging results are acted on. The first beacon
 * with a nonzero RSSI is matched back to its table row and reported to the DetectBeaconListener.
 * setListener must be called before results are forwarded; until then ranging callbacks are
 * dropped.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.abidarma.android.ble.beacon.BeaconLocationListener;
import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.abidarma.android.ble.beacon.BeaconRegion;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;

public class BeaconWatcher implements BeaconLocationListener {

    /**
     * Sets how much of each row's identity a region filters on: All uses UUID, major and minor,
     * NoMinor leaves minor open, and any other value (OnlyID) matches the UUID alone.
     */
    public enum BeaconSetStatus {All, NoMinor, OnlyID}

    private Context context;
    /**
     * Keyed by getBeaconRegionName, which always includes major and minor, so rows differing only
     * in minor get separate regions even under NoMinor or OnlyID. Rows yielding the same name keep
     * only the last region put.
     */
    private Map<String, BeaconRegion> beaconRegionMapping = new HashMap<String, BeaconRegion>();
    private BeaconLocationManager blManager;
    private DetectBeaconListener listener;
    /**
     * Kept for searchBeacon, which maps ranged beacons back to their rows.
     */
    private List<BeaconTable> beaconList;

    public BeaconWatcher(Context context, List<BeaconTable> beaconList) {
        // Defaults to the strictest filter, All.
        this.init(context, beaconList, BeaconSetStatus.All);
    }

    public BeaconWatcher(Context context, List<BeaconTable> beaconList, BeaconSetStatus status) {
        this.init(context, beaconList, status);
    }

    private void init(Context context, List<BeaconTable> beaconList, BeaconSetStatus status) {
        this.beaconList = beaconList;

        blManager = new BeaconLocationManager(context);
        // Registering this object as listener routes all region callbacks to the methods below.
        blManager.setListener(this);

        for (BeaconTable beacon : beaconList) {

            BeaconRegion region = null;
            String regionName = getBeaconRegionName(beacon);
            try {
                switch (status) {
                    case All:
                        // UUID.fromString throws IllegalArgumentException for a malformed id. That
                        // row is then skipped and gets no map entry, so later calls with its name
                        // find nothing.
                        region = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()),
                                beacon.getMajor(),
                                beacon.getMinor(),
                                regionName);
                        break;
                    case NoMinor:
                        region = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()),
                                beacon.getMajor(),
                                regionName);
                        break;
                    default:
                        region = new BeaconRegion(UUID.fromString(beacon.getBeacon_id()),
                                regionName);
                        break;
                }

            } catch (IllegalArgumentException iar) {
                /* UUIDを正しくparseすることができなかった */
                continue;
            }

            this.beaconRegionMapping.put(regionName, region);

        }
    }

    /**
     * Builds the map key from all three fields; for example, id X with major 1 and minor 2 gives
     * "[X-1-2]". Public so callers can compute the name they pass to the start and stop methods.
     */
    public static String getBeaconRegionName(BeaconTable beacon) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(beacon.getBeacon_id());
        sb.append("-");
        sb.append(beacon.getMajor());
        sb.append("-");
        sb.append(beacon.getMinor());
        sb.append("]");
        return sb.toString();
    }

    /**
     * 管理領域の開始.
     * @param regionName ビーコン管理領域の名前(KEY)
     */
    public void startMonitaring(String regionName) {
        // An unknown name yields null here, which is passed to the manager unchanged.
        BeaconRegion region = this.beaconRegionMapping.get(regionName);
        this.blManager.startMonitoringForRegion(region);
    }

    /**
     * 管理領域の停止.
     * @param regionName ビーコン管理領域の名前(KEY)
     */
    public void stopMonitoring(String regionName) {
        BeaconRegion region = this.beaconRegionMapping.get(regionName);
        this.blManager.stopMonitoringForRegion(region);
    }

    public void startRanging(String regionName) {
        BeaconRegion region = this.beaconRegionMapping.get(regionName);
        this.blManager.startRangingBeaconsInRegion(region);
    }

    public void stopRanging(String regionName) {
        BeaconRegion region = this.beaconRegionMapping.get(regionName);
        this.blManager.stopRangingBeaconsInRegion(region);
    }

    public void requestStateForRegion(String regionName) {
        BeaconRegion region = this.beaconRegionMapping.get(regionName);
        this.blManager.requestStateForRegion(region);
    }

    public void stopAll() {
        // Regions are taken from the manager rather than the map and looked back up by identifier,
        // so this stops only regions whose identifier matches a key in this map.
        Set<BeaconRegion> monitored_regions =  this.blManager.getMonitoredRegions();
        if (monitored_regions != null) {
            for (BeaconRegion region : monitored_regions) {
                this.stopMonitoring(region.getIdentifier());
            }
        }

        Set<BeaconRegion> ranged_regions = this.blManager.getRangedRegions();
        if (ranged_regions != null) {
            for (BeaconRegion region : ranged_regions) {
                this.stopRanging(region.getIdentifier());
            }
        }
    }

    public void startAll() {
        // All monitoring is started before any ranging, and both loops use the same key set.
        Set<String> regionNames = beaconRegionMapping.keySet();
        for (String regionName : regionNames) {
            startMonitaring(regionName);
        }

        for (String regionName : regionNames) {
            startRanging(regionName);
        }
    }

    /**
     * Failure, enter, exit and state callbacks are left empty; only ranging results are used.
     */
    @Override
    public void failedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error) {

    }

    @Override
    public void failedRangingBeaconsInRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error) {

    }

    @Override
    public void notifyDeterminedStateForRegion(BeaconLocationManager manager, BeaconRegion.RegionState regionState, BeaconRegion region) {

    }

    @Override
    public void notifyEnterRegion(BeaconLocationManager manager, BeaconRegion region) {

    }

    @Override
    public void notifyExitRegion(BeaconLocationManager manager, BeaconRegion region) {

    }

    @Override
    public void notifyRangeBeaconsInRegion(BeaconLocationManager manager, ArrayList<Beacon> beaconResultList, BeaconRegion region) {

        // With no listener set, results are discarded.
        if (listener == null) return;

        for (Beacon beacon : beaconResultList) {
            // Only the first beacon with data is reported; the break skips the rest of this batch.
            if (containsBeaconData(beacon)) {

                // Reports twice through overloads: once with the matching table row, which is null
                // when none matches, and once with the raw beacon, both with the same RSSI.
                listener.detectBeacon(searchBeacon(beacon.getUuid().toString(), beacon.getMajor(), beacon.getMinor()), beacon.getRssi());
                listener.detectBeacon(beacon, beacon.getRssi());
                break;
            }
        }
    }

    private boolean containsBeaconData(Beacon beacon) {
        // An RSSI of 0 is treated as no reading, so such beacons are never reported.
        if (beacon.getRssi() == 0) return false;
        return true;
    }

    private BeaconTable searchBeacon(String uuid, int major, int minor) {

        BeaconTable bt = null;

        for (BeaconTable entry : beaconList) {

            // A stored major or minor of -1 acts as a wildcard, and the UUID is compared
            // case-insensitively. For a row with major 5 and minor -1, a beacon with major 5 and
            // any minor matches. The first matching row wins, and null is returned if none match.
            if ((entry.getMajor() == -1 || entry.getMajor() == major) &&
                    (entry.getMinor() == -1 || entry.getMinor() == minor)
                    && uuid.equalsIgnoreCase(entry.getBeacon_id())
                    ) {
                bt = entry;
                break;
            }
        }
        return bt;
    }

    public void setListener(DetectBeaconListener listener) {
        this.listener = listener;
    }

}
