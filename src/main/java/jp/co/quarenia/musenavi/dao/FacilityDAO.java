/*
 * Provides static access to the facility table through ORMLite: lookup by key, full read, upserts,
 * deletes and a table reset. Every method creates a DatabaseHelper from the caller's Context, gets
 * the String-keyed DAO, runs a single operation and closes the helper in finally. Caught
 * exceptions are logged under TAG and reported as null from reads and false from writes. The
 * static synchronized methods serialize on this class object, not on a lock shared with the other
 * DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class FacilityDAO {
    static final private String TAG = "FacilityDAO";

    // Prohibition on creation
    private FacilityDAO() {
    }

    // Select
    static synchronized public FacilityTable selectByCode(Context parent, String key) {

        FacilityTable item = null;
        
        // A new helper for every call; finally closes it whether the try completes or the catch
        // returns.
        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // Returns null both when the key matches no row and when an exception is caught.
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
    static synchronized public List<FacilityTable> selectAll(Context parent) {

        List<FacilityTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);

            // No rows gives an empty list; only a failure gives null.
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
    static synchronized public boolean insertOrUpdate(Context parent, FacilityTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // An existing row with the record's id is updated; otherwise the record is inserted.
            dao.createOrUpdate(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        // ret is never set to false; failures return false directly from the catch.
        return ret;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, List<FacilityTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // Each record is saved separately with no transaction, so an exception on a later
            // record leaves earlier ones saved while the method returns false.
            for (FacilityTable record : records) {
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
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // The number of rows removed is not checked, so deleting an absent key still returns
            // true.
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
            // Dropping with errors ignored lets the reset work when the table is missing;
            // createTable then makes a new empty table. A failed create returns false and may
            // leave no table.
            TableUtils.dropTable(mDbHelper.getConnectionSource(), FacilityTable.class, true);
            TableUtils.createTable(mDbHelper.getConnectionSource(), FacilityTable.class);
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
    static synchronized public boolean delete(Context parent, FacilityTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // Uses the record's id field to find the row to delete.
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
    static synchronized public boolean delete(Context parent, List<FacilityTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<FacilityTable, String> dao = mDbHelper.getDao(FacilityTable.class);
            // One DAO call removes the rows for all ids found in the given records.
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
