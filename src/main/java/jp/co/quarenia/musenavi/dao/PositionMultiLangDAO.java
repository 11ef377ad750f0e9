/*
 * Manages position rows that carry a language code, and adds selectByLang to the usual CRUD set so
 * that rows for one language can be read together. Every method opens its own DatabaseHelper, uses
 * a Dao with String ids, and closes the helper in finally, so no database state survives between
 * calls. Methods synchronize on the PositionMultiLangDAO class, which serializes calls within this
 * class only. Each failure is logged with TAG; queries then return null and writes return false,
 * so callers must check for those values rather than catch exceptions.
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

import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 多言語版位置データアクセスクラス
 */
public class PositionMultiLangDAO {

	/**
	 * ログ用TAG
	 */
	private static final String TAG = "PositionMultiLangDAO";

	/**
	 * Not instantiable; every member is static.
	 */
	private PositionMultiLangDAO() {
	}

	/**
	 * 多言語版位置取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 多言語版位置データ<br>
	 * 		取得条件に合致する多言語位置のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static PositionMultiLangTable selectByCode(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
			 // Looks up by primary key only. A key with no row and a thrown SQL error both produce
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
	 * 多言語版位置取得
	 * @param context　コンテキスト
	 * @return 多言語版位置データ<br>
	 * 		すべての多言語位置のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<PositionMultiLangTable> selectAll(Context context) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
			 // Reads all rows into memory at once. The result is an empty list for an empty table
			 // and null only on error.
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
	 * 多言語版位置登録もしくは更新
	 * @param context　コンテキスト
	 * @param entity　登録もしくは更新を行う多言語位置のエンティティ
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, PositionMultiLangTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

			 // Whether this inserts or updates depends on whether the entity's id already exists
			 // in the table. The method returns true either way.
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
	 * 多言語版位置登録もしくは更新
	 * @param context　コンテキスト
	 * @param list　登録もしくは更新を行う多言語位置のエンティティの配列
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, List<PositionMultiLangTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

			 // There is no transaction around the loop. With a list of three where the third
			 // fails, two rows are saved and the method still returns false. A null list throws
			 // inside the try and returns false the same way.
			 for(PositionMultiLangTable entity : list) {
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
	 * 多言語版位置削除
	 * @param context　コンテキスト
	 * @param where　削除を行う多言語位置のコード
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean delete(Context context, String where) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

			 // A code with no matching row deletes nothing and still returns true.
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
	 * 多言語版位置全削除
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
				 // ignoreErrors is true, so a failed drop does not prevent the create below from
				 // running.
				 TableUtils.dropTable(helper.getConnectionSource(), PositionMultiLangTable.class, true);
				 // Rebuilding the table clears all rows in one step instead of deleting row by
				 // row. If creation fails after the drop, the table is left absent and false is
				 // returned.
				 TableUtils.createTable(helper.getConnectionSource(), PositionMultiLangTable.class);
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
	 * The entity is matched by its id field alone, and a zero match count is not treated as
	 * failure.
	 */
	public synchronized static boolean delete(Context context,
										PositionMultiLangTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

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
	 * Sends one delete for all ids in list instead of one call per entity.
	 */
	public synchronized static boolean delete(Context context, List<PositionMultiLangTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);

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
	 * 言語コードによる多言語位置の取得
	 * @param context
	 * @param where
	 * @return 多言語版位置データ<br>
	 * 		言語コードによる多言語位置のエンティティのリストを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<PositionMultiLangTable> selectByLang(Context context,
									String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PositionMultiLangTable, String> dao = helper.getDao(PositionMultiLangTable.class);
			 QueryBuilder<PositionMultiLangTable, String> qb = dao.queryBuilder();
			 Where<PositionMultiLangTable, String> w = qb.where();
			 // The column name is given as a string, so it must match the column name the entity
			 // declares. Here where is a language code, and every row with that code is returned.
			 w.eq("multi_lang_code", where);
			 PreparedQuery<PositionMultiLangTable> query = w.prepare(); //検索
			 // Returns an empty list when no row has the language code, and null when the query
			 // fails.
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
