/*
 * Stand-in for the Abidarma iBeacon SDK's BeaconRegion (jp.abidarma.android.ble.beacon), which no
 * registry serves: a UUID with an optional major and minor, named by an identifier.
 */
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

public class BeaconRegion {

    public enum RegionState {INSIDE, OUTSIDE, UNKNOWN}

    private final UUID uuid;
    private final Integer major;
    private final Integer minor;
    private final String identifier;

    public BeaconRegion(UUID uuid, int major, int minor, String identifier) {
        this(uuid, Integer.valueOf(major), Integer.valueOf(minor), identifier);
    }

    public BeaconRegion(UUID uuid, int major, String identifier) {
        this(uuid, Integer.valueOf(major), null, identifier);
    }

    public BeaconRegion(UUID uuid, String identifier) {
        this(uuid, null, null, identifier);
    }

    private BeaconRegion(UUID uuid, Integer major, Integer minor, String identifier) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** A major or minor left out of the region matches any value. */
    boolean contains(Beacon beacon) {
        return uuid.equals(beacon.getUuid())
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }
}
