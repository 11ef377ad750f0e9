/*
 * Wraps ORMLite access to BeaconTable rows keyed by a String code. It provides lookup, listing,
 * upsert, several forms of deletion and a row count. Every static method creates a DatabaseHelper,
 * performs one operation and closes the helper in finally, so no connection outlives a call.
 * Methods are static synchronized, so calls through this class never overlap, though other DAO
 * classes lock separately. Exceptions are logged under TAG and mapped to null or false rather than
 * propagated.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class BeaconDAO {
	/**
	 * Log tag used for every error this class reports.
	 */
	private final static String TAG = "BeaconDAO";
	private BeaconDAO(){}

	/**
	 * コードを指定してのSELECT
	 * @param context
	 * @param beaconCode
	 */
	public static synchronized BeaconTable selectByCode(Context context, String beaconCode){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);
			// null means either no beacon with this code or a failed query.
			return dao.queryForId(beaconCode);
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/**
	 * すべてのレコード取得
	 * @param context
	 */
	public static synchronized List<BeaconTable> selectAll(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);
			// A table with no rows gives an empty list; null is kept for a failed query.
			return dao.queryForAll();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/**
	 * ビーコンマスター(BeaconMaster)テーブルへのINSERT、UPDATEを実行する
	 * @param context
	 * @return 登録有無
	 */
	public static synchronized boolean insertOrUpdate(Context context, BeaconTable beaconTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);

			// createOrUpdate picks insert or update by whether the id already has a row.
			dao.createOrUpdate(beaconTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<BeaconTable> beaconTables){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);
			// Each beacon is saved by its own call, with no transaction here. If one throws, the
			// beacons before it remain saved and false is returned. An empty list returns true.
			for(BeaconTable beaconTable : beaconTables){
				dao.createOrUpdate(beaconTable);
			}

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 指定したビーコンIDのビーコン情報を削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, String beaconCode){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);

			// Deleting an unknown code affects no rows and still returns true.
			dao.deleteById(beaconCode);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * ビーコンマスター(BeaconMaster)テーブルにあるすべてのデータを削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean deleteAll(Context context){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// The table is dropped, ignoring drop errors, and then recreated empty. Running the
			// create first would meet the existing table, so the order matters.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), BeaconTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), BeaconTable.class);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * ビーコンマスター(BeaconMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param beaconTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, BeaconTable beaconTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);

			// The row to remove is found by the id of the given entity.
			dao.delete(beaconTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * ビーコンマスター(BeaconMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param selectedBeaconTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, List<BeaconTable> selectedBeaconTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);

			// Removes all listed beacons by their ids in one call. Ids with no row are skipped
			// without error.
			dao.delete(selectedBeaconTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/***
	 * 全件数を取得
	 * @param context
	 * @return 該当件数
	 */
	public static synchronized Long selectCount(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// countOf needs a count query, which is why the builder below is flagged with
			// setCountOf before prepare. With 12 beacons stored it returns 12, and with an empty
			// table it returns 0.
			Dao<BeaconTable, String> dao = databaseHelper.getDao(BeaconTable.class);

			//QueryBuilderを取得
			QueryBuilder<BeaconTable, String> builder = dao.queryBuilder();

			//カウントフラグを立てる
			builder.setCountOf(true);

			//実行
			return dao.countOf(builder.prepare());
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			// The return type is the boxed Long so that a failed count can be reported as null,
			// distinct from 0.
			return null;
		} finally {
			databaseHelper.close();
		}
	}

}
