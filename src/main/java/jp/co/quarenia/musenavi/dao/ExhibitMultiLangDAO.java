/*
 * Provides static access to the exhibit multi-language table through ORMLite: lookup by key, full
 * and filtered reads, upserts, deletes and a table reset. Every method builds its own
 * DatabaseHelper from the caller's Context, gets the String-keyed DAO, runs one operation and
 * closes the helper in finally, so no DAO or connection is kept between calls. Exceptions are
 * caught, logged under TAG, and returned as null for reads or false for writes, so callers never
 * receive an exception. The methods are static synchronized, so calls into this class run one at a
 * time on the class lock, while other DAO classes use their own locks.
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

import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExhibitMultiLangDAO {
    /**
     * Tag for the error log; every catch in this class logs the same fixed message, so only the
     * tag and the attached stack trace show which table failed.
     */
    static final private String TAG = "ExhibitMultiLangDAO";

    // Prohibition on creation
    private ExhibitMultiLangDAO() {
    }

    // Select
    static synchronized public ExhibitMultiLangTable selectByCode(Context parent, String key) {

        ExhibitMultiLangTable item = null;
        
        // A fresh helper per call; the finally block closes it even when the catch returns early,
        // because finally runs before the return completes.
        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // queryForId gives null when no row has this id, and the catch also returns null, so a
            // null result means either no match or a failure and callers cannot tell the two
            // apart.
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
    static synchronized public List<ExhibitMultiLangTable> selectAll(Context parent) {

        List<ExhibitMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);

            // With no rows the result is an empty list, not null; null is returned only from the
            // catch.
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
    static synchronized public boolean insertOrUpdate(Context parent, ExhibitMultiLangTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // createOrUpdate looks the record's id up first and updates that row if it exists,
            // otherwise it inserts a new one.
            dao.createOrUpdate(record);

        }
        catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);

            return false;
        }
        finally {
            mDbHelper.close();
        }

        // ret is never changed, so true means the call returned normally; false comes only from
        // the catch.
        return ret;
    }

    // Insert or Update
    static synchronized public boolean insertOrUpdate(Context parent, List<ExhibitMultiLangTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // Records are written one by one with no surrounding transaction: if the 3rd of 5
            // fails, the first 2 stay saved and the method returns false. An empty list writes
            // nothing and returns true; a null list throws inside the try and yields false.
            for (ExhibitMultiLangTable record : records) {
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
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // The deleted-row count is discarded, so the method returns true even when no row has
            // this key.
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
            // Drop runs with errors ignored, so a missing table does not stop the reset;
            // createTable then rebuilds an empty table from the entity mapping. If createTable
            // throws, the method returns false and the table may be left absent.
            TableUtils.dropTable(mDbHelper.getConnectionSource(), ExhibitMultiLangTable.class, true);
            TableUtils.createTable(mDbHelper.getConnectionSource(), ExhibitMultiLangTable.class);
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
    static synchronized public boolean delete(Context parent, ExhibitMultiLangTable record) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // Deletes by the id held in the given record; its other fields are not compared.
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
    static synchronized public boolean delete(Context parent, List<ExhibitMultiLangTable> records) {

        boolean ret = true;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);
            // Removes every row whose id matches one of the given records, in a single DAO call.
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
    static synchronized public List<ExhibitMultiLangTable> select(Context parent, String themeId) {

        List<ExhibitMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);

            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The column name must match the one mapped on ExhibitMultiLangTable, otherwise the
            // query fails inside the try and the method returns null.
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("theme_id", themeId);

            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
            // Rows with no matching theme_id give an empty list.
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

    // select
    static synchronized public List<ExhibitMultiLangTable> select(Context parent, boolean enable) {

        List<ExhibitMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);

            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // The flag is compared as an integer: select(ctx, true) returns rows with
            // map_guide_flg = 1, select(ctx, false) rows with 0; rows holding any other value
            // appear in neither result.
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("map_guide_flg", (enable ? 1 : 0));

            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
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

    // select
    static synchronized public List<ExhibitMultiLangTable> selectAllOrderBySortNum(Context parent) {

        List<ExhibitMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);

            QueryBuilder<ExhibitMultiLangTable, String> builder = dao.queryBuilder();
            // Ascending order by sort_no; rows sharing a sort_no come back in no defined order
            // relative to each other.
            builder.orderBy("sort_no", true);

            // builder.query() prepares and runs the query in one step, matching the prepare plus
            // dao.query pattern used by the other filtered reads.
            list = builder.query();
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

    // select
    static synchronized public List<ExhibitMultiLangTable> selectByLang(Context parent, String langCode) {

        List<ExhibitMultiLangTable> list = null;

        DatabaseHelper mDbHelper = new DatabaseHelper(parent);
        try {
            Dao<ExhibitMultiLangTable, String> dao = mDbHelper.getDao(ExhibitMultiLangTable.class);

            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("multi_lang_code", langCode);

            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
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
