/*
 * Opens the app's SQLite database through ORMLite, creating one table per entity class the first
 * time the file is created. The schema version is fixed at 1 and onUpgrade does nothing, so the
 * table set is defined by onCreate alone. SetPresetDatabase instead copies a prebuilt database out
 * of the app assets over the database file; the asset name and Const.DATABASE_NAME are the same
 * string, so the copied file is the one this helper opens. The copy returns a boolean rather than
 * throwing, and callers decide what to do when it reports false.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

/**
 * Databaseフレームワーク
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * データベースバージョン値
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * プリセットDBファイルのが保存されているファイル名
     */
    private static final String PRESET_DB_FILE_NAME = "musenavi.db";

    /**
     * Kept for asset access and for resolving the database path in SetPresetDatabase.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory; the version number decides whether
        // onCreate or onUpgrade runs.
        super(context, Const.DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // All creates share one try block, so an SQLException at any class ends the sequence
        // there, later classes get no table, and onCreate returns normally.
        try {
            TableUtils.createTable(connectionSource, AuthorTable.class);
            TableUtils.createTable(connectionSource, AuthorMultiLangTable.class);
            TableUtils.createTable(connectionSource, BeaconTable.class);
            TableUtils.createTable(connectionSource, CategoryExhibitTable.class);
            TableUtils.createTable(connectionSource, CategoryMultiLangTable.class);
            TableUtils.createTable(connectionSource, CategoryTable.class);
            TableUtils.createTable(connectionSource, ExhibitTable.class);
            TableUtils.createTable(connectionSource, ExhibitMultiLangTable.class);
            TableUtils.createTable(connectionSource, ExpirationDateTable.class);
            TableUtils.createTable(connectionSource, FacilityMultiLangTable.class);
            TableUtils.createTable(connectionSource, FacilityTable.class);
            TableUtils.createTable(connectionSource, GroupMultiLangTable.class);
            TableUtils.createTable(connectionSource, GroupSpotTable.class);
            TableUtils.createTable(connectionSource, GroupTable.class);
            TableUtils.createTable(connectionSource, LocalMapTable.class);
            TableUtils.createTable(connectionSource, LocalMapMultiLangTable.class);
            TableUtils.createTable(connectionSource, MessageMultiLangTable.class);
            TableUtils.createTable(connectionSource, MessageTable.class);
            TableUtils.createTable(connectionSource, PositionMultiLangTable.class);
            TableUtils.createTable(connectionSource, PositionTable.class);
            TableUtils.createTable(connectionSource, SpotMultiLangTable.class);
            TableUtils.createTable(connectionSource, SpotTable.class);
            TableUtils.createTable(connectionSource, ThemeMultiLangTable.class);
            TableUtils.createTable(connectionSource, ThemeTable.class);
            TableUtils.createTable(connectionSource, LocaleTable.class);
            TableUtils.createTable(connectionSource, MapOverlayMultiLangTable.class);
            TableUtils.createTable(connectionSource, MapOverlayTable.class);
            TableUtils.createTable(connectionSource, PlayedExhibitTable.class);
            TableUtils.createTable(connectionSource, VoiceCommandMultiLangTable.class);
            TableUtils.createTable(connectionSource, VoiceCommandTable.class);

        } catch (SQLException e) {
        }
    }

    /**
     * Never called while DATABASE_VERSION stays 1; raising the version would call this method,
     * which currently changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * プリセットのDBファイルで上書きする
     */
    public synchronized boolean SetPresetDatabase() {
        // Becomes true only after every byte has been copied, flushed and both streams closed.
        boolean ret = false;

        try {
            // A missing asset throws IOException, which is caught and yields false.
            InputStream input = context.getAssets().open(PRESET_DB_FILE_NAME);
            // FileOutputStream truncates any existing database file, so the copy replaces it
            // rather than appending.
            OutputStream output = new FileOutputStream(context.getDatabasePath(PRESET_DB_FILE_NAME));

            // Copies in 4 KB chunks; read returns -1 at end of stream, and writing only size bytes
            // keeps the last partial chunk from being padded.
            byte[] buf = new byte[4096];
            int size;
            while (-1 != (size = input.read(buf))) {
                output.write(buf, 0, size);
            }
            output.flush();

            output.close();
            input.close();
            ret = true;

        } catch (Exception e) {
        }

        return ret;
    }

}
