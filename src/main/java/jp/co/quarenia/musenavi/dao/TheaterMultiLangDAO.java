/*
 * Static access to the TheaterMultiLangTable entity through ORMLite: lookup by String id, full
 * listing, filtering by language code, insert-or-update and delete by id, entity or list, plus
 * emptying the whole table. Every method opens a fresh DatabaseHelper, uses the entity's Dao or
 * the helper's connection source, and closes the helper in finally, so no connection or cached Dao
 * is held in a field. Methods are static synchronized and therefore serialized on this class's
 * lock only. Any Exception caught inside a try is logged and mapped to null for reads and false
 * for writes.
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

import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場多言語マスタテーブルDAO
 */
public class TheaterMultiLangDAO {

    // ログ用タグ
    private static final String TAG = "TheaterMultiLangDAO";

    /**
     * コンストラクタ
     */
    private TheaterMultiLangDAO() {
    }

    /**
     * 劇場多言語テーブル 1件取得
     * @param context コンテキスト
     * @return SQLエラー、対象データなし:null 以外:テーブルデータ
     */
    @SuppressLint("LongLogTag")
    public synchronized static TheaterMultiLangTable selectByCode(Context context, String code) {
        // テーブルデータDTO
        TheaterMultiLangTable tbl;
        // An exception from this constructor is outside the try and propagates; after it, the
        // finally block guarantees close on success, on the early return and on a caught failure.
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // Returns null both when no row has this code and, through the catch, when the query
            // fails, so null alone does not tell the caller which happened.
            tbl = theaterMultiLangDao.queryForId(code);
            return tbl;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場多言語テーブル 一覧取得
     * @param context コンテキスト
     * @return テーブルデータリスト
     */
    @SuppressLint("LongLogTag")
    public synchronized static List<TheaterMultiLangTable> selectAll(Context context) {
        List<TheaterMultiLangTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // Returns every row; no rows gives an empty list, and null signals only an exception.
            tableList = theaterMultiLangDao.queryForAll();
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }

    /**
     * 劇場多言語テーブル 登録/更新
     * @param context コンテキスト
     * @param table 登録テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean insertOrUpdate(Context context, TheaterMultiLangTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // A row whose id already exists is updated in place; otherwise a new row is inserted,
            // so the same call serves both first load and refresh.
            theaterMultiLangDao.createOrUpdate(table);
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
     * 劇場多言語テーブル 登録/更新
     * @param context コンテキスト
     * @param tableList 登録テーブルDTOリスト
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean insertOrUpdate(Context context, List<TheaterMultiLangTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 登録
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // Rows are saved one after another without a transaction being opened here; if one
            // throws, those already saved remain and the remaining ones are never attempted, and
            // false is returned. An empty list does nothing and returns true, and a null list
            // fails at the loop and returns false.
            for (TheaterMultiLangTable table : tableList) {
                theaterMultiLangDao.createOrUpdate(table);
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
     * 劇場多言語テーブル 1件削除
     * @param theatre 削除対象のID
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean delete(Context context, String theatre ) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // deleteById's returned count is dropped, so true means only that no exception
            // occurred, not that a row was removed.
            theaterMultiLangDao.deleteById(theatre);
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
     * 劇場多言語テーブル 全件削除
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 全件削除
            TableUtils.dropTable(db.getConnectionSource(), TheaterMultiLangTable.class, true);
            // The table must be created again after the drop, or later reads and writes on this
            // entity would fail; if this throws, false is returned and the table is gone.
            TableUtils.createTable(db.getConnectionSource(), TheaterMultiLangTable.class);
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
     * 劇場多言語テーブル 1件削除
     * @param context コンテキスト
     * @param table 削除テーブルDTO
     * @return SQLエラー:false 以外:true
     */
    @SuppressLint("LongLogTag")
    public synchronized static boolean delete(Context context, TheaterMultiLangTable table) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // The match is made on the entity's id field alone, so an entity holding only the id
            // is enough to remove its row.
            theaterMultiLangDao.delete(table);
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
    public synchronized static boolean delete(Context context, List<TheaterMultiLangTable> tableList) {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // 削除
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            // All rows whose ids match entities in the list are removed in a single ORMLite call;
            // unmatched entities do not turn the result to false.
            theaterMultiLangDao.delete(tableList);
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
     * 劇場多言語テーブル 多言語コード指定取得
     *
     * @param context コンテキスト
     * @param language 多言語コード
     * @return SQLエラー:null 以外:テーブルデータリスト
     */
    @SuppressLint("LongLogTag")
    public synchronized static List<TheaterMultiLangTable> selectByLang(Context context, String language) {
        // テーブルデータリストDTO
        List<TheaterMultiLangTable> tableList;
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // クエリー取得
            Dao<TheaterMultiLangTable, String> theaterMultiLangDao = db.getDao(TheaterMultiLangTable.class);
            QueryBuilder<TheaterMultiLangTable, String> queryBuilder = theaterMultiLangDao.queryBuilder();
            // A single equality on column multi_lang_code restricts the result to rows whose code
            // equals language exactly; rows for other codes are excluded.
            Where<?, ?> where = queryBuilder.where();
            where.eq("multi_lang_code", language);

            // クエリ実行
            PreparedQuery<TheaterMultiLangTable> query = queryBuilder.prepare();
            // When no row carries that code the list is empty rather than null.
            tableList = theaterMultiLangDao.query(query);
            return tableList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            db.close();
        }
    }
}
