/*
 * Stores one language's version of an exhibit in exhibit_multi_lang, keyed by a generated ID, with
 * each code and language code pair unique, and inherits its exhibit columns from ExhibitBaseTable.
 * getExhibitTable copies a row into a plain exhibit under the same code. With callSuper = false,
 * equals and hashCode compare only id, code and multi_lang_code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "exhibit_multi_lang")
public class ExhibitMultiLangTable extends ExhibitBaseTable
{
    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;
    /** コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;
    /** 言語コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    /**
     * ORMLite needs this no-argument constructor to build instances before it fills their columns.
     */
    public ExhibitMultiLangTable()
    {
    }

    /**
     * The record goes to the base constructor first. This constructor then adds the key and the
     * caller's language code, and id stays null until the row is inserted.
     */
    public ExhibitMultiLangTable(String multi_lang_code, @NonNull RKZTableData data)
    {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
    * 展示物マスター用のテーブルを返却
    * @return 展示物データ
    */
    public ExhibitTable getExhibitTable()
    {
        ExhibitTable data = new ExhibitTable();
        // Each listed field is assigned as it is; id and multi_lang_code are not carried over, and
        // an inherited field missing from this list is left unset on the copy.
        data.setCode(code);
        data.setName(name);
        data.setName_title(name_title);
        data.setName_furi(name_furi);
        data.setProduction_date(production_date);
        data.setMate_tech(mate_tech);
        data.setDescription(description);
        data.setImage(image);
        data.setImage2(image2);
        data.setImage3(image3);
        data.setImage4(image4);
        data.setImage5(image5);
        data.setImage6(image6);
        data.setThumbnail_image(thumbnail_image);
        data.setVoice_file(voice_file);
        data.setVoice_file_path(voice_file_path);
        data.setVoice_text(voice_text);
        data.setHearing_limit(hearing_limit);
        data.setAuthor_id(author_id);
        data.setSpot_id(spot_id);
        data.setMap_guide_flg(map_guide_flg);
        data.setSort_no(sort_no);
        data.setVoice_protect_cancel_spot_id(voice_protect_cancel_spot_id);
        data.setExpiration_date_id(expiration_date_id);
        data.setExhibit_num(exhibit_num);
        data.setDescript_html(descript_html);
        data.setVoice_playback_time(voice_playback_time);
        data.setImage_url(image_url);
        data.setImage2_url(image2_url);
        data.setImage3_url(image3_url);
        data.setImage4_url(image4_url);
        data.setImage5_url(image5_url);
        data.setImage6_url(image6_url);
        data.setVoice_file_url(voice_file_url);
        data.setThumbnail_image_url(thumbnail_image_url);
        data.setTheater(theater);
        data.setMovie_url(movie_url);
        data.setMovie_type(movie_type);
        data.setMap_icon(map_icon);
        data.setMap_icon_url(map_icon_url);
        return data;
    }
}
