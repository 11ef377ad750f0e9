/*
 * Performs create, read, update and delete on route rows through ORMLite. Each static synchronized
 * method opens a new DatabaseHelper, gets a String-keyed Dao, does one piece of work, and closes
 * the helper in finally whether or not it succeeded. Errors are logged and swallowed: lookups
 * return null and changes return false. Calls are serialized on the RouteDAO class, not on the
 * database as a whole.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 経路データアクセスクラス
 */
public class RouteDAO {

	/**
	 * ログ用TAG
	 */
	private static final String TAG = "RouteDAO";

	/**
	 * Only static methods are used, so construction is blocked.
	 */
	private RouteDAO() {
	}

	/**
	 * 経路取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 経路データ<br>
	 * 		取得条件に合致する経路のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static RouteTable selectByCode(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
			 // Returns the row whose primary key equals where, or null if there is none or an
			 // error occurs.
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
	 * 経路取得
	 * @param context　コンテキスト
	 * @return 経路データ<br>
	 * 		すべての経路のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<RouteTable> selectAll(Context context) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
			 // null here means an exception was logged, since an empty table yields an empty list.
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
	 * 経路登録もしくは更新
	 * @param context　コンテキスト
	 * @param entity　登録もしくは更新を行う経路のエンティティ
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, RouteTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

			 // Decides between insert and update from the entity's id, and ignores which of the
			 // two happened.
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
	 * 経路登録もしくは更新
	 * @param context　コンテキスト
	 * @param list　登録もしくは更新を行う経路のエンティティの配列
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, List<RouteTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

			 // Each save is separate, so the first failure stops the loop, keeps the rows already
			 // written, and makes the method return false.
			 for(RouteTable entity : list) {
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
	 * 経路削除
	 * @param context　コンテキスト
	 * @param where　削除を行う経路のコード
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean delete(Context context, String where) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

			 // The result is true even when the code matches no row.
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
	 * 経路全削除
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
				 // A drop error, such as the table already missing, is ignored so the table can
				 // still be recreated empty.
				 TableUtils.dropTable(helper.getConnectionSource(), RouteTable.class, true);
				 // A failure here after the drop leaves no route table and returns false.
				 TableUtils.createTable(helper.getConnectionSource(), RouteTable.class);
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
	 * Deletes by the entity's id; a missing row is not reported as failure.
	 */
	public synchronized static boolean delete(Context context,
										RouteTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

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
	 * Deletes all listed entities by id in a single Dao call.
	 */
	public synchronized static boolean delete(Context context, List<RouteTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);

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
