/*
 * Reads and writes SpotMultiLangTable rows through ORMLite. Each static synchronized method opens
 * its own DatabaseHelper, gets a String-keyed Dao, runs one operation and closes the helper in
 * finally, so calls into this class never overlap. Lookups return null and writes return false
 * after logging any exception. selectByLang narrows the rows to one multi_lang_code value; the
 * other methods work by id, over the whole table, or on given rows.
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

import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * スポット多言語テーブルDAOクラス
 */
public class SpotMultiLangDAO {
    /**
     * Tag that every logged SQL error in this class is written under.
     */
    private static final String TAG = "SpotMultiLangDAO";

    /**
     * コンストラクタ
     * 静的メソッドのみのためprivate
     */
    private SpotMultiLangDAO() {
        // do nothing
    }

    /**
     * スポット多言語データを取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータ 取得失敗：null
     */
    public static synchronized SpotMultiLangTable selectByCode(final Context ctx, final String spotCode) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        // Any failure, including getDao itself, lands in the catch below and results in null.
        try {
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            // The given string is matched against the entity's id field; with no such row the
            // result is null, the same as on error.
            return dao.queryForId(spotCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Runs on both the normal return and the caught-exception path, so the helper is never
            // left open by this method.
            conn.close();
        }
        return null;
    }

    /**
     * スポット多言語データ群を全件取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータリスト 取得失敗：null
     */
    public static synchronized List<SpotMultiLangTable> selectAll(final Context ctx) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // On success an empty table yields an empty list rather than null.
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            // 全件取得
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            conn.close();
        }
        return null;
    }

    /**
     * スポット多言語データを登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx    コンテキスト
     * @param source スポットデータ
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final SpotMultiLangTable source) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // An existing row with the same id is overwritten; otherwise a new row is inserted.
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            // スポットの登録
            dao.createOrUpdate(source);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // false reaches the caller only after the finally block has closed the helper.
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
        return true;
    }

    /**
     * スポット多言語データ群を一括して登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx     コンテキスト
     * @param sources スポットデータリスト
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final List<SpotMultiLangTable> sources) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            // スポットの登録
            for (SpotMultiLangTable source : sources) {
                // Each element is upserted separately. When one throws, the loop stops, elements
                // already handled stay passed to the database, and false is returned. An empty
                // list returns true, and a null list returns false through the catch.
                dao.createOrUpdate(source);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
        return true;
    }

    /**
     * スポット多言語データを削除します。
     * falseがかえされたらエラーです。
     *
     * @param ctx      コンテキスト
     * @param spotCode スポットコード
     * @return 削除結果 true：成功/false：失敗
     */
    public static synchronized boolean delete(final Context ctx, final String spotCode) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // The count returned by deleteById is not read, so deleting a spotCode that is not
            // present still returns true.
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            // スポットの削除
            dao.deleteById(spotCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
        return true;
    }

    /**
     * スポット多言語データ全件削除
     *
     * @param ctx コンテキスト
     * @return true:成功 false:失敗
     */
    public static synchronized boolean deleteAll(final Context ctx) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // The drop ignores errors such as a missing table; the table is then re-created empty
            // from the SpotMultiLangTable mapping.
            TableUtils.dropTable(conn.getConnectionSource(),
                    SpotMultiLangTable.class, true);
            // If creation fails after a successful drop, the table no longer exists and false is
            // returned.
            TableUtils.createTable(conn.getConnectionSource(),
                    SpotMultiLangTable.class);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
    }

    /**
     * スポット多言語データ削除
     *
     * @param ctx            コンテキスト
     * @param deleteSpotMast 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx, final SpotMultiLangTable deleteSpotMast) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotMultiLangTable, String> dataDao = conn
                    .getDao(SpotMultiLangTable.class);
            // The row is located by the id held in deleteSpotMast; its other fields play no part.
            dataDao.delete(deleteSpotMast);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
    }

    /**
     * スポット多言語データ削除
     *
     * @param ctx        コンテキスト
     * @param deleteList 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx,
                                       final List<SpotMultiLangTable> deleteList) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotMultiLangTable, String> dataDao = conn
                    .getDao(SpotMultiLangTable.class);
            // All listed rows are deleted by id together; how many matched is not checked.
            dataDao.delete(deleteList);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
    }

    /**
     * 言語を指定してスポット多言語データを取得
     *
     * @param ctx   コンテキスト
     * @param lang  言語コード
     * @return スポット多言語レコードリスト 取得失敗：null
     */
    public static synchronized List<SpotMultiLangTable> selectByLang(final Context ctx, String lang) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotMultiLangTable, String> dao = conn
                    .getDao(SpotMultiLangTable.class);
            QueryBuilder<SpotMultiLangTable, String> qb = dao.queryBuilder();
            // The filter is on multi_lang_code only, with no ORDER BY, so the rows come back in
            // whatever order the database returns them.
            Where<SpotMultiLangTable, String> where = qb.where();
            where.eq("multi_lang_code", lang);
            PreparedQuery<SpotMultiLangTable> pre = qb.prepare();
            // A language with no rows gives an empty list; null is returned only after an
            // exception.
            return dao.query(pre);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // DBクローズ
            conn.close();
        }
        return null;
    }
}
