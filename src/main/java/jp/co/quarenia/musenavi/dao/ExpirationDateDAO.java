/*
 * Provides static access to the expiration date table through ORMLite: lookup by key, full read,
 * upserts, deletes and a table reset. Each method opens its own DatabaseHelper from the given
 * Context, gets the String-keyed DAO, performs one operation and closes the helper in finally, so
 * nothing is kept between calls. Exceptions are logged under TAG and turned into null for reads or
 * false for writes. Being static synchronized, the methods run one at a time on this class's lock
 * only.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExpirationDateDAO {
    static final private String TAG = "ExpirationDateDAO";

    // Prohibition on creation
    private ExpirationDateDAO() {
    }

    // Select
    static synchronized public ExpirationDateTable selectByCode(Context parent, String key) {

        ExpirationDateTable item = null;
        
        // The helper is created per call and closed in finally, which also runs when the catch
        // returns.
        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // null here means either no row with this key or a caught exception; the result does
            // not say which.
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
    static synchronized public List<ExpirationDateTable> selectAll(Context parent) {

        List<ExpirationDateTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);

            // An empty table gives an empty list; null is returned only after an exception.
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
    static synchronized public boolean insertOrUpdate(Context parent, ExpirationDateTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // Updates the row with the record's id when one exists, otherwise inserts it.
            dao.createOrUpdate(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        // ret stays true; false is returned only from the catch.
        return ret;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, List<ExpirationDateTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // No transaction wraps the loop, so a failure part-way keeps the records already
            // written and returns false; an empty list returns true without writing.
            for (ExpirationDateTable record : records) {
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
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // The count of deleted rows is ignored, so an unknown key still returns true.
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
            // The drop ignores errors such as a missing table; the table is then recreated empty.
            // If creation fails the method returns false and the table may not exist.
            TableUtils.dropTable(mDbHelper.getConnectionSource(), ExpirationDateTable.class, true);
            TableUtils.createTable(mDbHelper.getConnectionSource(), ExpirationDateTable.class);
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
    static synchronized public boolean delete(Context parent, ExpirationDateTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // Matches the row by the id stored in the record.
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
    static synchronized public boolean delete(Context parent, List<ExpirationDateTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExpirationDateTable, String> dao = mDbHelper.getDao(ExpirationDateTable.class);
            // Deletes all rows whose ids match the given records in one call.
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
}
