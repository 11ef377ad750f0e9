package jp.co.quarenia.android.baasatrakuza.model;

/**
 * 受信したBLUETUSの情報
 */
public class Bluetus {

    /** BLUETUS ID */
    private String id;

    /** 電波強度 */
    private int rssi;

    /**
     * コンストラクタ
     *
     * @param id   BLUETUS ID
     * @param rssi 電波強度
     */
    public Bluetus(String id, int rssi) {
        this.id = id;
        this.rssi = rssi;
    }

    public String getId() {
        return id;
    }

    public int getRssi() {
        return rssi;
    }
}
