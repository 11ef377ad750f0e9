/*
 * CRUD helpers for TheaterTable rows through ORMLite, keyed by a String code, plus a lookup by
 * exhibit and group. Each static synchronized method builds its own DatabaseHelper, does its work
 * on the entity's Dao or connection source and closes the helper in finally, so calls on this
 * class run one at a time and share no state. An exception thrown inside a try is logged and
 * reported as null from a read or false from a write. The helper constructor sits outside each
 * try, so a failure there reaches the caller.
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

import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場マスタテーブルDAO
 */
public class TheaterDAO {

    // ログ用タグ
    private static final String TAG = "TheaterDAO";

    /**
     * コンストラクタ
     */
    private TheaterDAO() {
    }

    /**
     * 劇場テーブル 1件取得
     *
     * @return SQLエラー、対象データなし:null 以外:テーブルデータ
     */
    public synchronized static TheaterTable selectByCode(Context context, String code) {
        // テーブルデータDTO
        TheaterTable tbl;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // A code with no matching row returns null, which is the same value the catch returns
            // on a query error.
            tbl = theaterDao.queryForId(code);
            return tbl;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場テーブル 一覧取得
     * @param context コンテキスト
     * @return テーブルデータリスト
     */
    public synchronized static List<TheaterTable> selectAll(Context context) {
        List<TheaterTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // An empty table yields an empty list; null means the query threw.
            tableList = theaterDao.queryForAll();
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場テーブル 登録/更新
     * @param context コンテキスト
     * @param table 登録テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean insertOrUpdate(Context context, TheaterTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // Inserts when no row has this entity's code and updates the existing row otherwise,
            // so repeated calls with one code never create duplicates.
            theaterDao.createOrUpdate(table);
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
     * 劇場テーブル 登録/更新
     * @param context コンテキスト
     * @param tableList 登録テーブルDTOリスト
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean insertOrUpdate(Context context, List<TheaterTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // Each row is written separately with no transaction opened here, so a failure part
            // way leaves the earlier rows in place and skips the rest before returning false. An
            // empty list returns true, and a null list throws at the loop and returns false.
            for (TheaterTable table : tableList) {
                theaterDao.createOrUpdate(table);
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
     * 劇場テーブル 1件削除
     * @param theater 劇場コード
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean delete(Context context, String theater) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // The number of deleted rows is ignored, so deleting an unknown code still reports
            // true.
            theaterDao.deleteById(theater);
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
     * 劇場テーブル 全件削除
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 全件削除
            TableUtils.dropTable(db.getConnectionSource(), TheaterTable.class, true);
            // Recreating right after the drop leaves an empty table with the same schema; if this
            // step throws, the table is left absent and false is returned.
            TableUtils.createTable(db.getConnectionSource(), TheaterTable.class);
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
     * 劇場テーブル 1件削除
     * @param context コンテキスト
     * @param table 削除テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    public synchronized static boolean delete(Context context, TheaterTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // Removes the row whose id equals the entity's id; other field values play no part in
            // the match.
            theaterDao.delete(table);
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
    public synchronized static boolean delete(Context context, List<TheaterTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            // Deletes every row whose id matches an entity in the list, in one call; ids with no
            // row are skipped without affecting the true result.
            theaterDao.delete(tableList);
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
     * 劇場テーブル 展示・グループ指定取得
     *
     * @param context コンテキスト
     * @param exhibit 展示
     * @param group   グループ
     * @return SQLエラー:null 以外:テーブルデータリスト
     */
    public synchronized static List<TheaterTable> select(Context context, String exhibit, String group) {
        // テーブルデータリストDTO
        List<TheaterTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterTable, String> theaterDao = db.getDao(TheaterTable.class);
            QueryBuilder<TheaterTable, String> queryBuilder = theaterDao.queryBuilder();
            // The two equalities are joined by and(), so a row must match both: with exhibit A and
            // group 1, a row with exhibit A but group 2 is left out. The and() call must come
            // between the two eq calls for ORMLite to combine them.
            Where<?, ?> where = queryBuilder.where();
            where.eq("exhibit", exhibit);
            where.and();
            where.eq("group", group);

            // クエリ実行
            PreparedQuery<TheaterTable> query = queryBuilder.prepare();
            // No row with both values gives an empty list; null comes only from the catch.
            tableList = theaterDao.query(query);
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }
}
