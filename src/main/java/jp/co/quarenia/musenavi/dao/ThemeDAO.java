/*
 * Stores and fetches theme rows with ORMLite. Each static method builds a fresh DatabaseHelper,
 * does a single DAO or TableUtils operation and closes the helper in finally. The methods are
 * synchronized on this class, so theme operations never overlap each other. Exceptions are logged
 * and swallowed: reads fall back to null and writes to false, so callers must check for those
 * values.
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

import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ThemeDAO {
	private static final String TAG = "ThemeDAO";
	private ThemeDAO() {}
	
	/**
	 * Primary-key lookup through queryForId; null covers both a missing code and a caught error.
	 */
	public static synchronized ThemeTable selectByCode(Context context, String code) {
		ThemeTable entity = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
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
	 * Unordered dump of the whole table; a null return signals a failure, while an empty table
	 * gives an empty list.
	 */
	public static synchronized List<ThemeTable> selectAll(Context context) {
		List<ThemeTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			entities = helper.getDao(ThemeTable.class).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
    	
    	return entities;
	}
	
	public static synchronized boolean insertOrUpdate(Context context, ThemeTable entity) {
		boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeTable.class).createOrUpdate(entity);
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
	 * Upserts entities one by one and stops at the first failure with false. Earlier upserts are
	 * kept, because nothing here groups them into a transaction. An empty list returns true.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<ThemeTable> entities) {
		boolean result = true;
	    DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	    	Dao<ThemeTable, Integer> dao = helper.getDao(ThemeTable.class);
			
	    	for (ThemeTable entity : entities) {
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
	
	/**
	 * Returns true even when no row has this code, because the count from deleteById is ignored.
	 */
	public static synchronized boolean delete(Context context, String code) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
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
	 * Resets the table with a drop and a create instead of row deletes. Drop errors are ignored
	 * because of the true flag, but a failing createTable returns false and can leave the table
	 * missing.
	 */
	public static synchronized boolean deleteAll(Context context) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	        TableUtils.dropTable(helper.getConnectionSource(), ThemeTable.class, true);
	        TableUtils.createTable(helper.getConnectionSource(), ThemeTable.class);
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
	
	public static synchronized boolean delete(Context context, ThemeTable entity) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeTable.class).delete(entity);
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
	
	public static synchronized boolean delete(Context context, List<ThemeTable> entities) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeTable.class).delete(entities);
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
	 * Keeps themes whose release window contains nowTime, meaning release_start <= nowTime and
	 * release_end >= nowTime. Both bounds are inclusive, so a theme whose release_end equals
	 * nowTime still matches. The database compares nowTime with the stored column values, so it
	 * must be in the same format as those columns.
	 */
	public static synchronized List<ThemeTable> select(Context context, String nowTime) {
		List<ThemeTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeTable, Integer> dao = helper.getDao(ThemeTable.class);
			QueryBuilder queryBuilder = dao.queryBuilder();
			Where where = queryBuilder.where();
			PreparedQuery preparedQuery = where.le("release_start", nowTime).and().ge("release_end", nowTime).prepare();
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
	
	public static synchronized List<ThemeTable> selectAllOrderBySortNum(Context context) {
		List<ThemeTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<ThemeTable, Integer> dao = helper.getDao(ThemeTable.class);
			QueryBuilder<ThemeTable, Integer> queryBuilder = dao.queryBuilder();
			// Sorts ascending by sort_no; SQL leaves the order of rows with equal sort_no
			// unspecified.
			queryBuilder.orderBy("sort_no", true);
			entities = queryBuilder.query();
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
