/*
 * Reads and writes CategoryExhibitTable rows, keyed by a String id, through an ORMLite Dao. Every
 * method builds its own DatabaseHelper, gets the Dao, runs one operation and calls close on the
 * helper in a finally block, so calls share nothing except the class lock. Failures never
 * propagate: any Exception is logged under TAG and turned into null for queries or false for
 * writes. All methods are static synchronized, so calls into this class run one at a time, while
 * the other DAO classes each hold their own separate lock.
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

import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * Has only static members; the private constructor prevents instances.
 */
public class CategoryExhibitDAO {

	/** タグ */
	private static final String TAG = "CategoryExhibitDAO";

	/**
	 * コンストラクタ
	 */
	private CategoryExhibitDAO() {

	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param code コード
	 * @return 結果
	 */
	public static synchronized CategoryExhibitTable selectByCode(Context context, String code) {

		DatabaseHelper helper = new DatabaseHelper(context);
		CategoryExhibitTable entity = null;

		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			// queryForId returns null when no row has this primary key, and the catch also yields
			// null, so a null result cannot tell a missing row from a failed query.
			entity = dao.queryForId(code);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			entity = null;

		} finally {

			// Runs whether or not the query threw, and only after entity is set, so closing cannot
			// change the value returned.
			helper.close();
		}

		return entity;
	}

	/**
	 * 全データの取得
	 * @param context コンテキスト
	 * @return 結果
	 */
	public static synchronized List<CategoryExhibitTable> selectAll(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> list = null;

		try {
			// An empty table gives an empty list; null here only means the query threw.
			list = helper.getDao(CategoryExhibitTable.class).queryForAll();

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
	public static synchronized boolean insertOrUpdate(Context context, CategoryExhibitTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryExhibitTable, String> dao = null;

		try {
			dao = helper.getDao(CategoryExhibitTable.class);
			// createOrUpdate inserts when no row has the entity's id and updates that row
			// otherwise.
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
	public static synchronized boolean insertOrUpdate(Context context, List<CategoryExhibitTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryExhibitTable.class);

			// Each entity gets its own createOrUpdate with no transaction around the loop. If one
			// throws, the loop stops, rows written before it stay written, and the method returns
			// false. An empty list writes nothing and returns true, and a null list throws at the
			// loop and is reported as false.
			for (CategoryExhibitTable entity : list) {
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
		Dao<CategoryExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryExhibitTable.class);
			// The number of deleted rows is discarded, so a code that matches no row still returns
			// true.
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
			// Instead of deleting rows, the table is dropped and rebuilt from the entity's
			// mapping, and ignoreErrors true lets the drop pass when the table is absent. If
			// createTable then throws, the method returns false with the table already dropped.
			TableUtils.dropTable(connectionSource, CategoryExhibitTable.class, true);
    		TableUtils.createTable(connectionSource, CategoryExhibitTable.class);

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
	public static synchronized boolean delete(Context context, CategoryExhibitTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryExhibitTable.class);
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
	public static synchronized boolean delete(Context context, List<CategoryExhibitTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<CategoryExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(CategoryExhibitTable.class);
			// Removes the rows whose ids match the list's entities in one call. The deleted count
			// is discarded, so ids without a row do not turn the result false.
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
	 * ソート番号順で全データの取得
	 * @param context コンテキスト
	 * @return 結果
	 */
	public static synchronized List<CategoryExhibitTable> selectAllOrderBySortNum( Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> list = null;

		try {
			// Sorts ascending on sort_no; the string must equal the column name mapped in
			// CategoryExhibitTable.
			list = helper.getDao(CategoryExhibitTable.class).queryBuilder().orderBy("sort_no", true).query();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}

	/**
	 * 対象カテゴリの登録件数
	 * @param context コンテキスト
	 * @param categoryId カテゴリID
	 * @return 結果
	 */
	public static synchronized Long selectCount(Context context, String categoryId) {

		DatabaseHelper helper = new DatabaseHelper(context);
		Long count = null;

		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			QueryBuilder<CategoryExhibitTable, String> builder = dao.queryBuilder();
			// ORMLite's countOf only accepts a query built with setCountOf(true), so this flag
			// must be set before prepare; it turns the SELECT into a COUNT(*).
			builder.setCountOf(true);
			// Matches rows whose category_id equals categoryId. For example, three such rows give
			// a count of 3 and none gives 0, while null is returned only after an exception.
			Where<CategoryExhibitTable, String> where = builder.where();
			where.eq("category_id", categoryId);
			PreparedQuery<CategoryExhibitTable> preparedQuery = builder.prepare();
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
	 * 対象カテゴリデータの取得
	 * @param context コンテキスト
	 * @param categoryId カテゴリID
	 * @return 結果
	 */
	public static synchronized List<CategoryExhibitTable> selectCategory(Context context, String categoryId) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryExhibitTable> list = null;

		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			QueryBuilder<CategoryExhibitTable, String> builder = dao.queryBuilder();
			// Orders the matching rows ascending by sort_no; rows with sort_no 3, 1, 2 come back
			// as 1, 2, 3.
			builder.orderBy("sort_no", true);
			Where<CategoryExhibitTable, String> where = builder.where();
			where.eq("category_id", categoryId);
			PreparedQuery<CategoryExhibitTable> preparedQuery = builder.prepare();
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
