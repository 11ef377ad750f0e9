/*
 * Reports a detected beacon with its RSSI, either as a stored beacon row or as the scanner's raw
 * beacon.
 */
package jp.co.quarenia.musenavi.listener;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;

/**
 * ビーコン検出リスナー
 */
public interface DetectBeaconListener {

    void detectBeacon(BeaconTable beacon, int rssi);

    void detectBeacon(Beacon beacon, int rssi);
}
