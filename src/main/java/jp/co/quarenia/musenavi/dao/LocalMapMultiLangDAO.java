/*
 * Persists and reads LocalMapMultiLangTable rows through ORMLite. It offers code lookup, full
 * reads, a row count, a read sorted by sort_no, a language filter in selectByLang, upserts,
 * deletes and a drop-and-recreate reset. Every static method opens a DatabaseHelper of its own,
 * makes one call and closes the helper in finally, so calls carry no shared connection and need no
 * ordering. Caught exceptions are logged; query methods then return null and write methods return
 * false. Because the methods are static synchronized, calls into this class run one at a time, but
 * calls into the other DAO classes do not wait for them.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class LocalMapMultiLangDAO {

    /**
     * Log tag used by every catch block in this class.
     */
    private static final String TAG = "LocalMapMultiLangDAO";

    /**
     * Prevents instances; all operations are static.
     */
    private LocalMapMultiLangDAO() {
    }

    public static synchronized LocalMapMultiLangTable selectByCode(Context context, String localMapMultiLangCode) {
        // A missing code and a failed query both leave this null, and the caller cannot tell which
        // occurred.
        LocalMapMultiLangTable result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            result = dao.queryForId(localMapMultiLangCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // The finally block closes the helper created for this call on every path.
            helper.close();
        }
        return result;
    }

    public static synchronized List<LocalMapMultiLangTable> selectAll(Context context) {
        // Null signals failure; a table with no rows gives an empty list instead.
        List<LocalMapMultiLangTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            result = dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    // INSERTとUPDATEを兼ねる
    public static synchronized boolean insertOrUpdate(Context context, LocalMapMultiLangTable entity) {
        // Remains true unless createOrUpdate throws; that call inserts a row for a new id and
        // updates the row with an existing id.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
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
    public static synchronized boolean insertOrUpdate(Context context, List<LocalMapMultiLangTable> entityList) {
        // There is no transaction around the loop. If the second of four entities fails, the first
        // stays written and false is returned. A null list throws inside the try and is reported
        // as false as well.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            for (LocalMapMultiLangTable entity : entityList) {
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

    public static synchronized boolean delete(Context context, String localMapMultiLangCode) {
        // deleteById on an absent code does not throw, so true means only that no error occurred.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            dao.deleteById(localMapMultiLangCode);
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
            // The drop ignores errors, so a missing table is not a failure.
            TableUtils.dropTable(helper.getConnectionSource(), LocalMapMultiLangTable.class, true);
            // The table comes back empty, built from the entity definition. If this create fails
            // after a successful drop, the table stays absent and the method returns false.
            TableUtils.createTable(helper.getConnectionSource(), LocalMapMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, LocalMapMultiLangTable entity) {
        // The row removed is the one whose id equals the entity's id.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            dao.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, List<LocalMapMultiLangTable> entityList) {
        // The whole list is passed to a single dao.delete call; an exception there returns false.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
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
        // Null on failure; otherwise the number of rows, for example 5 for a table of 5 rows.
        Long result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> builder = dao.queryBuilder();
            // Marks the query as a count, which countOf requires; it has to be set before prepare.
            builder.setCountOf(true);
            result = dao.countOf(builder.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized List<LocalMapMultiLangTable> selectAllOrderBySortNum(Context context) {
        // Null when the query fails; otherwise all rows, lowest sort_no first.
        List<LocalMapMultiLangTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> builder = dao.queryBuilder();
            // Ascending order, so rows with sort_no 2, 5 and 1 come back as 1, 2, 5. The string
            // must equal the entity's column name.
            builder.orderBy("sort_no", true);
            // Executes the built query directly instead of preparing it and passing it to
            // dao.query.
            result = builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized List<LocalMapMultiLangTable> selectByLang(Context context, String multiLangCode) {
        // Null on failure; otherwise the rows whose language code matches, possibly none.
        List<LocalMapMultiLangTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<LocalMapMultiLangTable, String> dao = helper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> builder = dao.queryBuilder();
            // The string multi_lang_code must equal the entity's column name exactly. For a code
            // c, only rows whose multi_lang_code equals c are returned.
            builder.where().eq("multi_lang_code", multiLangCode);
            result = dao.query(builder.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

}
