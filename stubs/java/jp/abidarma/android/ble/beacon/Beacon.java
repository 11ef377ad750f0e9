/*
 * Stand-in for the Abidarma iBeacon SDK's Beacon (jp.abidarma.android.ble.beacon), which no
 * registry serves: one iBeacon as read from an LE advertisement by BeaconLocationManager.
 */
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

public class Beacon {

    private final UUID uuid;
    private final int major;
    private final int minor;
    private final int rssi;

    public Beacon(UUID uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Parses the iBeacon part of an LE scan record: an AD structure of type 0xFF (manufacturer
     * data) holding company 0x004C, type 0x02, length 0x15, then UUID (16 bytes), major and minor
     * (2 bytes each, big-endian) and the measured power. Returns null for any other record.
     */
    static Beacon fromScanRecord(byte[] scanRecord, int rssi) {
        if (scanRecord == null) {
            return null;
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xff;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos + 1] & 0xff;
            int data = pos + 2;
            if (type == 0xff && length >= 26
                    && (scanRecord[data] & 0xff) == 0x4c && (scanRecord[data + 1] & 0xff) == 0x00
                    && (scanRecord[data + 2] & 0xff) == 0x02 && (scanRecord[data + 3] & 0xff) == 0x15) {
                long msb = 0;
                long lsb = 0;
                for (int i = 0; i < 8; i++) {
                    msb = (msb << 8) | (scanRecord[data + 4 + i] & 0xff);
                    lsb = (lsb << 8) | (scanRecord[data + 12 + i] & 0xff);
                }
                int major = ((scanRecord[data + 20] & 0xff) << 8) | (scanRecord[data + 21] & 0xff);
                int minor = ((scanRecord[data + 22] & 0xff) << 8) | (scanRecord[data + 23] & 0xff);
                return new Beacon(new UUID(msb, lsb), major, minor, rssi);
            }
            pos += length + 1;
        }
        return null;
    }
}
