/*
 * Handles route rows that carry a language code through ORMLite, with the common CRUD methods plus
 * selectByLang to read one language's rows. Every call makes its own DatabaseHelper, works through
 * a Dao with String ids, and closes the helper in finally, so the class keeps no state of its own.
 * The methods are static synchronized on RouteMultiLangDAO, which orders calls to this class but
 * not calls to other DAOs. Exceptions are logged under TAG and turned into null for queries or
 * false for updates, and callers are expected to test for those values.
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

import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 多言語版経路データアクセスクラス
 */
public class RouteMultiLangDAO {

	/**
	 * ログ用TAG
	 */
	private static final String TAG = "RouteMultiLangDAO";

	/**
	 * Blocks instantiation; use the static methods.
	 */
	private RouteMultiLangDAO() {
	}

	/**
	 * 多言語版経路取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 多言語版経路データ<br>
	 * 		取得条件に合致する多言語経路のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static RouteMultiLangTable selectByCode(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
			 // The lookup is by primary key. null can mean either that no row has that key or that
			 // the lookup threw.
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
	 * 多言語版経路取得
	 * @param context　コンテキスト
	 * @return 多言語版経路データ<br>
	 * 		すべての多言語経路のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<RouteMultiLangTable> selectAll(Context context) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
			 // Loads every row at once. An empty list means no rows, and null means an error.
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
	 * 多言語版経路登録もしくは更新
	 * @param context　コンテキスト
	 * @param entity　登録もしくは更新を行う多言語経路のエンティティ
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, RouteMultiLangTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);

			 // Inserts when the id is unused or null, and otherwise updates that row; both cases
			 // return true.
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
	 * 多言語版経路登録もしくは更新
	 * @param context　コンテキスト
	 * @param list　登録もしくは更新を行う多言語経路のエンティティの配列
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, List<RouteMultiLangTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);

			 // With no transaction, entities written before an exception remain saved and those
			 // after it are skipped. The method then returns false, so a false result does not
			 // mean nothing changed.
			 for(RouteMultiLangTable entity : list) {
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
	 * 多言語版経路削除
	 * @param context　コンテキスト
	 * @param where　削除を行う多言語経路のコード
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean delete(Context context, String where) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);

			 // Deleting an unknown code is not an error, so the method returns true.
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
	 * 多言語版経路全削除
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
				 // Errors during the drop are ignored so the rebuild still proceeds.
				 TableUtils.dropTable(helper.getConnectionSource(), RouteMultiLangTable.class, true);
				 // Creating the table anew leaves it empty. If this step throws after the drop,
				 // the table is missing and false is returned.
				 TableUtils.createTable(helper.getConnectionSource(), RouteMultiLangTable.class);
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
	 * The entity is matched by its id alone, and the deleted count is not checked.
	 */
	public synchronized static boolean delete(Context context,
										RouteMultiLangTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);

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

	public synchronized static boolean delete(Context context, List<RouteMultiLangTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);

			 // Removes every row whose id matches one of the listed entities in one Dao call.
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

	/**
	 * 言語コードによる多言語経路の取得
	 * @param context
	 * @param where
	 * @return 多言語版経路データ<br>
	 * 		言語コードによる多言語経路のエンティティのリストを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<RouteMultiLangTable> selectByLang(Context context,
									String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
			 QueryBuilder<RouteMultiLangTable, String> qb = dao.queryBuilder();
			 Where<RouteMultiLangTable, String> w = qb.where();
			 // Filters on the multi_lang_code column, so where is a language code and every route
			 // row for that language is returned.
			 w.eq("multi_lang_code", where);
			 PreparedQuery<RouteMultiLangTable> query = w.prepare(); //検索
			 // Returns an empty list when no route has that language code, and null on failure.
			 return dao.query(query);
		 } catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 return null;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

	}
}
