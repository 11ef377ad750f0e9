/*
 * Stores and fetches GroupSpotTable rows with ORMLite: by String code, in bulk, or filtered by
 * exhibit and group in select. Every method builds a fresh DatabaseHelper, performs a single
 * operation and closes the helper in finally, so calls are independent. Failures are logged under
 * TAG; lookups then return null and writes return false. The static synchronized methods share
 * this class's lock, which serialises calls within this class only.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupSpotDAO {

    /**
     * Tag for every error logged by this class.
     */
    private static final String TAG = "GroupSpotDAO";

    /**
     * Blocks instantiation; everything here is static.
     */
    private GroupSpotDAO() {
    }

    public static synchronized GroupSpotTable selectByCode(Context context, String groupSpotCode) {
        // Null covers two cases, no row with this code and a failed query, which the return value
        // cannot distinguish.
        GroupSpotTable result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            result = dao.queryForId(groupSpotCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Closing in finally keeps a failed query from leaving its helper open.
            helper.close();
        }
        return result;
    }

    public static synchronized List<GroupSpotTable> selectAll(Context context) {
        // An empty table gives an empty list, while a failure gives null.
        List<GroupSpotTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            result = dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    // INSERTとUPDATEを兼ねる
    public static synchronized boolean insertOrUpdate(Context context, GroupSpotTable entity) {
        // createOrUpdate chooses insert or update by whether a row with the entity's id exists;
        // false is returned only if it throws.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            dao.createOrUpdate(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    // INSERTとUPDATEを兼ねる
    public static synchronized boolean insertOrUpdate(Context context, List<GroupSpotTable> entityList) {
        // No transaction wraps the loop, so a failure partway keeps the rows already written yet
        // returns false. A null list also ends in false, through the caught exception.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            for (GroupSpotTable entity : entityList) {
                dao.createOrUpdate(entity);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, String groupSpotCode) {
        // Deleting a code that is absent is not an error and still returns true.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            dao.deleteById(groupSpotCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean deleteAll(Context context) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // Drop then create empties the table and rebuilds it from the entity definition;
            // ignoreErrors lets the drop pass when the table is missing.
            TableUtils.dropTable(helper.getConnectionSource(), GroupSpotTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), GroupSpotTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, GroupSpotTable entity) {
        // Matches the row through the entity's id field.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            dao.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, List<GroupSpotTable> entityList) {
        // The whole list goes to one dao.delete call; any exception from it gives false.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            dao.delete(entityList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized List<GroupSpotTable> select(Context context, String exhibitCode, String groupGroupCode) {
        // Null on failure, otherwise a list that may be empty.
        List<GroupSpotTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupSpotTable, String> dao = helper.getDao(GroupSpotTable.class);
            QueryBuilder<GroupSpotTable, String> builder = dao.queryBuilder();
            // Both conditions must hold. With exhibitCode E1 and groupGroupCode G1, a row with E1
            // and G1 is returned and one with E1 and G2 is not. "exhibit" and "group" must match
            // the entity's column names.
            builder.where().eq("exhibit", exhibitCode).and().eq("group", groupGroupCode);
            result = dao.query(builder.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

}
