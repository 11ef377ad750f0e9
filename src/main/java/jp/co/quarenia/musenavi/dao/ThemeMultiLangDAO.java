/*
 * Manages the multi-language theme table through ORMLite, offering key lookup, full and filtered
 * queries, upserts, deletes and a table reset. Each static method opens a new DatabaseHelper, runs
 * one operation and closes the helper in finally, so no state is kept between calls. All methods
 * are synchronized on this class, which serializes them against one another. Each caught exception
 * is logged, and the method then returns null for queries or false for writes.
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

import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ThemeMultiLangDAO {
	private static final String TAG = "ThemeMultiLangDAO";
	private ThemeMultiLangDAO() {}
	
	/**
	 * Finds one row by primary key; null is returned both when the key is absent and when the
	 * lookup throws.
	 */
	public static synchronized ThemeMultiLangTable selectByCode(Context context, String code) {
		ThemeMultiLangTable entity = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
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
	 * Loads all rows with queryForAll; null comes back only after an exception.
	 */
	public static synchronized List<ThemeMultiLangTable> selectAll(Context context) {
		List<ThemeMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			entities = helper.getDao(ThemeMultiLangTable.class).queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
    	
    	return entities;
	}
	
	/**
	 * Reports false only when createOrUpdate throws; a call that inserts or updates nothing still
	 * returns true.
	 */
	public static synchronized boolean insertOrUpdate(Context context, ThemeMultiLangTable entity) {
		boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeMultiLangTable.class).createOrUpdate(entity);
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
	 * One createOrUpdate per element. The first exception aborts the rest and returns false, and
	 * rows already written are not rolled back. An empty list writes nothing and returns true; a
	 * null list fails inside the try and returns false.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<ThemeMultiLangTable> entities) {
		boolean result = true;
	    DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	    	Dao<ThemeMultiLangTable, Integer> dao = helper.getDao(ThemeMultiLangTable.class);
			
	    	for (ThemeMultiLangTable entity : entities) {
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
	
	public static synchronized boolean delete(Context context, String code) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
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
	 * Drops the table, ignoring drop errors, then creates it again, which leaves it empty. If the
	 * create step throws, the method returns false and the table may not exist until something
	 * creates it again.
	 */
	public static synchronized boolean deleteAll(Context context) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	        TableUtils.dropTable(helper.getConnectionSource(), ThemeMultiLangTable.class, true);
	        TableUtils.createTable(helper.getConnectionSource(), ThemeMultiLangTable.class);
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
	
	public static synchronized boolean delete(Context context, ThemeMultiLangTable entity) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeMultiLangTable.class).delete(entity);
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
	 * Deletes every listed entity by its id in one ORMLite call. As with the other deletes, the
	 * number of affected rows is not checked.
	 */
	public static synchronized boolean delete(Context context, List<ThemeMultiLangTable> entities) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(ThemeMultiLangTable.class).delete(entities);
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
	
	public static synchronized List<ThemeMultiLangTable> select(Context context, String nowTime) {
		List<ThemeMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, Integer> dao = helper.getDao(ThemeMultiLangTable.class);
			QueryBuilder queryBuilder = dao.queryBuilder();
			Where where = queryBuilder.where();
			// Both comparisons are inclusive: a row qualifies when nowTime falls between
			// release_start and release_end, including either endpoint. nowTime needs the same
			// format as the stored columns for the comparison to hold.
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
	
	public static synchronized List<ThemeMultiLangTable> selectAllOrderBySortNum(Context context) {
		List<ThemeMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<ThemeMultiLangTable, Integer> dao = helper.getDao(ThemeMultiLangTable.class);
			QueryBuilder<ThemeMultiLangTable, Integer> queryBuilder = dao.queryBuilder();
			// Ascending sort_no order; ties come back in an order SQL does not fix.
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
	
	public static synchronized List<ThemeMultiLangTable> selectByLang(Context context, String lang) {
		List<ThemeMultiLangTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ThemeMultiLangTable, Integer> dao = helper.getDao(ThemeMultiLangTable.class);
			QueryBuilder queryBuilder = dao.queryBuilder();
			Where where = queryBuilder.where();
			// Exact match on multi_lang_code, so only rows for the given language are returned; an
			// error leaves the result null.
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
