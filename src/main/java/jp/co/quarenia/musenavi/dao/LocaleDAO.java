/*
 * Stores and reads LocaleTable rows through ORMLite, one static synchronized method per operation.
 * Each call builds its own DatabaseHelper, gets a Dao, runs one query or write, and closes the
 * helper in finally, so no connection state carries over between calls and they need no particular
 * order. Any exception is logged under TAG and turned into null for reads or false for writes. The
 * lock is this class's own, so calls here run one at a time but are not serialized against other
 * DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class LocaleDAO {

	private static final String TAG = "LocaleDAO";

    /**
     * Private so no instance is ever made; every member is static.
     */
    private LocaleDAO() {
    }

    /**
     * ロケール一覧データを取得します。
     *
     * @param context コンテキスト
     * @param code ロケールコード
     * @return ロケール一覧データ
     */
    public synchronized static LocaleTable selectByCode(Context context, String code) {
    	// A new helper per call, closed in finally on every path, including the returns from try
    	// and catch.
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	// queryForId gives null when no row has this primary key, so null here means either an
        	// unknown code or a logged error, and callers cannot tell which.
        	return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを取得します。
     *
     * @param context コンテキスト
     * @return ロケール一覧データ
     */
    public synchronized static List<LocaleTable> selectAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param localeData ロケール一覧データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, LocaleTable localeData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	// createOrUpdate updates the row whose id matches localeData and inserts it otherwise;
        	// both cases return true.
        	dao.createOrUpdate(localeData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param localeDataList ロケール一覧データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, List<LocaleTable> localeDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	// Each element gets its own createOrUpdate and nothing here wraps the loop in a
        	// transaction. If element 3 of 5 fails, elements 1 and 2 stay written and false is
        	// returned. An empty list writes nothing and returns true, and a null list throws
        	// inside the try and is reported as false.
        	for (LocaleTable localeData : localeDataList) {
        		dao.createOrUpdate(localeData);
        	}
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを削除します。
     *
     * @param context コンテキスト
     * @param code ロケールコード
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	// When no row has this code, deleteById removes nothing and raises no error, so true
        	// means the statement ran, not that a row went away.
        	dao.deleteById(code);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを全て削除します。
     *
     * @param context コンテキスト
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean deleteAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
    		// Empties the table by dropping and recreating it from the LocaleTable mapping; the
    		// true flag makes the drop ignore errors such as a missing table. If the drop works
    		// but createTable fails, the table stays absent and later calls here fail until it
    		// exists again.
    		TableUtils.dropTable(helper.getConnectionSource(), LocaleTable.class, true);
    		TableUtils.createTable(helper.getConnectionSource(), LocaleTable.class);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを削除します。
     *
     * @param context コンテキスト
     * @param localeData ロケール一覧データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, LocaleTable localeData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	// Matches the row by localeData's id field only.
        	dao.delete(localeData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * ロケール一覧データを削除します。
     *
     * @param context コンテキスト
     * @param localeDataList ロケール一覧データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, List<LocaleTable> localeDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	dao.delete(localeDataList);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * 並び順でソートしてロケール一覧データを取得します。
     *
     * @param context コンテキスト
     * @return ロケール一覧データ
     */
    public synchronized static List<LocaleTable> selectAllOrderBySortNum(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	QueryBuilder<LocaleTable, String> query = dao.queryBuilder();

	        // Ascending on sort_no, so rows numbered 3, 1, 2 come back as 1, 2, 3. The string must
	        // name a column LocaleTable maps, or the call throws and null is returned.
	        query.orderBy("sort_no", true);
        	return query.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * カテゴリIDの条件に一致するの数を取得します。
     *
     * @param context コンテキスト
     * @param categoryId カテゴリーID
     * @return 対象の数
     */
    public synchronized static Long selectCount(Context context, String categoryId) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<LocaleTable, String> dao = helper.getDao(LocaleTable.class);
        	QueryBuilder<LocaleTable, String> query = dao.queryBuilder();
        	// countOf(PreparedQuery) accepts only a query marked as a count, so this flag must be
        	// set before prepare(); without it the call throws and null comes back.
        	query.setCountOf(true);

        	// Counts rows whose category_id equals categoryId: no match gives 0, while null means
        	// the query failed.
        	return dao.countOf(
        			query.where()
        			.eq("category_id", categoryId)
        			.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }
}
