/*
 * Stores and loads position rows through ORMLite, using the same pattern as the other DAOs. Each
 * static synchronized method builds a fresh DatabaseHelper, gets a Dao whose id type is String,
 * performs one operation, and always closes the helper in finally. Exceptions never reach the
 * caller: reads return null and writes return false after the error is logged. The lock is the
 * PositionDAO class, so position calls run one at a time.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 位置データアクセスクラス
 */
public class PositionDAO {

	/**
	 * ログ用TAG
	 */
	private static final String TAG = "PositionDAO";

	/**
	 * Private constructor; the class is a holder for static methods only.
	 */
	private PositionDAO() {
	}

	/**
	 * 位置取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 位置データ<br>
	 * 		取得条件に合致する位置のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static PositionTable selectByCode(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
			 // where is the primary key value. An unknown key and a database error both end in
			 // null.
			 return dao.queryForId(where);
		 } catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 return null;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

	}

	/**
	 * 位置取得
	 * @param context　コンテキスト
	 * @return 位置データ<br>
	 * 		すべての位置のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<PositionTable> selectAll(Context context) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);
			 // An empty list means the table has no rows, while null means the read failed.
			 return dao.queryForAll();
		 } catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 return null;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

	}

	/**
	 * 位置登録もしくは更新
	 * @param context　コンテキスト
	 * @param entity　登録もしくは更新を行う位置のエンティティ
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, PositionTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);

			 // Inserts a new row or overwrites the existing one, chosen by the entity's id. res
			 // stays true whether a row was created or updated.
			 dao.createOrUpdate(entity);

		} catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 res = false;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

	/**
	 * 位置登録もしくは更新
	 * @param context　コンテキスト
	 * @param list　登録もしくは更新を行う位置のエンティティの配列
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, List<PositionTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);

			 // Entities are saved one after another without a transaction, so an exception part
			 // way through leaves the earlier ones stored and skips the rest before false is
			 // returned.
			 for(PositionTable entity : list) {
				 dao.createOrUpdate(entity);
			 }

		} catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 res = false;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

	/**
	 * 位置削除
	 * @param context　コンテキスト
	 * @param where　削除を行う位置のコード
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean delete(Context context, String where) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);

			 // Returns true even when no row has this code, because the deleted-row count is not
			 // examined.
			 dao.deleteById(where);
			 
		} catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 res = false;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

	/**
	 * 位置全削除
	 * @param context　コンテキスト
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean deleteAll(Context context) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 // テーブルを作り直して全件削除する
			 try {
				 // Drop errors are ignored, so a table that is already gone does not stop the
				 // rebuild; the create call then gives an empty table.
				 TableUtils.dropTable(helper.getConnectionSource(), PositionTable.class, true);
				 // A failure here is the usual way this method returns false, and it leaves the
				 // table missing after the drop.
				 TableUtils.createTable(helper.getConnectionSource(), PositionTable.class);
			 } catch(Exception e) {
				 Log.e(TAG, "SQLエラー発生", e);
				 res = false;
			 }


		} finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

	/**
	 * Matches the row by the entity's id value only, and reports true even if no row had that id.
	 */
	public synchronized static boolean delete(Context context,
										PositionTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);

			 dao.delete(entity);
			 
		} catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 res = false;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

	/**
	 * One Dao call deletes every row whose id appears among the given entities.
	 */
	public synchronized static boolean delete(Context context, List<PositionTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionTable, String> dao = helper.getDao(PositionTable.class);

			 dao.delete(list);
			 
		} catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 res = false;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

		return res;
	}

}
