/*
 * Static ORMLite access to the TheaterScheduleTable entity: lookup by String id, listing all rows
 * or those for one theater, insert-or-update, deletes and emptying the table. Each static
 * synchronized method makes its own DatabaseHelper, works through the entity's Dao or connection
 * source, and closes the helper in finally, so calls on this class run one at a time and leave
 * nothing open. Exceptions raised inside a try are logged and become null for reads and false for
 * writes. Exceptions from the helper constructor, which is outside the try, reach the caller.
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

import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場スケジュールテーブルDAO
 */
public class TheaterScheduleDAO {

    // ログ用タグ
    private static final String TAG = "TheaterScheduleDAO";

    /**
     * コンストラクタ
     */
    private TheaterScheduleDAO() {
    }

    /**
     * 劇場スケジュールテーブル 1件取得
     *
     * @return SQLエラー、対象データなし:null 以外:テーブルデータ
     */
    public synchronized static TheaterScheduleTable selectByCode(Context context, String contentsCode) {
        // テーブルデータDTO
        TheaterScheduleTable tbl;
        // Every path after this line, including the early returns and the catch, passes through
        // finally, which closes this helper.
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterScheduleTable, String> theaterScheduleDao = db.getDao(TheaterScheduleTable.class);
            // queryForId yields null for an unknown id, and the catch also yields null, so null
            // covers both a missing schedule and a failed query.
            tbl = theaterScheduleDao.queryForId(contentsCode);
            return tbl;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 一覧取得
     * @param context コンテキスト
     * @return テーブルデータリスト
     */
    public synchronized static List<TheaterScheduleTable> selectAll(Context context) {
        List<TheaterScheduleTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // No rows gives an empty list; only an exception gives null.
            tableList = theaterContentsDao.queryForAll();
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 登録/更新
     * @param context コンテキスト
     * @param table 登録テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean insertOrUpdate(Context context, TheaterScheduleTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // Insert when the id is new, update when a row with that id exists, so reloading the
            // same schedule replaces its values instead of adding a row.
            theaterContentsDao.createOrUpdate(table);
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 登録/更新
     * @param context コンテキスト
     * @param tableList 登録テーブルDTOリスト
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean insertOrUpdate(Context context, List<TheaterScheduleTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // Each schedule is saved by its own call, with no transaction opened here; a failure
            // on one keeps the earlier saves, skips the rest and returns false. An empty list
            // returns true with no writes, and a null list throws at the loop and returns false.
            for (TheaterScheduleTable table : tableList) {
                theaterContentsDao.createOrUpdate(table);
            }
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 1件削除
     * @param scheduleCode スケジュールコード
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean delete(Context context, String scheduleCode ) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // Whether or not a row had this schedule code, the method returns true, because the
            // deleted count is not checked.
            theaterContentsDao.deleteById(scheduleCode);
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 全件削除
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 全件削除
            TableUtils.dropTable(db.getConnectionSource(), TheaterScheduleTable.class, true);
            // Recreating after the drop restores an empty table for later calls; a failure here
            // leaves no table and returns false.
            TableUtils.createTable(db.getConnectionSource(), TheaterScheduleTable.class);
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }

    }

    /**
     * 劇場スケジュールテーブル 1件削除
     * @param context コンテキスト
     * @param table 削除テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean delete(Context context, TheaterScheduleTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // The row is found by the entity's id field only.
            theaterContentsDao.delete(table);
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }
    }

    /**
     * @param context コンテキスト
     * @param tableList 削除テーブルDTOリスト
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean delete(Context context, List<TheaterScheduleTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            // Removes the rows matching the ids of all listed entities in one call; ids with no
            // row do not change the true result.
            theaterContentsDao.delete(tableList);
            return true;
        } catch (Exception e) {
            // SQLエラーログ
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // クローズ
            db.close();
        }
    }

    /**
     * 劇場スケジュールテーブル 劇場指定取得
     *
     * @param context コンテキスト
     * @param theater 劇場
     * @return SQLエラー:null 以外:テーブルデータリスト
     */
    public synchronized static List<TheaterScheduleTable> select(Context context, String theater) {
        // テーブルデータリストDTO
        List<TheaterScheduleTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterScheduleTable, String> theaterContentsDao = db.getDao(TheaterScheduleTable.class);
            QueryBuilder<TheaterScheduleTable, String> queryBuilder = theaterContentsDao.queryBuilder();
            // Filters on column theater with one equality, so only the schedules whose theater
            // equals the argument are returned.
            Where<?, ?> where = queryBuilder.where();
            where.eq("theater", theater);

            // クエリ実行
            PreparedQuery<TheaterScheduleTable> query = queryBuilder.prepare();
            // A theater with no schedules gives an empty list, not null.
            tableList = theaterContentsDao.query(query);
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }
}
