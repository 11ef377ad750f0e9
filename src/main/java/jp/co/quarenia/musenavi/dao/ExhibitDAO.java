/*
 * Stores and queries ExhibitTable rows, keyed by a String id, through ORMLite. Each public method
 * opens its own DatabaseHelper, takes the Dao, performs one query or write and closes the helper
 * in finally. Exceptions are logged and reported as null for reads or false for writes. Queries
 * select by id, by theme_id, by map_guide_flg, by sort order, or by a caller-named column matched
 * against a list of values; three overloads funnel into one method that adds optional ordering.
 * Static synchronized methods serialize all calls on this class, and the overloads' nested calls
 * re-enter the same lock without blocking.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExhibitDAO {

	/** タグ */
	private static final String TAG = "ExhibitDAO";

	/**
	 * コンストラクタ
	 */
	private ExhibitDAO() {

	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param code コード
	 * @return 結果
	 */
	public static synchronized ExhibitTable selectByCode(Context context, String code) {

		DatabaseHelper helper = new DatabaseHelper(context);
		ExhibitTable entity = null;

		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			// Null is returned both when no row has this id and when the lookup throws.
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
	public static synchronized List<ExhibitTable> selectAll(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> list = null;

		try {
			// An empty table gives an empty list; null means the query threw.
			list = helper.getDao(ExhibitTable.class).queryForAll();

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
	public static synchronized boolean insertOrUpdate(Context context, ExhibitTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<ExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(ExhibitTable.class);
			// Inserts when the entity's id is not yet stored, otherwise updates that row.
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
	public static synchronized boolean insertOrUpdate(Context context, List<ExhibitTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<ExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(ExhibitTable.class);

			// Each entity is saved by its own createOrUpdate with no transaction around the loop.
			// If one throws, the loop ends, rows saved before it remain, and false is returned. An
			// empty list saves nothing and returns true, and a null list fails at the loop and
			// returns false.
			for (ExhibitTable entity : list) {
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
		Dao<ExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(ExhibitTable.class);
			// The count of deleted rows is dropped, so a code with no row still returns true.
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
			// Empties the table by dropping it, with ignoreErrors true so an absent table does not
			// abort, and recreating it from the ExhibitTable mapping. If createTable throws, false
			// is returned and the table is left dropped.
			TableUtils.dropTable(connectionSource, ExhibitTable.class, true);
    		TableUtils.createTable(connectionSource, ExhibitTable.class);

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
	public static synchronized boolean delete(Context context, ExhibitTable entity) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<ExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(ExhibitTable.class);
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
	public static synchronized boolean delete(Context context, List<ExhibitTable> list) {

		boolean result = true;

		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<ExhibitTable, String> dao = null;

		try {

			dao = helper.getDao(ExhibitTable.class);
			// Deletes all rows whose ids match the listed entities in one call.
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
	 * 対象リストを取得
	 * @param context コンテキスト
	 * @param themeId テーマID
	 * @return 結果
	 */
	public static synchronized List<ExhibitTable> select(Context context, String themeId) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> list = null;

		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			QueryBuilder<ExhibitTable, String> builder = dao.queryBuilder();
			// Matches rows whose theme_id equals themeId, in no specified order; a theme without
			// exhibits gives an empty list.
			Where<ExhibitTable, String> where = builder.where();
			where.eq("theme_id", themeId);
			PreparedQuery<ExhibitTable> preparedQuery = builder.prepare();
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
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param mapFlg マップ有無フラグ(true：マップガイドあり、false：なし)
	 * @return 結果
	 */
	public static synchronized List<ExhibitTable> select( Context context, boolean mapFlg) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> list = null;

		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			QueryBuilder<ExhibitTable, String> builder = dao.queryBuilder();
			// The flag maps to 1 or 0 because the column is compared as an integer:
			// select(context, true) returns rows with map_guide_flg 1.
			Where<ExhibitTable, String> where = builder.where();
			where.eq("map_guide_flg", mapFlg?1:0);
			PreparedQuery<ExhibitTable> preparedQuery = builder.prepare();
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
	public static synchronized List<ExhibitTable> selectAllOrderBySortNum( Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> list = null;

		try {
			// Every row, ascending by sort_no.
			list = helper.getDao(ExhibitTable.class).queryBuilder().orderBy("sort_no", true).query();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			list = null;

		} finally {

			helper.close();
		}

		return list;
	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param columnName カラム名
	 * @param values カラム値
	 * @return 結果
	 */
	public static synchronized List<ExhibitTable> select( Context context, String columnName, List<String> values ) {
		// Null orderColName means the full method adds no ORDER BY; the nested synchronized call
		// re-enters the lock this thread already holds.
		return select(context, columnName, values, null, true);
	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param columnName カラム名
	 * @param values カラム値
	 * @param orderColName ソートカラム名
	 * @return 結果
	 */
	public static synchronized List<ExhibitTable> select( Context context, String columnName, List<String> values, String orderColName ) {
		// Sorts ascending on orderColName by passing orderFlg true.
		return select(context, columnName, values, orderColName, true);
	}

	/**
	 * 対象コードの取得
	 * @param context コンテキスト
	 * @param columnName カラム名
	 * @param values カラム値
	 * @param orderColName ソートカラム名
	 * @param orderFlg ソートフラグ
	 * @return 結果
	 */
	public static synchronized List<ExhibitTable> select( Context context, String columnName, List<String> values, String orderColName, boolean orderFlg ) {

		DatabaseHelper helper = new DatabaseHelper(context);
		List<ExhibitTable> list = null;

		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);

			QueryBuilder<ExhibitTable, String> builder = dao.queryBuilder();

			// Null or empty orderColName skips ordering, so the result order is unspecified;
			// otherwise orderFlg true sorts ascending and false descending.
			if( !TextUtils.isEmpty(orderColName) ){
				builder.orderBy(orderColName, orderFlg);
			}

			// columnName is used directly as a column name, and values form an IN list. For
			// example, "theme_id" with ["T1", "T2"] and order column "sort_no" yields rows of
			// either theme sorted ascending by sort_no.
			Where<ExhibitTable, String> where = builder.where();
			where.in(columnName, values);
			PreparedQuery<ExhibitTable> preparedQuery = builder.prepare();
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
