/*
 * Reads and writes RouteSpotTable rows through ORMLite. Each method builds its own DatabaseHelper
 * from the given Context, asks it for a Dao keyed by String, runs one query or write, and closes
 * the helper in a finally block, so the helper is released whether the call succeeds or fails.
 * Every method is static synchronized, so all calls into this class wait on one class lock; the
 * other DAO classes lock on themselves, not on this class. Exceptions are never thrown to the
 * caller: they are logged under TAG and turned into null for reads or false for writes. deleteAll
 * empties the table by dropping and re-creating it from the entity mapping.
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

import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * ルートスポットテーブルDAOクラス
 */
public class RouteSpotDAO {
    /**
     * Log tag used by every catch block in this class.
     */
    private static final String TAG = "RouteSpotDAO";

    /**
     * コンストラクタ
     * 静的メソッドのみのためprivate
     */
    private RouteSpotDAO() {
        // do nothing
    }

    /**
     * ルートスポットデータを取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータ 取得失敗：null
     */
    public static synchronized RouteSpotTable selectByCode(final Context ctx, final String routeCode) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        // The try also covers getDao, so a failure to build the Dao comes back as a logged null,
        // just like a failed query.
        try {
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            // queryForId matches the entity's id field and returns null when no row has that code,
            // so a null result can mean either "not found" or "error".
            return dao.queryForId(routeCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // This runs after the return value above has been computed, so the helper is closed
            // before the row reaches the caller.
            conn.close();
        }
        return null;
    }

    /**
     * ルートスポット群を全件取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return スポットデータリスト 取得失敗：null
     */
    public static synchronized List<RouteSpotTable> selectAll(final Context ctx) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // On success the whole table comes back as one list; an empty table gives an empty
            // list, so null is left for failures.
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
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
    public static synchronized boolean insertOrUpdate(final Context ctx, final RouteSpotTable source) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // createOrUpdate inserts the row when its id is absent and updates the existing row
            // when the id is present, so two calls with the same id leave one row.
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            // スポットの登録
            dao.createOrUpdate(source);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            // Returning from the catch still runs the finally block, so the helper is closed on
            // the error path too.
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
    public static synchronized boolean insertOrUpdate(final Context ctx, final List<RouteSpotTable> sources) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            // スポットの登録
            for (RouteSpotTable source : sources) {
                // Each element is written on its own. The first element that throws ends the loop,
                // and elements before it have already been passed to createOrUpdate. An empty list
                // skips the loop and returns true; a null list throws inside the try and returns
                // false.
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
     * @param routeCode スポットコード
     * @return 削除結果 true：成功/false：失敗
     */
    public static synchronized boolean delete(final Context ctx, final String routeCode) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // deleteById reports a row count that is ignored here, so a code with no matching row
            // still returns true.
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            // スポットの削除
            dao.deleteById(routeCode);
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
     * ルートスポット全件削除
     *
     * @param ctx コンテキスト
     * @return true:成功 false:失敗
     */
    public static synchronized boolean deleteAll(final Context ctx) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // The drop is told to ignore errors, so a table that does not exist does not stop the
            // call; createTable then builds an empty table from the RouteSpotTable mapping.
            TableUtils.dropTable(conn.getConnectionSource(),
                    RouteSpotTable.class, true);
            // If this create fails after the drop has succeeded, the table stays absent and the
            // method returns false.
            TableUtils.createTable(conn.getConnectionSource(),
                    RouteSpotTable.class);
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
     * ルートスポット削除
     *
     * @param ctx     コンテキスト
     * @param routeMast 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx, final RouteSpotTable routeMast) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<RouteSpotTable, String> dataDao = conn
                    .getDao(RouteSpotTable.class);
            // The row is matched by its id field, so routeMast only needs its id set for this
            // delete to find it.
            dataDao.delete(routeMast);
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
     * ルートスポット削除
     *
     * @param ctx        コンテキスト
     * @param deleteList 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx,
                                       final List<RouteSpotTable> deleteList) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<RouteSpotTable, String> dataDao = conn
                    .getDao(RouteSpotTable.class);
            // Removes all listed rows by their ids in one call; the number of rows actually
            // removed is not checked.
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
     * ルートスポット取得（順番の昇順）
     *
     * @param ctx   コンテキスト
     * @param route ルート
     * @return RouteSpotTableレコードリスト 取得失敗：null
     */
    public static synchronized List<RouteSpotTable> select(final Context ctx, String route) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            QueryBuilder<RouteSpotTable, String> qb = dao.queryBuilder();
            // orderBy is set on the QueryBuilder, not on the Where, so calling it before where()
            // still sorts the prepared query by route_order ascending. Rows with equal route_order
            // have no set order among themselves.
            Where<RouteSpotTable, String> where = qb.orderBy("route_order", true).where();
            where.eq("Route", route);
            PreparedQuery<RouteSpotTable> pre = qb.prepare();
            // Returns every spot of the route in order; a route with no spots gives an empty list.
            return dao.query(pre);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // DBクローズ
            conn.close();
        }
        return null;
    }

    /**
     * ルートスポット取得
     *
     * @param ctx   コンテキスト
     * @param route     ルート
     * @param order スポットの順番
     * @return RouteSpotTableレコード 取得失敗：null
     */
    public static synchronized RouteSpotTable selectPrevSpot(final Context ctx, final String route, final Integer order) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<RouteSpotTable, String> dao = conn
                    .getDao(RouteSpotTable.class);
            QueryBuilder<RouteSpotTable, String> qb = dao.queryBuilder();
            // This matches the exact route_order passed in and applies no offset, so the caller
            // must pass the order number of the spot it wants.
            Where<RouteSpotTable, String> where = qb.where();
            where.eq("route", route).and().eq("route_order", order);
            PreparedQuery<RouteSpotTable> pre = qb.prepare();
            // queryForFirst gives the first matching row, or null when no spot of that route has
            // that order.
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
