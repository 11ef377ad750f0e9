/*
 * Persists MessageMultiLangTable rows through ORMLite and adds a per-language query on
 * multi_lang_code. Every static synchronized method opens a DatabaseHelper, obtains the Dao,
 * performs one operation and closes the helper in finally, so no state is kept between calls.
 * Exceptions of any kind are logged under TAG and mapped to null for queries or false for changes.
 * Calls are serialized on this class's lock, not against the other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class MessageMultiLangDAO {

	private static final String TAG = "MessageMultiLangDAO";

    /**
     * Private so the class cannot be instantiated.
     */
    private MessageMultiLangDAO() {
    }

    /**
     * メッセージ多言語データを取得します。
     *
     * @param context コンテキスト
     * @param code メッセージコード
     * @return メッセージ多言語データ
     */
    public synchronized static MessageMultiLangTable selectByCode(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// A key with no row and a logged failure both produce null here.
        	return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを取得します。
     *
     * @param context コンテキスト
     * @return メッセージ多言語データ
     */
    public synchronized static List<MessageMultiLangTable> selectAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param messageMultiLangData メッセージ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, MessageMultiLangTable messageMultiLangData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// Updates the row sharing messageMultiLangData's id if there is one, otherwise inserts
        	// it.
        	dao.createOrUpdate(messageMultiLangData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを挿入/更新します。
     *
     * @param context コンテキスト
     * @param messageMultiLangDataList メッセージ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MessageMultiLangTable> messageMultiLangDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// Each element is saved separately with no enclosing transaction: if the third of
        	// three fails, the first two stay saved and false is returned. An empty list returns
        	// true; a null list is caught and returns false.
        	for (MessageMultiLangTable messageMultiLangData : messageMultiLangDataList) {
        		dao.createOrUpdate(messageMultiLangData);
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
     * メッセージ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param code メッセージコード
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// An absent code leaves the table unchanged and the method still returns true.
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
     * メッセージ多言語データを削除します。
     *
     * @param context コンテキスト
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean deleteAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
    		// Drop (errors ignored) followed by create clears every row and rebuilds the table
    		// from the entity mapping. A failing create after the drop leaves the table missing,
    		// reported only as false.
    		TableUtils.dropTable(helper.getConnectionSource(), MessageMultiLangTable.class, true);
    		TableUtils.createTable(helper.getConnectionSource(), MessageMultiLangTable.class);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param messageMultiLangData メッセージ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, MessageMultiLangTable messageMultiLangData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// The row is identified by the entity's id alone.
        	dao.delete(messageMultiLangData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを削除します。
     *
     * @param context コンテキスト
     * @param messageMultiLangDataList メッセージ多言語データ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, List<MessageMultiLangTable> messageMultiLangDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);
        	// Removes all listed entities, matched by id, in one call.
        	dao.delete(messageMultiLangDataList);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージ多言語データを指定した言語で取得します。
     *
     * @param context コンテキスト
     * @param multiLangCode 多言語コード
     * @return メッセージ多言語データ
     */
    public synchronized static List<MessageMultiLangTable> selectByLang(Context context, String multiLangCode) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageMultiLangTable, String> dao = helper.getDao(MessageMultiLangTable.class);

        	// Filters on multi_lang_code equal to the argument; a code with no rows gives an empty
        	// list rather than null, which is kept for logged failures.
        	return dao.query(
        			dao.queryBuilder().where()
        			.eq("multi_lang_code", multiLangCode)
        			.prepare());
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

}
