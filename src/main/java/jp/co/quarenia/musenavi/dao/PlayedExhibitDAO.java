/*
 * Reads and writes played-exhibit rows through ORMLite. Each public operation is a static
 * synchronized method that opens its own DatabaseHelper, gets a Dao keyed by String, runs one
 * query or write, and closes the helper in a finally block. No connection or Dao is kept between
 * calls, so callers only need to pass a Context and follow no call order. Calls to this class
 * never overlap because they lock the PlayedExhibitDAO class, but calls to other DAO classes use a
 * different lock and can run at the same time. Failures are logged under TAG and become null for
 * reads or false for writes instead of being thrown.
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

import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 再生済展示データアクセスクラス
 */
public class PlayedExhibitDAO {

	/**
	 * ログ用TAG
	 */
	private static final String TAG = "PlayedExhibitDAO";

	/**
	 * Private so the class is used only through its static methods and is never instantiated.
	 */
	private PlayedExhibitDAO() {
	}

	/**
	 * 再生済展示取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 再生済展示データ<br>
	 * 		取得条件に合致する再生済展示のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static PlayedExhibitTable selectByCode(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
			 // queryForId looks the row up by primary key, so where must be the key value, not an
			 // SQL condition. A key with no row also yields null, which callers cannot tell apart
			 // from the failure path below.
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
	 * 再生済展示取得
	 * @param context　コンテキスト
	 * @return 再生済展示データ<br>
	 * 		すべての再生済展示のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<PlayedExhibitTable> selectAll(Context context) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);
			 // An empty table gives an empty list, so a null result comes only from the catch
			 // branch.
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
	 * 再生済展示登録もしくは更新
	 * @param context　コンテキスト
	 * @param entity　登録もしくは更新を行う再生済展示のエンティティ
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, PlayedExhibitTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		// Starts as success and is cleared only in the catch, so the status that createOrUpdate
		// reports (created, updated or unchanged) never changes the result.
		boolean res = true;

		try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

			 // createOrUpdate inserts when the entity's id is null or no row has that id, and
			 // updates the existing row otherwise.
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
	 * 再生済展示登録もしくは更新
	 * @param context　コンテキスト
	 * @param list　登録もしくは更新を行う再生済展示のエンティティの配列
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean insertOrUpdate(Context context, List<PlayedExhibitTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

			 // Each entity is written by its own call with no surrounding transaction. If the
			 // second of three entities fails, the first stays saved, the third is never tried,
			 // and the method returns false. A null list throws inside the try and also yields
			 // false.
			 for(PlayedExhibitTable entity : list) {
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
	 * 再生済展示削除
	 * @param context　コンテキスト
	 * @param where　削除を行う再生済展示のコード
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean delete(Context context, String where) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

			 // The number of deleted rows is ignored, so a code that matches no row still returns
			 // true.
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
	 * 再生済展示全削除
	 * @param context　コンテキスト
	 * @return true:成功 false:失敗
	 */
	public synchronized static  boolean deleteAll(Context context) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		// Only the inner try catches exceptions; the outer try exists so that the helper is closed
		// in its finally.
		try {
			 // テーブルを作り直して全件削除する
			 try {
				 // With ignoreErrors set to true, a drop that fails (for example because the table
				 // does not exist) is passed over, so the create below still runs and leaves an
				 // empty table.
				 TableUtils.dropTable(helper.getConnectionSource(), PlayedExhibitTable.class, true);
				 // If this step fails after a successful drop, the table no longer exists and the
				 // method returns false.
				 TableUtils.createTable(helper.getConnectionSource(), PlayedExhibitTable.class);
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
	 * Deletes the row whose primary key equals the entity's id field; the entity's other fields
	 * play no part in the match. A match count of zero still returns true.
	 */
	public synchronized static boolean delete(Context context,
										PlayedExhibitTable entity) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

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
	 * Removes, in a single Dao call, the rows whose ids match the entities in list; the count of
	 * removed rows is not checked.
	 */
	public synchronized static boolean delete(Context context, List<PlayedExhibitTable> list) {
		// DBビルダー
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean res = true;

		try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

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
	 * 再生済展示音声・グループコード取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 再生済展示データ<br>
	 * 		取得条件に合致する再生済展示のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static List<PlayedExhibitTable> select(Context context, String where, String where2) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

			 QueryBuilder<PlayedExhibitTable, String> qb = dao.queryBuilder();
			 Where<PlayedExhibitTable, String> w = qb.where();
			 // The two conditions are joined with AND, so a row must hold where in the exhibit
			 // column and where2 in the group column. For example, where "E1" and where2 "G2"
			 // returns only rows that hold both values.
			 w.eq("exhibit", where);
			 w.and().eq("group",where2);
			 PreparedQuery<PlayedExhibitTable> query = w.prepare(); //検索
			 // Returns every matching row, or an empty list when none match; null means the query
			 // failed.
			 return dao.query(query);
			 
		 } catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 return null;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

	}

	/**
	 * 再生済展示　取得
	 * @param context　コンテキスト
	 * @param where　取得条件
	 * @return 再生済展示データ<br>
	 * 		取得条件に合致する再生済展示のエンティティを返す。
	 * @exception 取得に失敗した場合、nullを返す
	 */
	public synchronized static PlayedExhibitTable selectPlayedExhibit(Context context, String where) {
		 // DBビルダー
		 DatabaseHelper helper = new DatabaseHelper(context);

		 try {
			 Dao<PlayedExhibitTable, String> dao = helper.getDao(PlayedExhibitTable.class);

			 QueryBuilder<PlayedExhibitTable, String> qb = dao.queryBuilder();
			 Where<PlayedExhibitTable, String> w = qb.where();
			 // Only the exhibit column is filtered, so several rows can match.
			 w.eq("exhibit", where);
			 PreparedQuery<PlayedExhibitTable> query = w.prepare(); //検索
			 // queryForFirst returns one matching row, with no ORDER BY to decide which. It
			 // returns null both when nothing matches and on failure.
			 return dao.queryForFirst(query);
			 
		 } catch (Exception e) {
			 Log.e(TAG, "SQLエラー発生", e);
			 return null;
		 } finally {
			 // DBクローズ
			 helper.close();
		 }

	}


}
