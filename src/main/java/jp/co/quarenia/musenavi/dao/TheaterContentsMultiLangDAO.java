/*
 * Static reads and writes on the TheaterContentsMultiLangTable entity through ORMLite, keyed by a
 * String id, plus a lookup by language code. Every method creates its own DatabaseHelper, works
 * through the entity's Dao (or, in deleteAll, the helper's connection source) and closes the
 * helper in finally, so nothing stays open between calls. Each method is static synchronized, so
 * calls on this class run one at a time on its class lock, while other DAO classes lock
 * separately. An Exception raised inside a try is logged and becomes null from a read or false
 * from a write, so callers must check every return value.
 */
package jp.co.quarenia.musenavi.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場コンテンツ多言語マスタテーブルDAO
 */
public class TheaterContentsMultiLangDAO {

    // ログ用タグ
    private static final String TAG = "TheaterContentsMultiLangDAO";

    /**
     * コンストラクタ
     */
    private TheaterContentsMultiLangDAO() {
    }

    /**
     * 劇場コンテンツ多言語テーブル 1件取得
     *
     * @return SQLエラー、対象データなし:null 以外:テーブルデータ
     */
    @SuppressLint("LongLogTag")
    public synchronized static TheaterContentsMultiLangTable selectByCode(Context context, String contentsCode) {
        // テーブルデータDTO
        TheaterContentsMultiLangTable tbl;
        // The helper is built before the try, so an exception from its constructor is not turned
        // into null but reaches the caller; anything thrown after this point is caught, and the
        // helper is closed in finally on every path.
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // queryForId returns null when no row has this id, and the catch below also returns
            // null, so a caller cannot tell a missing row from a failed query.
            tbl = theaterContentsDao.queryForId(contentsCode);
            return tbl;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場コンテンツ多言語テーブル 一覧取得
     * @param context コンテキスト
     * @return テーブルデータリスト
     */
    @SuppressLint("LongLogTag")
    public synchronized static List<TheaterContentsMultiLangTable> selectAll(Context context) {
        List<TheaterContentsMultiLangTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // An empty table gives an empty list, while null comes only from the catch block, so
            // callers should treat null as an error rather than as no rows.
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
     * 劇場コンテンツ多言語テーブル 登録/更新
     * @param context コンテキスト
     * @param table 登録テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean insertOrUpdate(Context context, TheaterContentsMultiLangTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // createOrUpdate inserts when no row has the entity's id and updates that row
            // otherwise, so two calls with the same id leave one row holding the later values.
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
     * 劇場コンテンツ多言語テーブル 登録/更新
     * @param context コンテキスト
     * @param tableList 登録テーブルDTOリスト
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean insertOrUpdate(Context context, List<TheaterContentsMultiLangTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // No transaction is opened here, so if the third of five rows throws, the first two
            // stay written, the last two are skipped and false is returned. An empty list writes
            // nothing and returns true. A null list throws when the loop starts and also yields
            // false.
            for (TheaterContentsMultiLangTable table : tableList) {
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
     * 劇場コンテンツ多言語テーブル 1件削除
     * @param thater 削除対象のID
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean delete(Context context, String thater ) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // The affected-row count from deleteById is discarded, so an id that matches no row
            // still returns true; only an exception gives false.
            theaterContentsDao.deleteById(thater);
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
     * 劇場コンテンツ多言語テーブル 全件削除
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 全件削除
            TableUtils.dropTable(db.getConnectionSource(), TheaterContentsMultiLangTable.class, true);
            // The recreate must follow the drop, or later calls on this entity would find no
            // table; if it throws, the table stays missing and false is returned.
            TableUtils.createTable(db.getConnectionSource(), TheaterContentsMultiLangTable.class);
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
     * 劇場コンテンツ多言語テーブル 1件削除
     * @param context コンテキスト
     * @param table 削除テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean delete(Context context, TheaterContentsMultiLangTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // ORMLite deletes the row whose id equals the entity's id field, so the other fields
            // need not match the stored row; as with delete by id, a miss still returns true.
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
    @SuppressLint("LongLogTag")
    public synchronized static boolean delete(Context context, List<TheaterContentsMultiLangTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            // One ORMLite call removes the rows whose ids match the listed entities; entities with
            // no matching row are simply not counted, and the result is still true.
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
     * 劇場コンテンツ多言語テーブル 多言語コード指定取得
     *
     * @param context コンテキスト
     * @param language 多言語コード
     * @return SQLエラー:null 以外:テーブルデータリスト
     */
    @SuppressLint("LongLogTag")
    public synchronized static List<TheaterContentsMultiLangTable> selectByLang(Context context, String language) {
        // テーブルデータリストDTO
        List<TheaterContentsMultiLangTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterContentsMultiLangTable, String> theaterContentsDao = db.getDao(TheaterContentsMultiLangTable.class);
            QueryBuilder<TheaterContentsMultiLangTable, String> queryBuilder = theaterContentsDao.queryBuilder();
            // The where clause holds one equality on column multi_lang_code, so the query keeps
            // only rows whose code equals language exactly and drops rows in every other language.
            Where<?, ?> where = queryBuilder.where();
            where.eq("multi_lang_code", language);

            // クエリ実行
            PreparedQuery<TheaterContentsMultiLangTable> query = queryBuilder.prepare();
            // A code that matches nothing gives an empty list, not null.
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
