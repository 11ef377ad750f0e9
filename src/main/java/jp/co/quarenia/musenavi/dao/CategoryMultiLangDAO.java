/*
 * Provides static read, write and delete operations for CategoryMultiLangTable rows, keyed by a
 * String id, through ORMLite. Each call builds its own DatabaseHelper, obtains the Dao, runs a
 * single operation and closes the helper in finally. Failures are logged and come back as null for
 * reads and false for writes rather than as exceptions. Besides lookup by id and the full list,
 * queries filter by map_guide_flg or multi_lang_code, order by sort_no, or count all rows. The
 * static synchronized methods share one lock on this class, so they never run concurrently with
 * each other.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * Has only static members; the private constructor prevents instances.
 */
public class CategoryMultiLangDAO {

	/** タグ */
	private static final String TAG = "CategoryMultiLangDAO";

	/**
	 * コンストラクタ
	 */
	private CategoryMultiLangDAO() {

	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param code コード
	 * @return 結果
	 */
	public static synchronized CategoryMultiLangTable selectByCode(Context context, String code) {

		// A fresh helper per call; the finally block closes it whatever the outcome.
		DatabaseHelper helper = new DatabaseHelper(context);
		CategoryMultiLangTable entity = null;

		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// Null comes back both when no row has this id and when the lookup throws.
			entity = dao.queryForId(code);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			entity = null;

		} finally {

			helper.close();
		}

		return entity;
	}

	/**
	 * 全データの取得
	 * @param context コンテキスト
	 * @return 結果
	 */
	public static synchronized List<CategoryMultiLangTable> selectAll(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> list = null;

		try {
			// An empty table yields an empty list; null signals the query threw.
			list = helper.getDao(CategoryMultiLangTable.class).queryForAll();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}

	/**
	 * 登録＆更新処理
	 * @param context コンテキスト
	 * @param entity データデータ
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean insertOrUpdate(Context context, CategoryMultiLangTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryMultiLangTable, String> dao = null;

		try {
			dao = helper.getDao(CategoryMultiLangTable.class);
			// Inserts the entity if its id is not yet stored, otherwise overwrites the existing
			// row.
			dao.createOrUpdate(entity);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * 登録＆更新処理
	 * @param context コンテキスト
	 * @param list テーブルデータリスト
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<CategoryMultiLangTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryMultiLangTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryMultiLangTable.class);

			// Writes entities one by one with no transaction around the loop. A failure stops the
			// loop with earlier entities already saved, and the method returns false. An empty
			// list returns true with nothing written.
			for (CategoryMultiLangTable entity : list) {
				dao.createOrUpdate(entity);
			}

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * 削除処理
	 * @param context コンテキスト
	 * @param code コード
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean delete(Context context, String code) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryMultiLangTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryMultiLangTable.class);
			// The deleted-row count is ignored, so an unknown code still yields true.
			dao.deleteById(code);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * 全削除処理
	 * @param context コンテキスト
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean deleteAll(Context context) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			ConnectionSource connectionSource = helper.getConnectionSource();
			// Clears the table by dropping and recreating it; ignoreErrors true means a missing
			// table is no error for the drop. If creation then fails, the result is false and the
			// table stays dropped.
			TableUtils.dropTable(connectionSource, CategoryMultiLangTable.class, true);
    		TableUtils.createTable(connectionSource, CategoryMultiLangTable.class);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * 削除処理
	 * @param context コンテキスト
	 * @param entity データ
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean delete(Context context, CategoryMultiLangTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryMultiLangTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryMultiLangTable.class);
			// Deletes the row matching the entity's id field; the row count is ignored.
			dao.delete(entity);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * 削除処理
	 * @param context コンテキスト
	 * @param list データリスト
	 * @return 結果：成功(true)
	 */
	public static synchronized boolean delete(Context context, List<CategoryMultiLangTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryMultiLangTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryMultiLangTable.class);
			// Deletes all rows whose ids match the given entities in one call.
			dao.delete(list);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			result = false;

		} finally {

			helper.close();
		}

		return result;
	}

	/**
	 * カテゴリの登録件数取得
	 * @param context コンテキスト
	 * @return 結果
	 */
	public static synchronized Long selectCountAll(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		Long count = null;

		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> builder = dao.queryBuilder();

			// Must precede prepare, because countOf accepts only a query built with
			// setCountOf(true). With no where clause, this counts every row in the table.
			builder.setCountOf(true);
			PreparedQuery<CategoryMultiLangTable> preparedQuery = builder.prepare();
			// Zero means an empty table; null is returned only when the count threw.
			count = dao.countOf(preparedQuery);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			count = null;

		} finally {

			helper.close();
		}

		return count;
	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param mapFlg マップ有無フラグ(true：マップガイドあり、false：なし)
	 * @return 結果
	 */
	public static synchronized List<CategoryMultiLangTable> select( Context context, boolean mapFlg) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> list = null;

		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> builder = dao.queryBuilder();
			// The boolean is compared as an integer column, so mapFlg true matches map_guide_flg 1
			// and false matches 0. With no orderBy, rows come back in no specified order.
			Where<CategoryMultiLangTable, String> where = builder.where();
			where.eq("map_guide_flg", mapFlg?1:0);
			PreparedQuery<CategoryMultiLangTable> preparedQuery = builder.prepare();
			list = dao.query(preparedQuery);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}


	/**
	 * ソート番号順で全データの取得
	 * @param context コンテキスト
	 * @return 結果
	 */
	public static synchronized List<CategoryMultiLangTable> selectAllOrderBySortNum( Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> list = null;

		try {
			// Ascending by sort_no with no filter, so every row is returned.
			list = helper.getDao(CategoryMultiLangTable.class).queryBuilder().orderBy("sort_no", true).query();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}


	/**
	 * 対象言語データの取得
	 * @param context コンテキスト
	 * @param multiLangCode 多言語コード
	 * @return 結果
	 */
	public static synchronized List<CategoryMultiLangTable> selectByLang(Context context, String multiLangCode)
	{
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryMultiLangTable> list = null;

		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> builder = dao.queryBuilder();
			// Keeps only rows whose multi_lang_code equals multiLangCode; a code with no rows
			// gives an empty list, not null.
			Where<CategoryMultiLangTable, String> where = builder.where();
			where.eq("multi_lang_code", multiLangCode);
			PreparedQuery<CategoryMultiLangTable> preparedQuery = builder.prepare();
			list = dao.query(preparedQuery);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}
}
