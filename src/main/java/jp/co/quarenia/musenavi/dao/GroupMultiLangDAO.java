/*
 * Reads and writes GroupMultiLangTable rows through ORMLite, keyed by a String code, with
 * selectByLang filtering by language code. Each static method opens its own DatabaseHelper, makes
 * one DAO or TableUtils call and closes the helper in finally. No connection state survives
 * between calls, so callers need no setup or call order. Exceptions from the database calls are
 * logged rather than thrown: readers then return null and writers return false. All methods lock
 * on the class object, so calls into this class run one at a time.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupMultiLangDAO {

    /**
     * Tag under which every failure in this class is logged.
     */
    private static final String TAG = "GroupMultiLangDAO";

    /**
     * Private so the class is never instantiated and is used only through its static methods.
     */
    private GroupMultiLangDAO() {
    }

    public static synchronized GroupMultiLangTable selectByCode(Context context, String groupMultiLangCode) {
        // Stays null both when no row has this code, since queryForId returns null then, and when
        // the query throws, so callers cannot tell a missing row from a failure.
        GroupMultiLangTable result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            result = dao.queryForId(groupMultiLangCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Runs on success and failure alike, so each call releases the helper it created.
            helper.close();
        }
        return result;
    }

    public static synchronized List<GroupMultiLangTable> selectAll(Context context) {
        // Null only on failure; an empty table gives an empty list from queryForAll.
        List<GroupMultiLangTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            result = dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }
        return result;
    }

    // INSERTとUPDATEを兼ねる
    public static synchronized boolean insertOrUpdate(Context context, GroupMultiLangTable entity) {
        // Starts true and flips only in the catch, so true means createOrUpdate finished without
        // throwing: it inserts when no row has the entity's id and updates that row otherwise.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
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
    public static synchronized boolean insertOrUpdate(Context context, List<GroupMultiLangTable> entityList) {
        // Rows are written one at a time with no transaction here. If the third of five entities
        // fails, the first two stay saved and false is returned. A null list makes the loop throw,
        // which the catch also turns into false.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            for (GroupMultiLangTable entity : entityList) {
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

    public static synchronized boolean delete(Context context, String groupMultiLangCode) {
        // A code that matches no row does not throw, so true does not prove that a row was
        // removed.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            dao.deleteById(groupMultiLangCode);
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
            // Dropping with ignoreErrors true tolerates a missing table; the create after it
            // leaves an empty table built from the current entity definition.
            TableUtils.dropTable(helper.getConnectionSource(), GroupMultiLangTable.class, true);
            // If this create fails after the drop succeeded, the table is left dropped and the
            // method returns false.
            TableUtils.createTable(helper.getConnectionSource(), GroupMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, GroupMultiLangTable entity) {
        // The row is matched by the entity's id field, not by its other values.
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            dao.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized boolean delete(Context context, List<GroupMultiLangTable> entityList) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            dao.delete(entityList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public static synchronized List<GroupMultiLangTable> selectByLang(Context context, String multiLangCode) {
        // The string multi_lang_code must equal the entity's column name exactly. For a code c,
        // the result holds every row whose multi_lang_code is c; it is null on failure.
        List<GroupMultiLangTable> result = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<GroupMultiLangTable, String> dao = helper.getDao(GroupMultiLangTable.class);
            QueryBuilder<GroupMultiLangTable, String> builder = dao.queryBuilder();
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
