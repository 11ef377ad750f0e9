package jp.co.quarenia.android.baasatrakuza.model;

/**
 * メッセージ種別のBeaconInfoクラス
 * <p/>
 * Beaconの種類に関わらずご利用いただけます。<br>
 */
public class BeaconInfoMessage extends BeaconInfo {

    /** タイトル */
    private String title;

    /** 本文 */
    private String body;

    /**
     * コンストラクタ
     *
     * @param beaconId ビーコンID
     * @param rssi     RSSI
     * @param title    タイトル
     * @param body     本文
     */
    public BeaconInfoMessage(String beaconId, Integer rssi, String title, String body) {
        // The type is always Message here, whatever kind of beacon sent it.
        super(beaconId, rssi, BeaconType.Message);
        this.title = title;
        this.body = body;
    }

    /**
     * タイトル取得
     *
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * 本文取得
     *
     * @return 本文
     */
    public String getBody() {
        return body;
    }
}
