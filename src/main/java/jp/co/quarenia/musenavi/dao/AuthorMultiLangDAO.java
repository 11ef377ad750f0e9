/*
 * Reads and writes AuthorMultiLangTable rows through ORMLite, keyed by a String code. It can also
 * filter rows by language code. Each static method opens its own DatabaseHelper, runs one query or
 * update and closes the helper in finally, so nothing is shared between calls. static synchronized
 * serialises calls within this class only. Errors are logged under TAG and reported as null for
 * reads or false for writes, never rethrown.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class AuthorMultiLangDAO {
	private final static String TAG = "AuthorMultiLangDAO";
	private AuthorMultiLangDAO(){}

	/**
	 * コードを指定してのSELECT
	 * @param context
	 * @param authorCode
	 */
	public static synchronized AuthorMultiLangTable selectByCode(Context context, String authorCode){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);
			// Returns null both when the code has no row and when the lookup throws.
			return dao.queryForId(authorCode);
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
	public static synchronized List<AuthorMultiLangTable> selectAll(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);
			// An empty list means no rows, while null means the query threw.
			return dao.queryForAll();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/**
	 * 著者マスター(AuthorMultiLangMaster)テーブルへのINSERT、UPDATEを実行する
	 * @param context
	 * @return 登録有無
	 */
	public static synchronized boolean insertOrUpdate(Context context, AuthorMultiLangTable authorMultiLangTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);

			// Inserts or updates by the entity's id, so repeated saves of one id keep one row.
			dao.createOrUpdate(authorMultiLangTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<AuthorMultiLangTable> authorMultiLangTables){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);
			// Rows are saved one by one. A throw part-way leaves the earlier rows written and
			// returns false. An empty list returns true without touching the database.
			for(AuthorMultiLangTable authorMultiLangTable : authorMultiLangTables){
				dao.createOrUpdate(authorMultiLangTable);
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
	 * 指定した著者IDの著者情報を削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, String authorCode){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);

			// Returns true even when no row matched the code; only an exception yields false.
			dao.deleteById(authorCode);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 著者マスター(AuthorMultiLangMaster)テーブルにあるすべてのデータを削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean deleteAll(Context context){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// Passing true to dropTable ignores errors from the drop itself. createTable then
			// rebuilds an empty table from the entity's annotations, so the drop has to run first.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), AuthorMultiLangTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), AuthorMultiLangTable.class);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 著者マスター(AuthorMultiLangMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param authorMultiLangTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, AuthorMultiLangTable authorMultiLangTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);

			// ORMLite deletes by the id field of the given object, so only its id has to match a
			// stored row.
			dao.delete(authorMultiLangTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 著者マスター(AuthorMultiLangMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param selectedAuthorMultiLangTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, List<AuthorMultiLangTable> selectedAuthorMultiLangTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);

			// The whole collection is deleted by its elements' ids in one DAO call. Ids without
			// rows are skipped, and the method still returns true.
			dao.delete(selectedAuthorMultiLangTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 言語コードを指定してリストを取得
	 * @param context
	 * @param langCode 言語コード
	 * @return リスト
	 */
	public static synchronized List<AuthorMultiLangTable> selectByLang(Context context, String langCode){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorMultiLangTable, String> dao = databaseHelper.getDao(AuthorMultiLangTable.class);
			// The filter names the column "multi_lang_code" as a literal string, which must match
			// the entity's column name. For example, langCode "en" returns every row whose column
			// equals "en", or an empty list if none do.
			return dao.query(dao.queryBuilder().where().eq("multi_lang_code", langCode).prepare());
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

}
