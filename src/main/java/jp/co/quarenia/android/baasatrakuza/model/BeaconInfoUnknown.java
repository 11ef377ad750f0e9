package jp.co.quarenia.android.baasatrakuza.model;

/**
 * その他種別のBeaconInfoクラス
 * <p/>
 * 他の種別に当てはまらないBeaconに使用します。<br>
 */
public class BeaconInfoUnknown extends BeaconInfo {

    /**
     * コンストラクタ
     *
     * @param beaconId ビーコンID
     * @param rssi     RSSI
     */
    public BeaconInfoUnknown(String beaconId, Integer rssi) {
        // Carries only an ID and an RSSI, and its type is always Unknown.
        super(beaconId, rssi, BeaconType.Unknown);
    }

}
