/*
 * Stand-in for the Abidarma iBeacon SDK's BeaconLocationListener (jp.abidarma.android.ble.beacon),
 * which no registry serves: the callbacks of BeaconLocationManager.
 */
package jp.abidarma.android.ble.beacon;

import java.util.ArrayList;

public interface BeaconLocationListener {

    void failedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void failedRangingBeaconsInRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void notifyDeterminedStateForRegion(BeaconLocationManager manager, BeaconRegion.RegionState regionState, BeaconRegion region);

    void notifyEnterRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyExitRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyRangeBeaconsInRegion(BeaconLocationManager manager, ArrayList<Beacon> beaconResultList, BeaconRegion region);
}
