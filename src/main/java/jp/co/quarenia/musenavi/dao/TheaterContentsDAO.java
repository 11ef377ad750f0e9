/*
 * Reads and writes TheaterContentsTable rows through ORMLite. The methods are static synchronized,
 * so calls serialize on this class, and each one creates and then closes its own DatabaseHelper. A
 * failure is logged and becomes null for reads or false for writes. Rows are reached only by id,
 * as the full table, or as given entities; deleteAll drops and re-creates the table.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 劇場コンテンツテーブルDAOクラス
 */
public class TheaterContentsDAO {
    /**
     * Tag used for every error log in this class.
     */
    private static final String TAG = "TheaterContentsDAO";

    /**
     * コンストラクタ
     * 静的メソッドのみのためprivate
     */
    private TheaterContentsDAO() {
        // do nothing
    }

    /**
     * 劇場コンテンツを取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return 劇場コンテンツ 取得失敗：null
     */
    public static synchronized TheaterContentsTable selectByCode(final Context ctx, final String theaterCode) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        // Keeping getDao inside the try makes a Dao creation failure return null as well.
        try {
            Dao<TheaterContentsTable, String> dao = conn
                    .getDao(TheaterContentsTable.class);
            // A theaterCode with no matching id gives null, which callers see the same as a
            // failure.
            return dao.queryForId(theaterCode);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Runs after the return value is computed, so the helper is closed before the result
            // leaves.
            conn.close();
        }
        return null;
    }

    /**
     * 劇場コンテンツ群を全件取得します。
     * nullがかえされたらエラーです。
     *
     * @param ctx コンテキスト
     * @return 劇場コンテンツリスト 取得失敗：null
     */
    public static synchronized List<TheaterContentsTable> selectAll(final Context ctx) {
        // DBオープン

        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // An empty table comes back as an empty list, not null.
            Dao<TheaterContentsTable, String> dao = conn
                    .getDao(TheaterContentsTable.class);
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
     * 劇場コンテンツを登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx    コンテキスト
     * @param source 劇場コンテンツ
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final TheaterContentsTable source) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // Inserts when no row has the source's id, otherwise updates that row.
            Dao<TheaterContentsTable, String> dao = conn
                    .getDao(TheaterContentsTable.class);
            // 劇場コンテンツの登録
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
     * 劇場コンテンツ群を一括して登録または更新します。
     * falseがかえされたらエラーです。
     *
     * @param ctx     コンテキスト
     * @param sources 劇場コンテンツリスト
     * @return 登録結果 true：成功/false：失敗
     */
    public static synchronized boolean insertOrUpdate(final Context ctx, final List<TheaterContentsTable> sources) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<TheaterContentsTable, String> dao = conn
                    .getDao(TheaterContentsTable.class);
            // 劇場コンテンツの登録
            for (TheaterContentsTable source : sources) {
                // Rows are written one by one. The first exception ends the loop with earlier rows
                // already handled and returns false. An empty list returns true; a null list
                // returns false.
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
     * 劇場コンテンツを削除します。
     * falseがかえされたらエラーです。
     *
     * @param ctx      コンテキスト
     * @param spotCode コード
     * @return 削除結果 true：成功/false：失敗
     */
    public static synchronized boolean delete(final Context ctx, final String spotCode) {
        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // The parameter is used as the theater contents id; the ignored row count means a
            // missing id still yields true.
            Dao<TheaterContentsTable, String> dao = conn
                    .getDao(TheaterContentsTable.class);
            // 劇場コンテンツの削除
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
     * 劇場コンテンツ全件削除
     *
     * @param ctx コンテキスト
     * @return true:成功 false:失敗
     */
    public static synchronized boolean deleteAll(final Context ctx) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            // Errors on the drop, such as a missing table, are ignored, and createTable then
            // rebuilds the table empty.
            TableUtils.dropTable(conn.getConnectionSource(),
                    TheaterContentsTable.class, true);
            // A failed create after the drop leaves the table missing and returns false.
            TableUtils.createTable(conn.getConnectionSource(),
                    TheaterContentsTable.class);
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
     * 劇場コンテンツ削除
     *
     * @param ctx            コンテキスト
     * @param deleteSpotMast 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx, final TheaterContentsTable deleteSpotMast) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<TheaterContentsTable, String> dataDao = conn
                    .getDao(TheaterContentsTable.class);
            // Matching uses only the id of deleteSpotMast.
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
     * 劇場コンテンツ削除
     *
     * @param ctx        コンテキスト
     * @param deleteList 削除レコード
     * @return true:成功 false:失敗
     */
    public static synchronized boolean delete(final Context ctx,
                                       final List<TheaterContentsTable> deleteList) {

        // DBオープン
        DatabaseHelper conn = new DatabaseHelper(ctx);
        try {
            Dao<TheaterContentsTable, String> dataDao = conn
                    .getDao(TheaterContentsTable.class);
            // All rows in deleteList are deleted by id in one call, without checking how many
            // existed.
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
}
