/*
 * Reads and writes the theater schedule multi-language table through ORMLite. Each static method
 * opens its own DatabaseHelper, makes one DAO or TableUtils call, logs any exception and closes
 * the helper in finally, so no connection carries over between calls. Every method is synchronized
 * on this class, so its calls run one at a time, while other DAO classes lock separately. Errors
 * never reach the caller: queries return null and writes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterScheduleMultiLangDAO {
	/**
	 * This tag is 27 characters long, over the 23-character limit that Lint checks for Log tags,
	 * which is why each method suppresses LongLogTag.
	 */
	private static final String TAG = "TheaterContentsMultiLangDAO";
	private TheaterScheduleMultiLangDAO() {}

	/**
	 * Looks up a row by primary key with queryForId. A null result means either that no row has
	 * this code or that the query threw, and the caller cannot tell which.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized TheaterScheduleMultiLangTable selectByCode(Context context, String code) {
		TheaterScheduleMultiLangTable entity = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			entity = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}

		return entity;
	}

	/**
	 * Returns every row in no guaranteed order; null here means the query failed, not that the
	 * table is empty.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterScheduleMultiLangTable> selectAll(Context context) {
		List<TheaterScheduleMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			entities = helper.getDao(TheaterScheduleMultiLangTable.class).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}

		return entities;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context, TheaterScheduleMultiLangTable entity) {
		// Starts true and only the catch sets it to false, so a createOrUpdate that changes
		// nothing still reports success.
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getDao(TheaterScheduleMultiLangTable.class).createOrUpdate(entity);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * Runs one createOrUpdate per entity. The first exception ends the loop with false, and rows
	 * written before it stay, since no transaction wraps the loop. An empty list returns true
	 * without writing anything; a null list throws inside the try and returns false.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized boolean insertOrUpdate(Context context, List<TheaterScheduleMultiLangTable> entities) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, Integer> dao = helper.getDao(TheaterScheduleMultiLangTable.class);

			for (TheaterScheduleMultiLangTable entity : entities) {
				dao.createOrUpdate(entity);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, String code) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, String> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			// The deleted-row count is discarded, so a code that matches no row still returns
			// true.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * Clears the table by dropping and recreating it. Passing true lets dropTable ignore errors
	 * such as a missing table. If createTable then fails, the method returns false and the table
	 * may be gone.
	 */
	@SuppressLint("LongLogTag")
	public static synchronized boolean deleteAll(Context context) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			TableUtils.dropTable(helper.getConnectionSource(), TheaterScheduleMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), TheaterScheduleMultiLangTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, TheaterScheduleMultiLangTable entity) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getDao(TheaterScheduleMultiLangTable.class).delete(entity);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	@SuppressLint("LongLogTag")
	public static synchronized boolean delete(Context context, List<TheaterScheduleMultiLangTable> entities) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getDao(TheaterScheduleMultiLangTable.class).delete(entities);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	@SuppressLint("LongLogTag")
	public static synchronized List<TheaterScheduleMultiLangTable> selectByLang(Context context, String lang) {
		List<TheaterScheduleMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<TheaterScheduleMultiLangTable, Integer> dao = helper.getDao(TheaterScheduleMultiLangTable.class);
			QueryBuilder queryBuilder = dao.queryBuilder();
			Where where = queryBuilder.where();
			// Matches only rows whose multi_lang_code equals lang; no match yields an empty list,
			// while an error leaves null.
			PreparedQuery preparedQuery = where.eq("multi_lang_code", lang).prepare();
			entities = dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return entities;
	}
}
