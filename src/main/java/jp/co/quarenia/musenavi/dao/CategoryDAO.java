/*
 * Provides ORMLite access to CategoryTable rows keyed by a String code. Besides lookup, upsert,
 * deletion and counting, it can filter on the map guide flag and list categories by sort number.
 * Each static method creates a DatabaseHelper, makes one call and closes the helper in finally, so
 * calls keep no shared connection. static synchronized makes calls into this class run one at a
 * time, but not calls across different DAO classes. Any exception is logged under TAG and turned
 * into null or false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class CategoryDAO {
	private final static String TAG = "CategoryDAO";
	private CategoryDAO(){}

	/**
	 * コードを指定してのSELECT
	 * @param context
	 * @param categoryCode
	 */
	public static synchronized CategoryTable selectByCode(Context context, String categoryCode){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> categoryDao = databaseHelper.getDao(CategoryTable.class);
			// null covers both an unknown category code and a failed lookup.
			return categoryDao.queryForId(categoryCode);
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
	public static synchronized List<CategoryTable> selectAll(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);
			// Returns an empty list for an empty table and null only when the query throws.
			return dao.queryForAll();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/**
	 * カテゴリマスター(CategoryMaster)テーブルへのINSERT、UPDATEを実行する
	 * @param context
	 * @return 登録有無
	 */
	public static synchronized boolean insertOrUpdate(Context context, CategoryTable categoryTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// Inserts or updates according to whether the entity's id already exists, so one id
			// never yields two rows.
			dao.createOrUpdate(categoryTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<CategoryTable> categoryTables){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// Each category is saved separately, without a transaction in this method. A throw on
			// one entry leaves the earlier entries saved and returns false. A null list also ends
			// in false through the catch, and an empty list returns true.
			for(CategoryTable categoryTable : categoryTables){
				dao.createOrUpdate(categoryTable);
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
	 * 指定したカテゴリIDのカテゴリ情報を削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, String categoryCode){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// true is returned even when the code matched no row.
			dao.deleteById(categoryCode);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * カテゴリマスター(CategoryMaster)テーブルにあるすべてのデータを削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean deleteAll(Context context){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// Drops the table with errors ignored and then recreates it empty from the entity
			// definition. The create must follow the drop, and a throw from either step returns
			// false.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), CategoryTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), CategoryTable.class);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * カテゴリマスター(CategoryMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, CategoryTable categoryTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// ORMLite locates the row by this entity's id field.
			dao.delete(categoryTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * カテゴリマスター(CategoryMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param selectedCategoryTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, List<CategoryTable> selectedCategoryTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// Deletes every listed category by its id in one call. Ids with no row are skipped.
			dao.delete(selectedCategoryTable);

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
	public static synchronized Long selectCountAll(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// countOf requires a prepared count query, so setCountOf must be set before prepare.
			// Five categories give 5, an empty table gives 0, and null means the count failed.
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			//QueryBuilderを取得
			QueryBuilder<CategoryTable, String> builder = dao.queryBuilder();

			//カウントフラグを立てる
			builder.setCountOf(true);

			//実行
			return dao.countOf(builder.prepare());
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/***
	 * マップ案内フラグを指定してカテゴリのリストを取得
	 * @param context
	 * @param mapGuideFlg マップ案内フラグ
	 * @return SELECT結果
	 */
	public static synchronized List<CategoryTable> select(Context context, boolean mapGuideFlg){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// The boolean is sent as 1 or 0 because the column is compared as a number. For
			// example, true selects rows with map_guide_flg = 1, and false selects rows with 0.
			// The column name is a literal string and must match the entity.
			return dao.query(dao.queryBuilder().where().eq("map_guide_flg", (mapGuideFlg?1:0)).prepare());
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/***
	 * すべてのカテゴリのリストをソート順で取得
	 * @param context
	 * @return SELECT結果
	 */
	public static synchronized List<CategoryTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<CategoryTable, String> dao = databaseHelper.getDao(CategoryTable.class);

			// true in orderBy means ascending, so the lowest sort_no comes first. Rows that share
			// a sort_no have no guaranteed relative order.
			return dao.queryBuilder().orderBy("sort_no", true).query();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

}
