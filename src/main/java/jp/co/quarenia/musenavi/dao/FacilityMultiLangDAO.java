/*
 * Provides static access to the facility multi-language table through ORMLite: lookup by key, full
 * read, a read filtered by language code, upserts, deletes and a table reset. Each method
 * constructs a DatabaseHelper from the given Context, obtains the String-keyed DAO, does one
 * operation and closes the helper in finally, so no DAO outlives the call. Any exception is logged
 * under TAG and returned as null for reads or false for writes. As static synchronized methods
 * they run one at a time on this class's lock, which is separate from the other DAO classes'
 * locks.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class FacilityMultiLangDAO {
    static final private String TAG = "FacilityMultiLangDAO";

    // Prohibition on creation
    private FacilityMultiLangDAO() {
    }

    // Select
    static synchronized public FacilityMultiLangTable selectByCode(Context parent, String key) {

        FacilityMultiLangTable item = null;
        
        // The helper lives only for this call; finally closes it even after the catch returns.
        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // A missing key and a caught exception both end in a null return.
            item = dao.queryForId(key);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return null;
        }
        finally {
            mDbHelper.close();
        }

        return item;
    }

    // Select All
    static synchronized public List<FacilityMultiLangTable> selectAll(Context parent) {

        List<FacilityMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);

            // An empty table yields an empty list rather than null.
            list = dao.queryForAll();
        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return null;
        }
        finally {
            mDbHelper.close();
        }

        return list;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, FacilityMultiLangTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // Updates the row carrying the record's id if present, otherwise inserts the record.
            dao.createOrUpdate(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        // The return value is false only when the catch is taken.
        return ret;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, List<FacilityMultiLangTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // Writes are not grouped in a transaction: an exception on one record leaves the
            // earlier ones stored and returns false. An empty list writes nothing and returns
            // true.
            for (FacilityMultiLangTable record : records) {
                dao.createOrUpdate(record);
            }

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        return ret;
    }

    // Delete
    static synchronized public boolean delete(Context parent, String key) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // The deleted-row count is dropped, so true is returned even if nothing matched the
            // key.
            dao.deleteById(key);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        return ret;
    }

    // Delete All
    static synchronized public boolean deleteAll(Context parent) {

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            // The drop ignores errors so the reset works on a missing table; the table is then
            // recreated empty. If createTable throws, false is returned and the table may be
            // absent.
            TableUtils.dropTable(mDbHelper.getConnectionSource(), FacilityMultiLangTable.class, true);
            TableUtils.createTable(mDbHelper.getConnectionSource(), FacilityMultiLangTable.class);
        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        return true;
    }

    // Delete
    static synchronized public boolean delete(Context parent, FacilityMultiLangTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // The row is chosen by the id in the record.
            dao.delete(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        return ret;
    }

    // Delete
    static synchronized public boolean delete(Context parent, List<FacilityMultiLangTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);
            // Deletes the rows matching the ids of all given records in one call.
            dao.delete(records);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        return ret;
    }

    // select
    static synchronized public List<FacilityMultiLangTable> selectByLang(Context parent, String langCode) {

        List<FacilityMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityMultiLangTable, String> dao = mDbHelper.getDao(FacilityMultiLangTable.class);

            QueryBuilder<FacilityMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The column name must match the one mapped on FacilityMultiLangTable, or the query
            // fails in the try and null is returned.
            Where<FacilityMultiLangTable, String> where = queryBuilder.where();
            where.eq("multi_lang_code", langCode);

            PreparedQuery<FacilityMultiLangTable> preparedQuery = queryBuilder.prepare();
            // Exact equality on the language code; a code found in no row gives an empty list.
            list = dao.query(preparedQuery);
        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return null;
        }
        finally {
            mDbHelper.close();
        }

        return list;
    }
}
