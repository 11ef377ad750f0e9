/*
 * Reads and writes MapOverlayTable rows through ORMLite with static synchronized methods. Every
 * method opens its own DatabaseHelper, takes the Dao for MapOverlayTable, performs a single
 * operation, and closes the helper in finally, so nothing is shared between calls. Exceptions are
 * caught, logged under TAG, and reported as null from lookups and false from changes. Calls on
 * this class are serialized on its class lock only.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class MapOverlayDAO {

	private static final String TAG = "MapOverlayDAO";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private MapOverlayDAO() {
    }

    /**
     * マップ用オーバーレイデータを取得します。
     *
     * @param context コンテキスト
     * @param code マップ用オーバーレイコード
     * @return マップ用オーバーレイデータ
     */
    public synchronized static MapOverlayTable selectByCode(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// null is returned both for a code with no row and after a logged failure.
        	return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを取得します。
     *
     * @param context コンテキスト
     * @return マップ用オーバーレイデータ
     */
    public synchronized static List<MapOverlayTable> selectAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを挿入/更新します。
     *
     * @param context コンテキスト
     * @param mapOverlayData マップ用オーバーレイデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, MapOverlayTable mapOverlayData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// Inserts when no row has mapOverlayData's id, otherwise overwrites that row; true in
        	// either case.
        	dao.createOrUpdate(mapOverlayData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを挿入/更新します。
     *
     * @param context コンテキスト
     * @param mapOverlayDataList マップ用オーバーレイデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MapOverlayTable> mapOverlayDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// Rows are written one by one with no surrounding transaction, so a failure on the
        	// fourth of six leaves the first three saved and returns false. An empty list returns
        	// true without writing; a null list fails inside the try and returns false.
        	for (MapOverlayTable mapOverlayData : mapOverlayDataList) {
        		dao.createOrUpdate(mapOverlayData);
        	}
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを削除します。
     *
     * @param context コンテキスト
     * @param code マップ用オーバーレイコード
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// An unknown code deletes nothing and still returns true.
        	dao.deleteById(code);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを削除します。
     *
     * @param context コンテキスト
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean deleteAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
    		// Drops the table, ignoring drop errors, then rebuilds it from the entity mapping,
    		// which empties it. A failure in createTable after a successful drop leaves no table,
    		// and the false result is the only signal.
    		TableUtils.dropTable(helper.getConnectionSource(), MapOverlayTable.class, true);
    		TableUtils.createTable(helper.getConnectionSource(), MapOverlayTable.class);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを削除します。
     *
     * @param context コンテキスト
     * @param mapOverlayData マップ用オーバーレイデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, MapOverlayTable mapOverlayData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// The row to remove is found by the id field of mapOverlayData.
        	dao.delete(mapOverlayData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイデータを削除します。
     *
     * @param context コンテキスト
     * @param mapOverlayDataList マップ用オーバーレイデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, List<MapOverlayTable> mapOverlayDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayTable, String> dao = helper.getDao(MapOverlayTable.class);
        	// Removes every listed row in one call, each matched by its id.
        	dao.delete(mapOverlayDataList);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }
}
