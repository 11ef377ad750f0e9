package jp.co.quarenia.android.baasatrakuza.model;

/**
 * フリーフォーマット種別のBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 */
public class BeaconInfoFreeFormat extends BeaconInfo {

    /** フリーフォーマットデータ */
    private byte[] freeFormat;

    /**
     * コンストラクタ
     *
     * @param beaconId   ビーコンID
     * @param rssi       RSSI
     * @param freeFormat ビーコンから受信したフリーフォーマット
     */
    public BeaconInfoFreeFormat(String beaconId, Integer rssi, byte[] freeFormat) {
        // Subclass constructors take an Integer rssi but the superclass constructor takes an int,
        // so passing null throws NullPointerException while unboxing.
        super(beaconId, rssi, BeaconType.FreeFormat);
        // The array is stored as given and is not copied, so changes the caller makes to it later
        // show up here.
        this.freeFormat = freeFormat;
    }

    /**
     * フリーフォーマット取得
     *
     * @return フリーフォーマット
     */
    public byte[] getFreeFormat() {
        // Returns the stored array itself, so a caller that modifies it changes this beacon's
        // data.
        return freeFormat;
    }

}
