/*
 * Serves MapOverlayMultiLangTable rows through ORMLite, adding a lookup by multi_lang_code to the
 * usual fetch, save and delete calls. Each static synchronized method creates a DatabaseHelper,
 * gets the Dao, runs one statement and closes the helper in finally, so no connection outlives a
 * call. Failures are caught as Exception, logged under TAG, and surface as null from reads or
 * false from writes. The class lock serializes calls within this class only; separate DAO classes
 * hold separate locks.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class MapOverlayMultiLangDAO {

	private static final String TAG = "MapOverlayMultiLangDAO";

    /**
     * Blocks instantiation; all access goes through the static methods.
     */
    private MapOverlayMultiLangDAO() {
    }

    /**
     * マップ用オーバーレイ多言語データを取得します。
     *
     * @param context コンテキスト
     * @param code マップ用オーバーレイコード
     * @return マップ用オーバーレイ多言語データ
     */
    public synchronized static MapOverlayMultiLangTable selectByCode(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// Looks up by the primary key; the result is null for a missing key and also after a
        	// logged error.
        	return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを取得します。
     *
     * @param context コンテキスト
     * @return マップ用オーバーレイ多言語データ
     */
    public synchronized static List<MapOverlayMultiLangTable> selectAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param mapOverlayMultiLangData マップ用オーバーレイ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, MapOverlayMultiLangTable mapOverlayMultiLangData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// createOrUpdate picks insert or update by whether a row with this entity's id already
        	// exists.
        	dao.createOrUpdate(mapOverlayMultiLangData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param mapOverlayMultiLangDataList マップ用オーバーレイ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MapOverlayMultiLangTable> mapOverlayMultiLangDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// One createOrUpdate per element, with no transaction around the loop. Should the
        	// second of four elements fail, the first remains stored and the method returns false.
        	// An empty list is a no-op returning true; a null list throws in the try and yields
        	// false.
        	for (MapOverlayMultiLangTable mapOverlayMultiLangData : mapOverlayMultiLangDataList) {
        		dao.createOrUpdate(mapOverlayMultiLangData);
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
     * マップ用オーバーレイ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param code マップ用オーバーレイコード
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// Missing codes are not an error: nothing is deleted and true is returned.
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
     * マップ用オーバーレイ多言語データを削除します。
     *
     * @param context コンテキスト
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean deleteAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
    		// Drop with ignoreErrors set to true, then create: the table ends empty with the
    		// schema of MapOverlayMultiLangTable. If the create step throws after the drop, the
    		// table no longer exists until something recreates it.
    		TableUtils.dropTable(helper.getConnectionSource(), MapOverlayMultiLangTable.class, true);
    		TableUtils.createTable(helper.getConnectionSource(), MapOverlayMultiLangTable.class);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param mapOverlayMultiLangData マップ用オーバーレイ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, MapOverlayMultiLangTable mapOverlayMultiLangData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// Only the id of the given entity decides which row is removed.
        	dao.delete(mapOverlayMultiLangData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param mapOverlayMultiLangDataList マップ用オーバーレイ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, List<MapOverlayMultiLangTable> mapOverlayMultiLangDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);
        	// All listed entities are removed by id in one call.
        	dao.delete(mapOverlayMultiLangDataList);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * マップ用オーバーレイ多言語データを指定した言語で取得します。
     *
     * @param context コンテキスト
     * @param multiLangCode 多言語コード
     * @return マップ用オーバーレイ多言語データ
     */
    public synchronized static List<MapOverlayMultiLangTable> selectByLang(Context context, String multiLangCode) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MapOverlayMultiLangTable, String> dao = helper.getDao(MapOverlayMultiLangTable.class);

        	// Returns every row whose multi_lang_code equals the argument, in no stated order; no
        	// match gives an empty list, and null only follows a logged failure.
        	return dao.query(
        			dao.queryBuilder().where()
        			.eq("multi_lang_code", multiLangCode)
        			.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }
}
