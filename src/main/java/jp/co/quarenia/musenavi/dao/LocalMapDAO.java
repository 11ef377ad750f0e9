/*
 * Manages LocalMapTable rows through ORMLite: lookup by String code, full reads, a row count, a
 * read sorted by sort_no, upserts and deletes. Each static method creates its own DatabaseHelper,
 * issues one operation and closes the helper in finally, so nothing persists between calls and any
 * call order works. Caught exceptions are logged; reads and the count then return null and writes
 * return false. The class-level lock makes concurrent calls into this class wait for one another.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class LocalMapDAO {

    /**
     * Tag attached to every logged failure here.
     */
    private static final String TAG = "LocalMapDAO";

    /**
     * Private constructor; the class is used only through its static members.
     */
    private LocalMapDAO() {
    }

    public static synchronized LocalMapTable selectByCode(Context context, String localMapCode) {
        // queryForId returns null for an unknown code, and a failure also leaves null, so both
        // cases look the same to the caller.
        LocalMapTable result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            result = dao.queryForId(localMapCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Releases the helper whether or not the query threw.
            helper.close();
        }
        return result;
    }

    public static synchronized List<LocalMapTable> selectAll(Context context) {
        // Empty list for an empty table, null only when reading fails.
        List<LocalMapTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            result = dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    // INSERTとUPDATEを兼ねる
    public static synchronized boolean insertOrUpdate(Context context, LocalMapTable entity) {
        // True unless createOrUpdate throws; that call inserts a new id and updates an existing
        // one.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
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
    public static synchronized boolean insertOrUpdate(Context context, List<LocalMapTable> entityList) {
        // Each entity is saved separately without a transaction, so a failure on the fourth of six
        // keeps the first three and returns false. A null list throws inside the try and returns
        // false too.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            for (LocalMapTable entity : entityList) {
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

    public static synchronized boolean delete(Context context, String localMapCode) {
        // Removing a code that has no row does not throw, so the result stays true.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            dao.deleteById(localMapCode);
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
            // ignoreErrors true lets the drop succeed even if the table does not exist.
            TableUtils.dropTable(helper.getConnectionSource(), LocalMapTable.class, true);
            // Recreating right after the drop leaves an empty table; if this step fails, the table
            // stays dropped and false is returned.
            TableUtils.createTable(helper.getConnectionSource(), LocalMapTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, LocalMapTable entity) {
        // The entity's id decides which row is removed.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            dao.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, List<LocalMapTable> entityList) {
        // One dao.delete call handles the whole list; an exception there yields false.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            dao.delete(entityList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized Long selectCountAll(Context context) {
        // A Long so that null can signal failure; a table of 3 rows yields 3.
        Long result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            QueryBuilder<LocalMapTable, String> builder = dao.queryBuilder();
            // Marks the query as a count so that countOf can run it; it must come before prepare.
            builder.setCountOf(true);
            result = dao.countOf(builder.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized List<LocalMapTable> selectAllOrderBySortNum(Context context) {
        // Null on failure, otherwise every row in ascending sort_no order.
        List<LocalMapTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapTable, String> dao = helper.getDao(LocalMapTable.class);
            QueryBuilder<LocalMapTable, String> builder = dao.queryBuilder();
            // Ascending: rows with sort_no 3, 1 and 2 come back as 1, 2, 3. The string must equal
            // the entity's column name.
            builder.orderBy("sort_no", true);
            // Runs the built query directly, with the same effect as dao.query on the prepared
            // form.
            result = builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

}
