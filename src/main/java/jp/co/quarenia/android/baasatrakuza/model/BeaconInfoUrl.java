package jp.co.quarenia.android.baasatrakuza.model;

/**
 * URL種別のBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 */
public class BeaconInfoUrl extends BeaconInfo {
    /** URL */
    private String url;

    /**
     * コンストラクタ
     *
     * @param beaconId ビーコンID
     * @param rssi     RSSI
     * @param url      URL
     */
    public BeaconInfoUrl(String beaconId, Integer rssi, String url) {
        // The url is stored exactly as passed, with no check on its format.
        super(beaconId, rssi, BeaconType.URL);
        this.url = url;
    }

    /**
     * URL取得
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }


}
