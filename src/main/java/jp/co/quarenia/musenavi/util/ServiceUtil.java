/*
 * Tells whether a service of the given class appears among the services ActivityManager reports as
 * running, by scanning that list for a matching class name.
 */
package jp.co.quarenia.musenavi.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Serviceの実行状態を扱うクラス
 */

public class ServiceUtil {

    /**
     * コストラクタ
     * 
     */
    private ServiceUtil() {
        
    }


    /**
     * 対象のクラスのサービスが実行中かの判定処理を行う
     * 
     * @param context コンテキスト
     * @param cls サービスのクラス
     * @return true:実行中 false:停止中
     */
    public static boolean checkServiceRunning(Context context, Class cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        // すべての実行中サービスを取得
        // ※getRunningServicesの引数にサービスの最大数int値を渡すとサービスの実行状態を返却する
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Fully qualified names are compared, so only that exact class matches, not a
            // subclass, and the first match ends the scan; on recent Android versions the list
            // holds only this app's own services.
            if (service.service.getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }
}
