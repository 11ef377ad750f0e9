/*
 * Provides static access to the group table through ORMLite: lookup by key, full read, upserts,
 * deletes and a table reset. Each method opens a DatabaseHelper from the caller's Context, gets
 * the String-keyed DAO, performs one operation and closes the helper in finally. Caught exceptions
 * are logged under TAG and surface as null from reads or false from writes. The static
 * synchronized methods serialize on this class object only.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupDAO {
    static final private String TAG = "GroupDAO";

    // Prohibition on creation
    private GroupDAO() {
    }

    // Select
    static synchronized public GroupTable selectByCode(Context parent, String key) {

        GroupTable item = null;
        
        // Built per call and closed in finally, which runs even when the catch returns.
        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // null is returned for an unknown key and also for a caught exception; callers cannot
            // tell these apart.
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
    static synchronized public List<GroupTable> selectAll(Context parent) {

        List<GroupTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);

            // No rows gives an empty list; null means an exception occurred.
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
    static synchronized public boolean insertOrUpdate(Context parent, GroupTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // An existing row with the record's id is updated; otherwise a new row is inserted.
            dao.createOrUpdate(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        // ret stays true; only the catch returns false.
        return ret;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, List<GroupTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // Records are saved one at a time with no transaction, so a failure part-way leaves
            // earlier records written and returns false.
            for (GroupTable record : records) {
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
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // The deleted-row count is ignored, so an absent key still gives true.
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
            // The drop ignores errors such as a missing table, and the table is recreated empty;
            // if creation fails, false is returned and the table may be gone.
            TableUtils.dropTable(mDbHelper.getConnectionSource(), GroupTable.class, true);
            TableUtils.createTable(mDbHelper.getConnectionSource(), GroupTable.class);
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
    static synchronized public boolean delete(Context parent, GroupTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // Deletes the row whose id equals the record's id.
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
    static synchronized public boolean delete(Context parent, List<GroupTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<GroupTable, String> dao = mDbHelper.getDao(GroupTable.class);
            // Removes the rows for every id in the given records in one DAO call.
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
