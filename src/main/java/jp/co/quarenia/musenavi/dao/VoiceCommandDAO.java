/*
 * Persists voice command rows with ORMLite through a set of static methods. Each one creates a
 * DatabaseHelper, runs one DAO or TableUtils call and closes the helper in finally. Because every
 * method is synchronized on this class, voice command operations run one at a time. Exceptions are
 * logged and not rethrown: queries then yield null and writes yield false.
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

import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class VoiceCommandDAO {
	private static final String TAG = "VoiceCommandDAO";
	private VoiceCommandDAO() {}
	
	/**
	 * Uses queryForId on the primary key; the result is null when no row matches or when an
	 * exception was caught.
	 */
	public static synchronized VoiceCommandTable selectByCode(Context context, String code) {
		VoiceCommandTable entity = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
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
	 * All rows in no defined order; null means the read failed.
	 */
	public static synchronized List<VoiceCommandTable> selectAll(Context context) {
		List<VoiceCommandTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			entities = helper.getDao(VoiceCommandTable.class).queryForAll();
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
	 * True unless createOrUpdate throws, whether a row was inserted, updated or left as it was.
	 */
	public static synchronized boolean insertOrUpdate(Context context, VoiceCommandTable entity) {
		boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(VoiceCommandTable.class).createOrUpdate(entity);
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
	 * Upserts each command in turn. The loop ends at the first exception and returns false, and
	 * commands saved before it remain saved. An empty list returns true; a null list throws inside
	 * the try and returns false.
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<VoiceCommandTable> entities) {
		boolean result = true;
	    DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	    	Dao<VoiceCommandTable, Integer> dao = helper.getDao(VoiceCommandTable.class);
			
	    	for (VoiceCommandTable entity : entities) {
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
	 * Success does not mean a row was removed, because the count returned by deleteById is
	 * dropped.
	 */
	public static synchronized boolean delete(Context context, String code) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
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
	 * Empties the table by dropping and recreating it; the true flag tells dropTable to ignore
	 * errors. A createTable failure returns false and may leave the table missing.
	 */
	public static synchronized boolean deleteAll(Context context) {
		boolean result = true;
		DatabaseHelper helper = new DatabaseHelper(context);
	    try {
	        TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandTable.class, true);
	        TableUtils.createTable(helper.getConnectionSource(), VoiceCommandTable.class);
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
	
	public static synchronized boolean delete(Context context, VoiceCommandTable entity) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(VoiceCommandTable.class).delete(entity);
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
	 * Removes all given commands by id in a single call; the affected count is ignored.
	 */
	public static synchronized boolean delete(Context context, List<VoiceCommandTable> entities) {
    	boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
			helper.getDao(VoiceCommandTable.class).delete(entities);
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
	 * Returns commands whose release window includes nowTime at both ends: release_start <=
	 * nowTime and release_end >= nowTime. A command whose window starts exactly at nowTime
	 * therefore matches. nowTime must be in the stored columns' format.
	 */
	public static synchronized List<VoiceCommandTable> select(Context context, String nowTime) {
		List<VoiceCommandTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<VoiceCommandTable, Integer> dao = helper.getDao(VoiceCommandTable.class);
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
	
	public static synchronized List<VoiceCommandTable> selectAllOrderBySortNum(Context context) {
		List<VoiceCommandTable> entities = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		
    	try {
			Dao<VoiceCommandTable, Integer> dao = helper.getDao(VoiceCommandTable.class);
			QueryBuilder<VoiceCommandTable, Integer> queryBuilder = dao.queryBuilder();
			// Ascending by sort_no; rows with the same sort_no have no guaranteed relative order.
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
