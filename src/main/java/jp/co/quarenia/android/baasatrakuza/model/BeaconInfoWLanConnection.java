package jp.co.quarenia.android.baasatrakuza.model;

/**
 * WLAN接続情報種別のBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 */
public class BeaconInfoWLanConnection extends BeaconInfo {

    /**SSID*/
    private String ssid;
    /** セキュリティキー */
    private String securityKey;
    /** URL */
    private String url;

    /**
     * コンストラクタ
     *
     * @param beaconId    ビーコンID
     * @param rssi        RSSI
     * @param ssid        SSID
     * @param securityKey セキュリティキー
     * @param url         URL
     */
    public BeaconInfoWLanConnection(String beaconId, Integer rssi, String ssid, String securityKey, String url) {
        // The type is always WLANConnection. The SSID, security key and url are stored exactly as
        // given, with no checks.
        super(beaconId, rssi, BeaconType.WLANConnection);
        this.ssid = ssid;
        this.securityKey = securityKey;
        this.url = url;
    }

    /**
     * SSID 取得
     *
     * @return SSID
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * セキュリティキー 取得
     *
     * @return セキュリティキー
     */
    public String getSecurityKey() {
        return securityKey;
    }

    /**
     * URL 取得
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }

}
