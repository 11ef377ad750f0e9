/*
 * Holds one museum exhibit record that ORMLite stores through its @DatabaseField columns. A record
 * is built either empty or from a backend RKZTableData row, whose attributes are copied field by
 * field. Sensitive text and image fields also have setters and getters that take a Context and
 * pass values through AndroidKeyStoreManager, so the column holds the encrypted form and the
 * getter returns the decrypted one. Audio is handled apart: its bytes are encrypted into a
 * randomly named file, and only that file name is a column. The bytes are read back on demand and
 * cached in a field that is never persisted.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;

import lombok.Data;
import lombok.NonNull;

/**
 * Lombok generates plain accessors, equals, hashCode and toString for every field. The plain
 * getters return the stored value as is, which for fields written through the Context setters is
 * the encrypted form.
 */
@Data
public class ExhibitBaseTable {
    @DatabaseField
    protected String         name;
    @DatabaseField
    protected String         name_title;
    @DatabaseField
    protected String         name_furi;
    @DatabaseField
    protected String         production_date;
    @DatabaseField
    protected String         mate_tech;
    @DatabaseField
    protected String         description;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image2;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image3;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image4;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image5;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         image6;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         thumbnail_image;
    /**
     * Not a column. It caches the decrypted audio bytes in memory for getVoice_file, while the
     * encrypted copy lives in the file named by voice_file_path.
     */
    protected byte[]         voice_file;
    @DatabaseField
    protected String         voice_file_path;
    @DatabaseField
    protected String         voice_text;
    @DatabaseField
    protected Integer        hearing_limit;
    @DatabaseField
    protected String         author_id;
    @DatabaseField
    protected String         spot_id;
    @DatabaseField
    protected Integer        map_guide_flg;
    /**
     * The only column declared NOT NULL. A record made with the empty constructor needs sort_no
     * set before ORMLite inserts it.
     */
    @DatabaseField(canBeNull = false)
    protected Integer        sort_no;
    @DatabaseField
    protected String         voice_protect_cancel_spot_id;
    @DatabaseField
    protected String         expiration_date_id;
    @DatabaseField
    protected Integer        exhibit_num;
    @DatabaseField
    protected String         descript_html;
    @DatabaseField
    protected Integer        voice_playback_time;
    @DatabaseField
    protected String         theater;
    protected String         image_url;
    protected String         image2_url;
    protected String         image3_url;
    protected String         image4_url;
    protected String         image5_url;
    protected String         image6_url;
    protected String         voice_file_url;
    protected String         thumbnail_image_url;
    protected String map_icon_url;
    /**
     * Unlike the image and audio URLs, the movie URL and type are persisted columns.
     */
    @DatabaseField
    protected String movie_url;
    @DatabaseField
    protected String movie_type;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[]         map_icon;

    /**
     * ORMLite needs a no-argument constructor to create rows it reads back. Every field starts
     * null here.
     */
    public ExhibitBaseTable() {

    }

    public ExhibitBaseTable(@NonNull RKZTableData data) {
        super();
        this.name = data.getName();
        // Each string attribute is cast to String when present and left null otherwise. The lookup
        // runs twice per field, once for the check and once for the value.
        this.name_title = data.getAttributesValue("name_title") != null ? (String) data.getAttributesValue("name_title") : null;
        this.name_furi = data.getAttributesValue("name_furi") != null ? (String) data.getAttributesValue("name_furi") : null;
        this.production_date = data.getAttributesValue("production_date") != null ? (String) data.getAttributesValue("production_date") : null;
        this.mate_tech = data.getAttributesValue("mate_tech") != null ? (String) data.getAttributesValue("mate_tech") : null;
        this.description = data.getAttributesValue("art_description") != null ? (String) data.getAttributesValue("art_description")
                : null;
        // Only the URLs are set here. The matching byte fields stay null until setImage,
        // setVoice_file and the other byte setters fill them.
        this.image_url = data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        this.image2_url = data.getAttributesValue("image2_url") != null ? (String) data.getAttributesValue("image2_url") : null;
        this.image3_url = data.getAttributesValue("image3_url") != null ? (String) data.getAttributesValue("image3_url") : null;
        this.image4_url = data.getAttributesValue("image4_url") != null ? (String) data.getAttributesValue("image4_url") : null;
        this.image5_url = data.getAttributesValue("image5_url") != null ? (String) data.getAttributesValue("image5_url") : null;
        this.image6_url = data.getAttributesValue("image6_url") != null ? (String) data.getAttributesValue("image6_url") : null;
        this.thumbnail_image_url = data.getAttributesValue("thumbnail_image_url") != null ? (String) data.getAttributesValue(
                "thumbnail_image_url") : null;
        this.voice_file_url = data.getAttributesValue("voice_file_url") != null ? (String) data.getAttributesValue("voice_file_url")
                : null;
        this.voice_text = data.getAttributesValue("voice_text") != null ? (String) data.getAttributesValue("voice_text") : null;
        this.theater = data.getAttributesValue("theater") != null ? (String) data.getAttributesValue("theater") : null;
        this.movie_url = data.getAttributesValue("movie_url") != null ? (String) data.getAttributesValue("movie_url") : null;
        this.movie_type = data.getAttributesValue("movie_type") != null ? (String) data.getAttributesValue("movie_type") : null;
        this.map_icon_url = data.getAttributesValue("map_icon_url") != null ? (String) data.getAttributesValue("map_icon_url") : null;

        // new Integer parses base 10 and throws NumberFormatException both for non-numeric text
        // and for an absent attribute, because a null String is rejected the same way. For example
        // "30" gives 30, while "", "3.5" or a missing key all give null.
        try {
            this.hearing_limit = new Integer((String) data.getAttributesValue("hearing_limit"));
        } catch (NumberFormatException ex) {
            this.hearing_limit = null;
        }
        this.author_id = data.getAttributesValue("author_id") != null ? (String) data.getAttributesValue("author_id") : null;
        // The spot id comes from the art_spot_id attribute, not from one named spot_id.
        this.spot_id = data.getAttributesValue("art_spot_id") != null ? (String) data.getAttributesValue("art_spot_id") : null;

        // Same parsing as hearing_limit: "1" gives 1, and a missing or non-numeric value gives
        // null.
        try {
            this.map_guide_flg = new Integer((String) data.getAttributesValue("map_guide_flg"));
        } catch (NumberFormatException ex) {
            this.map_guide_flg = null;
        }
        // Taken from the row's own sort number rather than from an attribute. This is what fills
        // the NOT NULL sort_no column for rows built here.
        this.sort_no = data.getSortNo();

        this.voice_protect_cancel_spot_id = data.getAttributesValue("voice_protect_cancel_spot_id") != null ? (String) data
                .getAttributesValue("voice_protect_cancel_spot_id") : null;
        this.expiration_date_id = data.getAttributesValue("expiration_date_id") != null ? (String) data
                .getAttributesValue("expiration_date_id") : null;

        try {
            // Same parsing rule: "12" gives 12, and an empty or absent value gives null.
            this.exhibit_num = new Integer((String) data.getAttributesValue("exhibit_num"));
        } catch (NumberFormatException ex) {
            this.exhibit_num = null;
        }
        this.descript_html = data.getAttributesValue("art_description_html") != null ? (String) data
                .getAttributesValue("art_description_html") : null;

        // Same parsing rule. A value such as "90.5" is not an integer, so it gives null rather
        // than a rounded number.
        try {
            this.voice_playback_time = new Integer((String) data.getAttributesValue("voice_playback_time"));
        } catch (NumberFormatException ex) {
            this.voice_playback_time = null;
        }
    }

    /**
     * Encrypts the name with the shared key store and keeps the ciphertext. A null or empty
     * argument returns early and leaves the current value in place, so this method cannot clear
     * the field. If encryption throws, the field is set to null, which drops the earlier value as
     * well.
     */
    public void setName(Context context, String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        try {
            this.name = AndroidKeyStoreManager.getInstance(context).encryptString(name);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.name = null;
        }
    }

    /**
     * Decrypts the stored name. Any exception raised while decrypting is printed and turned into a
     * null return, so callers cannot tell an unreadable value from a missing one.
     */
    public String getName(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.name);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setName: empty input changes nothing, and a failed encryption nulls the field.
     */
    public void setName_title(Context context, String name_title) {
        if (name_title == null || name_title.length() == 0) {
            return;
        }
        try {
            this.name_title = AndroidKeyStoreManager.getInstance(context).encryptString(name_title);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.name_title = null;
        }
    }

    /**
     * Same rules as getName: any decryption failure returns null.
     */
    public String getName_title(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.name_title);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same encrypt-or-skip rules as setName, applied to the reading field name_furi.
     */
    public void setName_furi(Context context, String name_furi) {
        if (name_furi == null || name_furi.length() == 0) {
            return;
        }
        try {
            this.name_furi = AndroidKeyStoreManager.getInstance(context).encryptString(name_furi);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.name_furi = null;
        }
    }

    /**
     * Returns null whenever decryption throws, as the other text getters do.
     */
    public String getName_furi(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.name_furi);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the column that the RKZTableData constructor fills from art_description. Empty input
     * keeps the old value.
     */
    public void setDescription(Context context, String description) {
        if (description == null || description.length() == 0) {
            return;
        }
        try {
            this.description = AndroidKeyStoreManager.getInstance(context).encryptString(description);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.description = null;
        }
    }

    /**
     * Decrypts description, returning null on any exception.
     */
    public String getDescription(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.description);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the HTML form of the description. It shares the skip-on-empty and null-on-failure
     * rules of the other text setters.
     */
    public void setDescript_html(Context context, String descript_html) {
        if (descript_html == null || descript_html.length() == 0) {
            return;
        }
        try {
            this.descript_html = AndroidKeyStoreManager.getInstance(context).encryptString(descript_html);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.descript_html = null;
        }
    }

    /**
     * Decrypts descript_html, returning null on any exception.
     */
    public String getDescript_html(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.descript_html);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the spoken text, following the same rules as the other text setters.
     */
    public void setVoice_text(Context context, String voice_text) {
        if (voice_text == null || voice_text.length() == 0) {
            return;
        }
        try {
            this.voice_text = AndroidKeyStoreManager.getInstance(context).encryptString(voice_text);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.voice_text = null;
        }
    }

    /**
     * Decrypts voice_text, returning null on any exception.
     */
    public String getVoice_text(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptString(this.voice_text);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Byte-array form of the same pattern. The field holds whatever encryptData returns, and a
     * null or zero-length array returns early without touching the stored image.
     */
    public void setImage(Context context, byte[] image) {
        if (image == null || image.length == 0) {
            return;
        }
        try {
            this.image = AndroidKeyStoreManager.getInstance(context).encryptData(image);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image = null;
        }
    }

    /**
     * Decrypts the stored image bytes. Any exception is printed and gives null, so a caller
     * showing the image must handle a null result.
     */
    public byte[] getImage(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage, for the second image column.
     */
    public void setImage2(Context context, byte[] image2) {
        if (image2 == null || image2.length == 0) {
            return;
        }
        try {
            this.image2 = AndroidKeyStoreManager.getInstance(context).encryptData(image2);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image2 = null;
        }
    }

    /**
     * Decrypts image2, returning null on any exception.
     */
    public byte[] getImage2(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image2);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage, for the third image column.
     */
    public void setImage3(Context context, byte[] image3) {
        if (image3 == null || image3.length == 0) {
            return;
        }
        try {
            this.image3 = AndroidKeyStoreManager.getInstance(context).encryptData(image3);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image3 = null;
        }
    }

    /**
     * Decrypts image3, returning null on any exception.
     */
    public byte[] getImage3(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image3);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage, for the fourth image column.
     */
    public void setImage4(Context context, byte[] image4) {
        if (image4 == null || image4.length == 0) {
            return;
        }
        try {
            this.image4 = AndroidKeyStoreManager.getInstance(context).encryptData(image4);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image4 = null;
        }
    }

    /**
     * Decrypts image4, returning null on any exception.
     */
    public byte[] getImage4(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image4);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage, for the fifth image column.
     */
    public void setImage5(Context context, byte[] image5) {
        if (image5 == null || image5.length == 0) {
            return;
        }
        try {
            this.image5 = AndroidKeyStoreManager.getInstance(context).encryptData(image5);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image5 = null;
        }
    }

    /**
     * Decrypts image5, returning null on any exception.
     */
    public byte[] getImage5(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image5);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage, for the sixth image column.
     */
    public void setImage6(Context context, byte[] image6) {
        if (image6 == null || image6.length == 0) {
            return;
        }
        try {
            this.image6 = AndroidKeyStoreManager.getInstance(context).encryptData(image6);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.image6 = null;
        }
    }

    /**
     * Decrypts image6, returning null on any exception.
     */
    public byte[] getImage6(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image6);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as setImage. The thumbnail has its own column and is not derived from image.
     */
    public void setThumbnail_image(Context context, byte[] thumbnail_image) {
        if (thumbnail_image == null || thumbnail_image.length == 0) {
            return;
        }
        try {
            this.thumbnail_image = AndroidKeyStoreManager.getInstance(context).encryptData(thumbnail_image);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.thumbnail_image = null;
        }
    }

    /**
     * Decrypts the thumbnail bytes, returning null on any exception.
     */
    public byte[] getThumbnail_image(Context context) {
        try {
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.thumbnail_image);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Needs both non-empty bytes and a non-empty URL; if either is missing, nothing changes. The
     * date created first is not used by the rest of the method.
     */
    public void setVoice_file(Context context, byte[] voice_file, String voice_file_url) {
        Date currentDate = new Date();
        if (voice_file == null || voice_file.length == 0 || StringUtil.isEmpty(voice_file_url)) {
            return;
        }
        // Each call makes a fresh name, musenavi_audio_ followed by a 36-character random UUID, so
        // repeated calls store different file names.
        String voice_file_name = "musenavi_audio_" + UUID.randomUUID().toString();
        // The three fields are set before the file is written. On failure the catch resets all
        // three to null, so no stored path is left pointing at a file that failed to write.
        this.voice_file = voice_file;
        this.voice_file_url = voice_file_url;
        this.voice_file_path = voice_file_name;
        try {
            AndroidKeyStoreManager.getInstance(context).encryptFile(this.voice_file_path, voice_file);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.voice_file = null;
            this.voice_file_path = null;
            this.voice_file_url = null;
        }
    }

    /**
     * Returns the cached bytes when present. Otherwise, if a file name is stored, it decrypts that
     * file and caches the result in voice_file. A record just loaded by ORMLite has voice_file
     * null, since that field is not a column, so its first call reads the file.
     */
    public byte[] getVoice_file(Context context) {
        if (this.voice_file_path != null && this.voice_file_path.length() > 0) {
            if (this.voice_file == null || this.voice_file.length == 0) {
                try {
                    this.voice_file = AndroidKeyStoreManager.getInstance(context).decryptFile(this.voice_file_path);
                } catch (Exception ex) {
                    // The failure is only printed. The cache stays as it was, so the next call
                    // tries to decrypt the file again.
                    ex.printStackTrace();
                }
            }
        }
        // This is null when no path is stored or decryption failed, and a zero-length array if one
        // was cached and there was no file to read.
        return this.voice_file;
    }
}
