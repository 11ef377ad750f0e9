/*
 * Reads and writes AuthorTable rows, keyed by a String code, through ORMLite. Each static method
 * builds its own DatabaseHelper, makes one DAO or TableUtils call and closes the helper in
 * finally, so calls share no connection or state. The methods are static synchronized, so calls
 * into this class run one at a time, while other DAO classes hold their own locks. Every exception
 * is caught, logged under TAG and turned into null or false, so callers must check the return
 * value instead of catching.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class AuthorDAO {
	private final static String TAG = "AuthorDAO";
	/**
	 * The private constructor stops instances; all access goes through the static methods.
	 */
	private AuthorDAO(){}

	/**
	 * コードを指定してのSELECT
	 * @param context
	 * @param authorCode
	 */
	public static synchronized AuthorTable selectByCode(Context context, String authorCode){
		// finally runs after the return expression below has been evaluated, so the query
		// completes before the helper is closed.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);
			// queryForId gives null when no row has this code, which callers cannot tell apart
			// from the null returned after an exception.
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
	public static synchronized List<AuthorTable> selectAll(Context context){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);
			// An empty table yields an empty list, so null here always means the query failed.
			return dao.queryForAll();
		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			databaseHelper.close();
		}
	}

	/**
	 * 著者マスター(AuthorMaster)テーブルへのINSERT、UPDATEを実行する
	 * @param context
	 * @return 登録有無
	 */
	public static synchronized boolean insertOrUpdate(Context context, AuthorTable authorTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);

			// createOrUpdate inserts when the entity's id has no row and updates when it has one,
			// so saving the same author twice leaves a single row.
			dao.createOrUpdate(authorTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	public static synchronized boolean insertOrUpdate(Context context, List<AuthorTable> authorTables){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);
			// Each row is written by its own call with no transaction here, so if the third of
			// five throws, the first two stay saved and false is returned. An empty list writes
			// nothing and returns true. A null list throws inside the try and returns false.
			for(AuthorTable authorTable : authorTables){
				dao.createOrUpdate(authorTable);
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
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);

			// A code with no row deletes nothing yet still returns true, so true only means no
			// exception was thrown.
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
	 * 著者マスター(AuthorMaster)テーブルにあるすべてのデータを削除する
	 * @param context
	 * @return 削除有無
	 */
	public static synchronized boolean deleteAll(Context context){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			// The table is dropped and then rebuilt empty from the entity definition instead of
			// deleting rows. The drop must come first so the create starts with no table. A throw
			// from either step returns false.
			TableUtils.dropTable(databaseHelper.getConnectionSource(), AuthorTable.class, true);
			TableUtils.createTable(databaseHelper.getConnectionSource(), AuthorTable.class);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 著者マスター(AuthorMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param authorTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, AuthorTable authorTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);

			dao.delete(authorTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}

	/**
	 * 著者マスター(AuthorMaster)テーブルにある選択されたデータを削除する
	 * @param context
	 * @param selectedAuthorTable
	 * @return 削除有無
	 */
	public static synchronized boolean delete(Context context, List<AuthorTable> selectedAuthorTable){
		boolean ret = true;

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
			Dao<AuthorTable, String> dao = databaseHelper.getDao(AuthorTable.class);

			dao.delete(selectedAuthorTable);

		} catch(Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return false;
		} finally {
			databaseHelper.close();
		}
		return ret;
	}
}
