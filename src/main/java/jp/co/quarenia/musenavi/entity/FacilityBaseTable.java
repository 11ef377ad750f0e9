/*
 * Holds one facility's display, beacon, QR, map and download settings as an ORMLite row, built
 * from an RKZTableData record whose attributes are mostly read as strings. Only fields marked
 * @DatabaseField become columns; the voice bytes and the image, voice and marker URLs live only in
 * memory on this object. The constructor copies string attributes as they are and parses numeric
 * ones, turning a missing or unparsable value into null (or 0 for gps_enable_type). Voice audio
 * follows a fixed order: setFacility_voice_file encrypts the bytes through AndroidKeyStoreManager
 * and records an alias in facility_voice_file_path, which is saved with the row. After the row is
 * reloaded, getFacility_voice_file(Context) decrypts the audio from that alias and caches it on
 * the object.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Arrays;
import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.StringUtil;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class FacilityBaseTable {
    /**
     * The column is NOT NULL, so a record whose name is null can be built but cannot be inserted.
     */
    @DatabaseField(canBeNull = false) // 館の名前
    protected String name;

    /**
     * The constructor sets only header_image_url and leaves these bytes null. Because the column
     * is NOT NULL, the bytes must be assigned before the row is saved, or the insert fails.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = false) // ヘッダー画像
    protected byte[] header_image;

    @DatabaseField(dataType = DataType.BYTE_ARRAY) // 施設画像
    protected byte[] image;

    @DatabaseField // 館の説明
    protected String description;

    @DatabaseField // 館の説明(HTML)
    protected String facility_description_html;

    @DatabaseField // zip
    protected String zip_code;

    /**
     * Also NOT NULL. The constructor fills it from StringUtil.setAddress and never assigns it
     * directly.
     */
    @DatabaseField(canBeNull = false) // 住所
    protected String address;

    @DatabaseField // 電話
    protected String tel;

    @DatabaseField // 電話番号メッセージ
    protected String tel_add_msg;

    @DatabaseField // 営業時間
    protected String open_hours;

    @DatabaseField
    protected String open_hours_cls;

    @DatabaseField // 営業時間補足
    protected String open_hours_txt;

    @DatabaseField // 休業日
    protected String closed;

    @DatabaseField // 入館料
    protected String admission_fee;

    @DatabaseField // 入館料補足
    protected String admission_fee_remarks;

    @DatabaseField // HP
    protected String official_url;

    @DatabaseField // スポットID
    protected String spot_id;

    // 音声データ本体（DBには保存せず、暗号化ファイルから復元する）
    protected byte[] facility_voice_file;

    /**
     * Despite the name, this holds the value that setFacility_voice_file generates:
     * "musenavi_audio_" followed by a random UUID. That value is the identifier given to
     * AndroidKeyStoreManager for encrypting and decrypting the audio, so it must survive in the
     * row for the audio to be restored.
     */
    @DatabaseField // AndroidKeyStoreで暗号化済みの実ファイル保存パス
    protected String facility_voice_file_path;

    @DatabaseField // 読み上げ文字列
    protected String facility_voice_text;

    @DatabaseField // チェックインビーコン種別
    protected String check_in_beacon_type;

    @DatabaseField // 作業用ビーコン種別
    protected String work_beacon_type;

    @DatabaseField // チェックインスポット
    protected String check_in_spots;

    /**
     * This and the other Integer settings below come from string attributes parsed in the
     * constructor. Null means the attribute was absent or not a valid integer.
     */
    @DatabaseField // 読み上げキャンセル時間
    protected Integer voice_protect_cancel_time;

    @DatabaseField // Bluetusキー
    protected String bluetus_key;

    @DatabaseField // チェックイン有効期限
    protected Integer check_in_expiration_time;

    @DatabaseField // QRコード有効期限
    protected Integer qr_code_expiration_time;

    @DatabaseField // QRコード解除有効期限
    protected Integer qr_code_release_expiration_time;

    @DatabaseField // QRコード聴取回数上限
    protected Integer qr_code_hearing_limit;

    @DatabaseField // 展示一覧の表示種別
    protected Integer exhibit_list_type;

    /**
     * Parsed as a decimal number, so a value such as "12.5" is kept as 12.5 rather than being
     * rejected.
     */
    @DatabaseField // 合計ファイルサイズ
    protected Double total_file_size;

    @DatabaseField // 画像拡大機能フラグ
    protected Integer exhibit_img_zoom_flg;

    // Header画像のURL
    protected String header_image_url;

    // 施設画像のURL
    protected String image_url;

    // 施設音声ファイルのURL
    protected String facility_voice_file_url;

    @DatabaseField // 音声自動再生機能フラグ
    protected Integer audio_auto_play_flg;

    @DatabaseField // 言語DLフラグ
    protected Integer lang_dl_flg;

    @DatabaseField // テーマDLフラグ
    protected Integer theme_dl_flg;

    @DatabaseField // コンテンツ更新フラグ
    protected Integer content_update_flg;

    @DatabaseField // コンテンツ更新日時
    protected String content_update_date_and_time;

    @DatabaseField // 一覧画面自動遷移機能フラグ
    protected Integer auto_transit_list_flg;

    @DatabaseField // 再生履歴削除フラグ
    protected Integer play_history_del_flg;

    @DatabaseField // GPS有効種別
    protected Integer gps_enable_type;

    @DatabaseField // Googleマップの表示/非表示
    protected Integer exhibit_google_map_flg;

    @DatabaseField // Googleマップのデフォルトの縮尺
    protected Integer google_map_scale;

    @DatabaseField(dataType = DataType.BYTE_ARRAY) // Googleマップの未再生マーカー画像
    protected byte[] not_play_marker_image;

    @DatabaseField(dataType = DataType.BYTE_ARRAY) // Googleマップの再生済マーカー画像
    protected byte[] played_marker_image;

    @DatabaseField // 音声コマンド有効設定
    protected Integer voice_command_enable_flg;

    @DatabaseField // 再生後に次展示自動選択
    protected Integer select_auto_play_exhibit_flg;

    // Googleマップの未再生マーカー画像のURL
    protected String not_play_marker_image_url;

    // Googleマップの再生済マーカー画像のURL
    protected String played_marker_image_url;

    /**
     * Null when the attribute is missing or not an integer. Code that reads it has to cope with
     * null.
     */
    @DatabaseField // コンテンツ取得時のDL同時処理数
    protected Integer download_thread_count;

    @DatabaseField // 音声アイコン(展示選択画面)
    protected Integer exhibit_list_audio_icon_display_flg;

    @DatabaseField // 蛍光色(展示選択画面)
    protected Integer exhibit_list_highlight_display_flg;

    @DatabaseField // 展示タイトル(展示選択画面)
    protected Integer exhibit_list_exhibit_name_display_flg;

    @DatabaseField // 作家(展示選択画面)
    protected Integer exhibit_list_author_name_display_flg;

    /**
     * Each string attribute is read with a null check and then a cast. An attribute that is
     * present but not a String throws ClassCastException out of this constructor. Numeric
     * attributes are read the same way and parsed inside try blocks.
     */
    public FacilityBaseTable(@NonNull RKZTableData data) {
        super();
        this.name = data.getName();
        // When the attribute is missing the field stays null, the same as a plain cast of null
        // would give. The attribute is looked up twice, once for the check and once for the value.
        this.header_image_url = data.getAttributesValue("header_image_url") != null ? (String) data.getAttributesValue("header_image_url") : null;
        this.image_url = data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        this.description = data.getAttributesValue("facility_description") != null ? (String) data.getAttributesValue("facility_description") : null;
        this.facility_description_html = data.getAttributesValue("newfieldfacility_description_html") != null ? (String) data.getAttributesValue("newfieldfacility_description_html") : null;
        this.zip_code = data.getAttributesValue("zip_cd") != null ? (String) data.getAttributesValue("zip_cd") : null;
        // A missing address1 or address2 is passed as "" instead of null. The first two arguments
        // to setAddress are always "".
        this.address = StringUtil.setAddress("", "", data.getAttributesValue("address1") == null ? "" : (String) data.getAttributesValue("address1"), data.getAttributesValue("address2") == null ? "" : (String) data.getAttributesValue("address2"));
        this.tel = data.getAttributesValue("tel") != null ? (String) data.getAttributesValue("tel") : null;
        this.tel_add_msg = data.getAttributesValue("tel_add_msg") != null ? (String) data.getAttributesValue("tel_add_msg") : null;
        this.open_hours = data.getAttributesValue("open_hours") != null ? (String) data.getAttributesValue("open_hours") : null;
        this.open_hours_cls = data.getAttributesValue("open_hours_cls") != null ? (String) data.getAttributesValue("open_hours_cls") : null;
        this.open_hours_txt = data.getAttributesValue("open_hours_txt") != null ? (String) data.getAttributesValue("open_hours_txt") : null;
        this.closed = data.getAttributesValue("closed") != null ? (String) data.getAttributesValue("closed") : null;
        this.admission_fee = data.getAttributesValue("admission_fee") != null ? (String) data.getAttributesValue("admission_fee") : null;
        this.admission_fee_remarks = data.getAttributesValue("admission_fee_remarks") != null ? (String) data.getAttributesValue("admission_fee_remarks") : null;
        this.official_url = data.getAttributesValue("official_url") != null ? (String) data.getAttributesValue("official_url") : null;
        this.spot_id = data.getAttributesValue("spot_id") != null ? (String) data.getAttributesValue("spot_id") : null;
        this.facility_voice_file_url = data.getAttributesValue("facility_voice_file_url") != null ? (String) data.getAttributesValue("facility_voice_file_url") : null;
        this.facility_voice_text = data.getAttributesValue("facility_voice_text") != null ? (String) data.getAttributesValue("facility_voice_text") : null;
        this.check_in_beacon_type = data.getAttributesValue("check_in_beacon_type") != null ? (String) data.getAttributesValue("check_in_beacon_type") : null;
        this.work_beacon_type = data.getAttributesValue("work_beacon_type") != null ? (String) data.getAttributesValue("work_beacon_type") : null;
        this.check_in_spots = data.getAttributesValue("check_in_spots") != null ? (String) data.getAttributesValue("check_in_spots") : null;
        this.bluetus_key = data.getAttributesValue("bluetus_key") != null ? (String) data.getAttributesValue("bluetus_key") : null;

        // Integer.parseInt(null) throws NumberFormatException, so an absent attribute lands in
        // this catch and becomes null. Catching Exception also covers a value that is not a
        // String: for example "30" gives 30, while "" or a missing key gives null.
        try {
            this.voice_protect_cancel_time = Integer.parseInt((String) data.getAttributesValue("voice_protect_cancel_time"));
        } catch (Exception e) {
            this.voice_protect_cancel_time = null;
        }
        try {
            this.check_in_expiration_time = Integer.parseInt((String) data.getAttributesValue("check_in_expiration_time"));
        } catch (Exception e) {
            this.check_in_expiration_time = null;
        }
        try {
            this.qr_code_expiration_time = Integer.parseInt((String) data.getAttributesValue("qr_code_expiration_time"));
        } catch (Exception e) {
            this.qr_code_expiration_time = null;
        }
        try {
            this.qr_code_release_expiration_time = Integer.parseInt((String) data.getAttributesValue("qr_code_release_expiration_time"));
        } catch (Exception e) {
            this.qr_code_release_expiration_time = null;
        }
        try {
            this.qr_code_hearing_limit = Integer.parseInt((String) data.getAttributesValue("qr_code_hearing_limit"));
        } catch (Exception e) {
            this.qr_code_hearing_limit = null;
        }
        try {
            this.exhibit_list_type = Integer.parseInt((String) data.getAttributesValue("exhibit_list_type"));
        } catch (Exception e) {
            this.exhibit_list_type = null;
        }

        try {
            // The raw value is logged before parsing. If the log call or the parse throws, the
            // catch below sets the field to null, so a missing total_file_size ends up as null.
            Log.d("合計ファイルサイズ",(String) data.getAttributesValue("total_file_size"));
            this.total_file_size = Double.parseDouble((String) data.getAttributesValue("total_file_size"));
        } catch (Exception e) {
            this.total_file_size = null;
        }

        try {
            this.exhibit_img_zoom_flg = Integer.parseInt((String) data.getAttributesValue("exhibit_img_zoom_flg"));
        } catch (Exception e) {
            this.exhibit_img_zoom_flg = null;
        }

        // new Integer(String) parses the same way parseInt does: "1" gives 1, and a missing key
        // gives null through the NumberFormatException. This catch handles only that exception, so
        // a value of another type raises ClassCastException and aborts the constructor.
        try {
            this.audio_auto_play_flg = new Integer((String) data.getAttributesValue("audio_auto_play_flg"));
        } catch (NumberFormatException e) {
            this.audio_auto_play_flg = null;
        }

        try {
            this.lang_dl_flg = new Integer((String) data.getAttributesValue("lang_dl_flg"));
        } catch (NumberFormatException e) {
            this.lang_dl_flg = null;
        }

        try {
            this.theme_dl_flg = new Integer((String) data.getAttributesValue("theme_dl_flg"));
        } catch (NumberFormatException e) {
            this.theme_dl_flg = null;
        }

        try {
            this.content_update_flg = new Integer((String) data.getAttributesValue("content_update_flg"));
        } catch (NumberFormatException e) {
            this.content_update_flg = null;
        }

        // The date and time is kept as the raw attribute string, with no parsing or format check.
        this.content_update_date_and_time = data.getAttributesValue("content_update_date_and_time") != null ? (String) data.getAttributesValue("content_update_date_and_time") : null;

        try {
            this.auto_transit_list_flg = new Integer((String) data.getAttributesValue("auto_transit_list_flg"));
        } catch (NumberFormatException e) {
            this.auto_transit_list_flg = null;
        }

        try {
            this.play_history_del_flg = new Integer((String) data.getAttributesValue("play_history_del_flg"));
        } catch (NumberFormatException e) {
            this.play_history_del_flg = null;
        }

        // Unlike the other numeric fields, a missing or unparsable value falls back to 0 instead
        // of null: an absent key gives 0, and "2" gives 2. Code that reads gps_enable_type can
        // therefore treat a record built here as never null.
        try {
            this.gps_enable_type = Integer.parseInt((String)data.getAttributesValue("gps_enable_type"));
        } catch (NumberFormatException e) {
            this.gps_enable_type = 0;
        }

        try {
            this.exhibit_google_map_flg = new Integer((String) data.getAttributesValue("exhibit_google_map_flg"));
        } catch (NumberFormatException e) {
            this.exhibit_google_map_flg = null;
        }

        try {
            this.google_map_scale = new Integer((String) data.getAttributesValue("google_map_scale"));
        } catch (NumberFormatException e) {
            this.google_map_scale = null;
        }

        // The marker image URLs are held only in memory. The marker bytes, by contrast, are
        // columns and are not set by this constructor.
        this.not_play_marker_image_url = data.getAttributesValue("not_play_marker_image_url") != null ? (String) data.getAttributesValue("not_play_marker_image_url") : null;

        this.played_marker_image_url = data.getAttributesValue("played_marker_image_url") != null ? (String) data.getAttributesValue("played_marker_image_url") : null;

        try {
            this.voice_command_enable_flg = new Integer((String) data.getAttributesValue("voice_command_enable_flg"));
        } catch (NumberFormatException e) {
            this.voice_command_enable_flg = null;
        }

        try {
            this.select_auto_play_exhibit_flg = new Integer((String) data.getAttributesValue("select_auto_play_exhibit_flg"));
        } catch (NumberFormatException e) {
            this.select_auto_play_exhibit_flg = null;
        }

        // A non-numeric value such as "four" becomes null, not a default count.
        try {
            this.download_thread_count= new Integer((String) data.getAttributesValue("download_thread_count"));
        } catch (NumberFormatException e) {
            this.download_thread_count = null;
        }

        try {
            this.exhibit_list_audio_icon_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_audio_icon_display_flg"));
        } catch (NumberFormatException e) {
            this.exhibit_list_audio_icon_display_flg = null;
        }

        try {
            this.exhibit_list_highlight_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_highlight_display_flg"));
        } catch (NumberFormatException e) {
            this.exhibit_list_highlight_display_flg = null;
        }

        try {
            this.exhibit_list_exhibit_name_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_exhibit_name_display_flg"));
        } catch (NumberFormatException e) {
            this.exhibit_list_exhibit_name_display_flg = null;
        }

        // This is the last of the display flags. Like the others, it becomes null when the
        // attribute is absent or not an integer.
        try {
            this.exhibit_list_author_name_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_author_name_display_flg"));
        } catch (NumberFormatException e) {
            this.exhibit_list_author_name_display_flg = null;
        }
    }

    /**
     * Stores voice audio and keeps it encrypted under a new alias. If the bytes are null or empty,
     * or the URL is empty, the method returns at once and leaves all three voice fields as they
     * were. Each successful call creates a new alias and replaces the previous path, so the row
     * then refers only to the most recent encryption.
     */
    public void setFacility_voice_file(Context context, byte[] facility_voice_file, String facility_voice_file_url) {
        if (    facility_voice_file == null
                ||
                facility_voice_file.length == 0
                ||
                jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(facility_voice_file_url)) {
            return;
        }

        // The random UUID makes each alias distinct, for example "musenavi_audio_" followed by a
        // 36-character UUID string.
        String keyStoreAlias = "musenavi_audio_" + UUID.randomUUID().toString();
        try {
            // The fields are assigned before encryption runs, so the catch below is what undoes
            // them if encryption fails.
            this.facility_voice_file = facility_voice_file;
            this.facility_voice_file_url = facility_voice_file_url;
            this.facility_voice_file_path = keyStoreAlias;
            AndroidKeyStoreManager.getInstance(context).encryptFile(this.facility_voice_file_path, this.facility_voice_file);
        } catch (Exception e) {
            // On any failure, the bytes, the path and the URL are all cleared together. The object
            // then never keeps a path for data whose encryption threw, and a later save stores a
            // null path.
            e.printStackTrace();
            this.facility_voice_file = null;
            this.facility_voice_file_path = null;
            this.facility_voice_file_url = null;
        }
    }

    /**
     * Returns the cached audio bytes, decrypting them first only if a non-empty path exists and
     * the bytes are null or empty. After a row is loaded from the database, the bytes start out
     * null, so the first call performs the decryption.
     */
    public byte[] getFacility_voice_file(Context context) {
        if (    this.facility_voice_file_path != null && this.facility_voice_file_path.length() > 0
                &&
                (this.facility_voice_file == null || this.facility_voice_file.length == 0)) {
            try {
                // The decrypted array is cached on the object, so later calls return it without
                // decrypting again. If decryption throws, the stack trace is printed and whatever
                // the field already held is returned, which is null or an empty array.
                this.facility_voice_file = AndroidKeyStoreManager.getInstance(context).decryptFile(this.facility_voice_file_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hands back the array held by this object itself, so any change the caller makes to it
        // also changes the cached audio.
        return this.facility_voice_file;
    }
}
