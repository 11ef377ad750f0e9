package jp.co.quarenia.android.baasatrakuza.model;

/**
 * ID種別のBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 */
public class BeaconInfoId extends BeaconInfo {
    /** 識別フィールド1 */
    private String identifier1;
    /** 識別フィールド2 */
    private String identifier2;
    /** 識別フィールド3 */
    private String identifier3;

    /**
     * コンストラクタ
     *
     * @param beaconId    ビーコンID
     * @param rssi        RSSI
     * @param identifier1 識別フィールド1
     * @param identifier2 識別フィールド2
     * @param identifier3 識別フィールド3
     */
    public BeaconInfoId(String beaconId, Integer rssi, String identifier1, String identifier2, String identifier3) {
        // This constructor fixes the type as ID. The three identifier fields are kept exactly as
        // passed, null included, with no check on their format.
        super(beaconId, rssi, BeaconType.ID);
        this.identifier1 = identifier1;
        this.identifier2 = identifier2;
        this.identifier3 = identifier3;
    }

    /**
     * 識別フィールド1 取得
     *
     * @return 識別フィールド1
     */
    public String getIdentifier1() {
        return identifier1;
    }

    /**
     * 識別フィールド2 取得
     *
     * @return 識別フィールド2
     */
    public String getIdentifier2() {
        return identifier2;
    }

    /**
     * 識別フィールド3 取得
     *
     * @return 識別フィールド3
     */
    public String getIdentifier3() {
        return identifier3;
    }

}
