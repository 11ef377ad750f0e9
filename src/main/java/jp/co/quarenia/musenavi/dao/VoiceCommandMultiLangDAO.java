/*
 * Static data-access helpers for the voice-command multi-language table, built on ORMLite over a
 * SQLite helper. Every method follows one pattern: open a fresh DatabaseHelper, fetch the table's
 * Dao or connection source, run one operation, and close the helper in finally whatever the
 * outcome. Failures never propagate. Any Exception is logged, and then readers return null and
 * writers return false, so callers must check for null or false. All methods are static
 * synchronized on the class, so calls from different threads run one at a time.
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

import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class VoiceCommandMultiLangDAO {

	/**
	 * Log tag used for every SQL error logged below.
	 */
	private static final String TAG = "VoiceCommandMultiLangDAO";

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private VoiceCommandMultiLangDAO() {}

	/**
	 * SQLボイスコマンド詳細言語
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code プライマリキー
	 * @return VoiceCommandMultiLangTable
	 */
	public static synchronized VoiceCommandMultiLangTable selectByCode(Context context, String code) {

		// A new helper is created for each call and closed in finally, so no connection is held
		// between calls.
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
			// Looks up by primary key. The result is null both when no row has this code and when
			// the query throws, so callers cannot tell the two cases apart.
			return dao.queryForId(code);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);

			return null;

		} finally {

			helper.close();
		}
	}

	/**
	 * SQLボイスコマンド詳細言語
	 *
	 * @param context アプリケーションコンテキスト
	 * @return VoiceCommandMultiLangTableのリスト
	 */
	public static synchronized List<VoiceCommandMultiLangTable> selectAll(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// No ordering is applied. An empty table gives an empty list, while an error gives
			// null.
			return dao.queryForAll();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);

			return null;

		} finally {

			helper.close();
		}
	}

	/**
	 * SQLボイスコマンド詳細言語の登録・更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param voiceCommandTable VoiceCommandMultiLangTable
	 * @return 成否
	 */
	public static synchronized boolean insertOrUpdate(Context context, VoiceCommandMultiLangTable voiceCommandTable) {

		// Starts true and turns false only in the catch, so a successful createOrUpdate reports
		// true whether it inserted or updated the row.
		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// 登録更新
			dao.createOrUpdate(voiceCommandTable);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * SQLボイスコマンド詳細言語の登録・更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param voiceCommandTables VoiceCommandMultiLangTableのリスト
	 * @return 成否
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<VoiceCommandMultiLangTable> voiceCommandTables) {

		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// 登録更新
			for (VoiceCommandMultiLangTable voiceCommandTable : voiceCommandTables ) {
				// Each entry is written in turn. The first exception ends the loop, so later
				// entries are not attempted and false is returned. An empty list writes nothing
				// and returns true.
				dao.createOrUpdate(voiceCommandTable);
			}

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * SQLボイスコマンド詳細言語の削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code プライマリキー
	 * @return 成否
	 */
	public static synchronized boolean delete(Context context, String code) {

		// The row count returned by deleteById is discarded, so deleting a code that has no row
		// still returns true.
		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// SQL 削除
			dao.deleteById(code);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * すべてのレコードを削除します。
	 *
	 * @param context アプリケーションコンテキスト
	 * @return 成否
	 */
	public static synchronized boolean deleteAll(Context context) {

		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		// Empties the table by dropping it and creating it again, instead of deleting rows. The
		// true flag makes the drop ignore errors, for example when the table is absent. If
		// createTable throws after the drop has succeeded, false is returned and the table stays
		// dropped.
		try {

			// テーブルの構造を再作成します。
			TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

			// The finally block still closes the helper before this early return takes effect.
			return isResult;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * SQLボイスコマンド詳細言語の削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param voiceCommandTable VoiceCommandMultiLangTable
	 * @return 成否
	 */
	public static synchronized boolean delete(Context context, VoiceCommandMultiLangTable voiceCommandTable) {

		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		// The row is matched by the entity's id field. As with delete by code, a count of zero
		// deleted rows still yields true.
		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// SQL 削除
			dao.delete(voiceCommandTable);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * SQLボイスコマンド詳細言語の削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param voiceCommandTables VoiceCommandMultiLangTableのリスト
	 * @return 成否
	 */
	public static synchronized boolean delete(Context context, List<VoiceCommandMultiLangTable> voiceCommandTables) {

		boolean isResult = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		// Deletes the listed rows by their ids in one call. Zero matches still returns true.
		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// リスト指定の削除
			dao.delete(voiceCommandTables);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);
			isResult = false;

		} finally {

			helper.close();
		}

		return isResult;
	}

	/**
	 * SQLボイスコマンド詳細言語の選択
	 *
	 * @param context アプリケーションコンテキスト
	 * @param conditionDatetime 有効判定対象の日時
	 * @return VoiceCommandMultiLangTableのリスト
	 */
	public static synchronized List<VoiceCommandMultiLangTable> select(Context context, String conditionDatetime) {

		DatabaseHelper helper = new DatabaseHelper(context);

		// Selects rows whose release window contains conditionDatetime, inclusive at both ends. A
		// row whose release_end exactly equals conditionDatetime still matches.
		try {
			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// クエリービルダーの取得
			QueryBuilder<VoiceCommandMultiLangTable, String> queryBuilder = dao.queryBuilder();

			// 条件に合致するレコード
			// release_start <= conditionDatetime AND release_end >= conditionDatetime
			Where<VoiceCommandMultiLangTable, String> where = queryBuilder.where();
			where.le("release_start", conditionDatetime);
			where.and();
			where.ge("release_end", conditionDatetime);

			// PreparedQueryの取得
			PreparedQuery<VoiceCommandMultiLangTable> preparedQuery = queryBuilder.prepare();

			// 選択
			return dao.query(preparedQuery);

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);

			return null;

		} finally {

			helper.close();
		}
	}

	/**
	 * 表示順でソートされたリストを取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @return VoiceCommandMultiLangTableのリスト
	 */
	public static synchronized List<VoiceCommandMultiLangTable> selectAllOrderBySortNum(Context context) {

		DatabaseHelper helper = new DatabaseHelper(context);

		// Sorts by sort_no ascending. Rows with equal sort_no come back in no defined order.
		try {

			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// クエリ
			return dao.queryBuilder()
					.orderBy("sort_no", true)
					.query();

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);

			return null;

		} finally {

			helper.close();
		}
	}

	/**
	 * 言語略号を元に表示対象のボイス詳細言語を取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @param langCode 言語略号
	 * @return VoiceCommandMultiLangTableのリスト
	 */
	public static synchronized List<VoiceCommandMultiLangTable> selectByLang(Context context, String langCode) {

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			// Daoの取得
			Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);

			// Returns only rows whose multi_lang_code equals langCode exactly. No match gives an
			// empty list, and an error gives null.
			return dao.query(dao.queryBuilder()
					.where()
					.eq("multi_lang_code", langCode)
					.prepare());

		} catch (Exception e) {

			Log.e(TAG, "SQLエラー発生", e);

			return null;

		} finally {

			helper.close();
		}
	}

}
