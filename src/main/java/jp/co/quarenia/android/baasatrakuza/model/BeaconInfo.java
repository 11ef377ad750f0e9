package jp.co.quarenia.android.baasatrakuza.model;

/**
 * 抽象化したBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 * 各種Beacon種別にダウンキャストして、各種情報を取得してください。<br>
 */
public abstract class BeaconInfo {

    /** Beacon ID */
    private String beaconId;
    /** RSSI */
    private Integer rssi;
    /** Beacon種別 */
    private BeaconType type;

    /**
     * ＢＥＣＯＮの種別
     */
    public enum BeaconType {
        /** WLAN接続情報 */
        WLANConnection,
        /** URL */
        URL,
        /** メッセージ種別 */
        Message,
        /** ID種別 */
        ID,
        /** フリーフォーマット */
        FreeFormat,
        /** 以上の種別以外 */
        Unknown
    }

    /**
     * コンストラクタ
     */
    public BeaconInfo() {
    }

    /**
     * コンストラクタ
     *
     * @param beaconId Beacon ID
     * @param rssi     RSSI
     * @param type     BeaconType
     */
    BeaconInfo(String beaconId, int rssi, BeaconType type) {
        // Base class constructors for beacons are package-private; each subclass passes its fixed
        // BeaconType so that callers can downcast on getType.
        this.beaconId = beaconId;
        this.rssi = rssi;
        this.type = type;
    }

    /**
     * Beacon ID
     *
     * @return Beacon ID
     */
    public String getBeaconId() {
        return beaconId;
    }

    /**
     * RSSI
     *
     * @return RSSI
     */
    public int getRssi() {
        // rssi is stored as an Integer but returned as an int. An instance made with the public
        // no-argument constructor has a null rssi, and unboxing it here throws
        // NullPointerException.
        return rssi;
    }

    /**
     * Beacon種別
     *
     * @return Beacon種別
     */
    public BeaconType getType() {
        return type;
    }

}
