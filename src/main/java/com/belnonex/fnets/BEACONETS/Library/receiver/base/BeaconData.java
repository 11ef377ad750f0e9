/*
 * Takes a snapshot of a ProfileDecoder: the constructor reads its serial number as the beacon ID,
 * its RSSI, its profile code and its profile once, and keeps them in final fields. The getters
 * then return the values as they were at construction.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.ProfileDecoder;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;

/**
 * インターフェースクラスへ渡すビーコンデータ(受信時点の値)
 */
public class BeaconData {
    private final long beaconID;
    private final int rssi;
    private final ProfileCode profileCode;
    private final Profile profile;

    /**
     * decoder must not be null; each of its getters is called exactly once here.
     */
    public BeaconData(ProfileDecoder decoder) {
        this.beaconID = decoder.getSerialNumber();
        this.rssi = decoder.getRssi();
        this.profileCode = decoder.getProfileCode();
        this.profile = decoder.getProfile();
    }

    /** ビーコンID(シリアル番号) */
    public long getBeaconID() { return beaconID; }

    /** 受信時の電界強度 */
    public int getRSSI() { return rssi; }

    /** プロファイル種別 */
    public ProfileCode getProfileCode() { return profileCode; }

    /** プロファイル */
    public Profile getProfile() { return profile; }
}
