/*
 * Reads and writes SpotTable rows through ORMLite. Each call opens a fresh DatabaseHelper from the
 * Context and closes it in finally on every path. All methods are static synchronized, so calls
 * into this class run one at a time. Errors are logged and returned as null or false. Besides
 * lookup by id, listing, upsert and the delete variants, select finds a spot only when its route
 * forced flag column equals 1.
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

import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * スポットテーブルDAOクラス
 */
public class SpotDAO {
    /**
     * Tag passed to Log.e by every failure branch here.
     */
    private static final String TAG = "SpotDAO";

    /**
     * コンストラクタ
     * 静的メソッドのみのためprivate
     */
    private SpotDAO() {
        // do nothing
    }

    /**
     * スポットデータを取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータ 取得失敗：null
     */
    public static synchronized SpotTable selectByCode(final Context ctx, final String spotCode) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        // getDao sits inside the try, so a Dao that cannot be built is logged and yields null, the
        // same as a failed query.
        try {
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
            // Returns null both when no row has this spotCode and when the query fails.
            return dao.queryForId(spotCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Closing here happens on the success return as well as after a caught exception.
            conn.close();
        }
        return null;
    }

    /**
     * スポットデータ群を全件取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータリスト 取得失敗：null
     */
    public static synchronized List<SpotTable> selectAll(final Context ctx) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // An empty table gives an empty list, so null from this method points to a failure.
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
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
     * スポットデータを登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx    コンテキスト
     * @param source スポットデータ
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final SpotTable source) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // Whether this inserts or updates depends on whether a row with the source's id
            // already exists.
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
            // スポットの登録
            dao.createOrUpdate(source);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // The finally block still closes the helper before this false is returned.
            return false;
        } finally {
            // DBクローズ
            conn.close();
        }
        return true;
    }

    /**
     * スポットデータ群を一括して登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx     コンテキスト
     * @param sources スポットデータリスト
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final List<SpotTable> sources) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
            // スポットの登録
            for (SpotTable source : sources) {
                // Rows are upserted one at a time; a failure stops the loop with earlier rows
                // already passed to createOrUpdate. An empty list returns true without touching
                // the table; a null list fails inside the try and returns false.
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
     * スポットデータを削除します。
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
            // The deleted-row count is discarded, so an unknown spotCode still returns true.
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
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
     * スポットマスタ全件削除
     *
     * @param ctx コンテキスト
     * @return true:成功 false:失敗
     */
    public static synchronized boolean deleteAll(final Context ctx) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // ignoreErrors true lets a missing table pass the drop; the next step then re-creates
            // the table empty.
            TableUtils.dropTable(conn.getConnectionSource(),
                    SpotTable.class, true);
            // A create that fails after the drop leaves no table behind and returns false.
            TableUtils.createTable(conn.getConnectionSource(),
                    SpotTable.class);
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
     * スポットマスタ削除
     *
     * @param ctx            コンテキスト
     * @param deleteSpotMast 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx, final SpotTable deleteSpotMast) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotTable, String> dataDao = conn
                    .getDao(SpotTable.class);
            // Only the id of deleteSpotMast is used to find the row.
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
     * スポットマスタ削除
     *
     * @param ctx        コンテキスト
     * @param deleteList 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx,
                                       final List<SpotTable> deleteList) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotTable, String> dataDao = conn
                    .getDao(SpotTable.class);
            // Rows are removed by id in a single call; a partial match is not reported.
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
     * ルート強制フラグが立っているスポットを取得
     *
     * @param ctx   コンテキスト
     * @param code  スポットコード
     * @return 観光スポットレコード
     */
    public static synchronized SpotTable select(final Context ctx, String code) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<SpotTable, String> dao = conn
                    .getDao(SpotTable.class);
            QueryBuilder<SpotTable, String> qb = dao.queryBuilder();
            // Both conditions must hold. For example, a spot with this code whose route_forced_flg
            // is 0 gives null, just as a missing code does.
            Where<SpotTable, String> where = qb.where();
            where.eq("code", code).and().eq("route_forced_flg", 1);
            PreparedQuery<SpotTable> pre = qb.prepare();
            // At most one row is returned, even if more would match.
            return dao.queryForFirst(pre);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // DBクローズ
            conn.close();
        }
        return null;
    }
}
