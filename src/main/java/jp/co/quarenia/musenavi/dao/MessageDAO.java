/*
 * Handles MessageTable persistence through ORMLite with static synchronized methods. Each call
 * makes its own DatabaseHelper, gets the MessageTable Dao, executes one operation, and closes the
 * helper in finally, so calls share no open connection and may come in any order. Caught
 * exceptions are logged under TAG and turned into null for reads and false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class MessageDAO {

	private static final String TAG = "MessageDAO";

    /**
     * No instances: the class exists only for its static methods.
     */
    private MessageDAO() {
    }

    /**
     * メッセージデータを取得します。
     *
     * @param context コンテキスト
     * @param code メッセージコード
     * @return メッセージデータ
     */
    public synchronized static MessageTable selectByCode(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// null covers both an unknown message code and a logged database error.
        	return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージデータを取得します。
     *
     * @param context コンテキスト
     * @return メッセージデータ
     */
    public synchronized static List<MessageTable> selectAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージデータを挿入/更新します。
     *
     * @param context コンテキスト
     * @param messageData メッセージデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, MessageTable messageData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// Inserts a new row or updates the one with the same id; true either way.
        	dao.createOrUpdate(messageData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージデータを挿入/更新します。
     *
     * @param context コンテキスト
     * @param messageDataList メッセージデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MessageTable> messageDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// Elements are saved one at a time outside any transaction, so a mid-list failure
        	// keeps the rows already saved and returns false. An empty list returns true; a null
        	// list returns false after the logged exception.
        	for (MessageTable messageData : messageDataList) {
        		dao.createOrUpdate(messageData);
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
     * メッセージデータを削除します。
     *
     * @param context コンテキスト
     * @param code メッセージコード
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, String code) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// Deleting a code that has no row changes nothing and still reports true.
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
     * メッセージデータを削除します。
     *
     * @param context コンテキスト
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean deleteAll(Context context) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
    		// Empties the table by dropping it, with drop errors ignored, then recreating it. If
    		// recreation fails after the drop, the table is gone and the method returns false.
    		TableUtils.dropTable(helper.getConnectionSource(), MessageTable.class, true);
    		TableUtils.createTable(helper.getConnectionSource(), MessageTable.class);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージデータを削除します。
     *
     * @param context コンテキスト
     * @param messageData メッセージデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, MessageTable messageData) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// Matching is by messageData's id field.
        	dao.delete(messageData);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }

    /**
     * メッセージデータを削除します。
     *
     * @param context コンテキスト
     * @param messageDataList メッセージデータ
     * @return true:処理成功、false：処理失敗
     */
    public synchronized static boolean delete(Context context, List<MessageTable> messageDataList) {
    	DatabaseHelper helper = new DatabaseHelper(context);
        try {
        	Dao<MessageTable, String> dao = helper.getDao(MessageTable.class);
        	// Deletes the listed rows by their ids in a single call.
        	dao.delete(messageDataList);
        	return true;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return false;
        } finally {
        	helper.close();
        }
    }
}
