/*
 * Wraps two Bluetus receive services, one for Bluetooth LE and one for classic Bluetooth, behind
 * one shared instance so callers need not know which one is in use. init checks the adapter, asks
 * BluetusBleReceive whether the LE library is usable and stores the answer in
 * isSupportedBluetoothLe. Every later setter, getter, start and stop call is routed by that flag
 * to the static members of BluetusReceiveServiceForLe or BluetusReceiveServiceForClassic. init
 * must therefore run first: before it the flag is false, so calls go to the classic service, and
 * startBluetusService and isRunningBluetusService return false while context is null.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import jp.co.quarenia.android.baasatrakuza.listener.OnChangeBluetusServiceStateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceivedBluetusListener;

/**
 *
 * Bluetus検索サービスクライアントクラス
 *
 */
public class BluetusServiceClient{

	// インスタンス
	private static BluetusServiceClient instance = new BluetusServiceClient();

	// コンテキスト
	private Context context;

	// BLE対応フラグ
	private boolean isSupportedBluetoothLe;


	// コンストラクタ
	private BluetusServiceClient(){

	}

	// クラスのインスタンスを返す
	static BluetusServiceClient getInstance(){
		// The instance is created eagerly when the class loads, so every caller shares the same LE
		// flag and context.
		return instance;
	}

	// 処理前初期化
	public void init(Context ctx, Runnable disabledRunnable, Runnable noAdapterRunnable){
		// A null default adapter means the device has no Bluetooth; only noAdapterRunnable is
		// posted, and the LE flag keeps its current value.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null){
			if(noAdapterRunnable != null){
				// new Handler() binds to the calling thread's Looper, so the callback runs after
				// init returns rather than inside it.
				new Handler().post(noAdapterRunnable);
			}
		}else{
			BluetusBleReceive bleReceive = new BluetusBleReceive(ctx);
			// This result decides which service class all later calls address.
			if(bleReceive.checkBleLibrary()){
				isSupportedBluetoothLe = true;
			}else{
				isSupportedBluetoothLe = false;
			}
			// A disabled adapter is reported but does not end init. The context is still stored,
			// and startBluetusService can start the service once Bluetooth is on.
			if(!adapter.isEnabled()){
				if(disabledRunnable != null){
					new Handler().post(disabledRunnable);
				}
			}
		}

		// コンテキストセット
		context = ctx.getApplicationContext();
	}

	/**
	 * フォアグラウンド動作時の検索時間（ミリ秒）を設定します。
	 * 範囲外の値は上限・下限に丸められます。
	 *
	 * @param milli 検索時間（ミリ秒）
	 */
	public void setSearchTimeMillisForForeground(int milli){
		if(isSupportedBluetoothLe){
			// LE search time is clamped to 100..9000. Values above 9000 become 9000, and values
			// below 100 are set to 0 and then passed as 100, e.g. 50 -> 0 -> 100, while 4000 stays
			// 4000.
			if(milli < 100 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 0;
				}
			}
			BluetusReceiveServiceForLe.setSearchTimeMillisForForeground(milli == 0 ? 100 : milli);
		}else{
			// Classic search time is clamped to 1000..9000, e.g. 300 -> 1000 and 12000 -> 9000.
			if(milli <= 1000 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 1000;
				}
			}
			BluetusReceiveServiceForClassic.setSearchTimeMillisForForeground(milli);
		}
	}

	/**
	 * バックグラウンド動作時の検索時間（ミリ秒）を設定します。
	 * 範囲外の値は上限・下限に丸められます。
	 *
	 * @param milli 検索時間（ミリ秒）
	 */
	public void setSearchTimeMillisForBackground(int milli){
		if(isSupportedBluetoothLe){
			// Uses the same clamping as the foreground search time: LE 100..9000, classic
			// 1000..9000.
			if(milli < 100 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 0;
				}
			}
			BluetusReceiveServiceForLe.setSearchTimeMillisForBackground(milli == 0 ? 100 : milli);
		}else{
			if(milli <= 1000 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 1000;
				}
			}
			BluetusReceiveServiceForClassic.setSearchTimeMillisForBackground(milli);
		}
	}

	/**
	 * フォアグラウンド動作時の待ち時間（ミリ秒）を設定します。
	 * 範囲外の値は上限・下限に丸められます。
	 *
	 * @param milli 待ち時間（ミリ秒）
	 */
	public void setDelayTimeMillisForForeground(int milli){
		if(isSupportedBluetoothLe){
			// LE wait time is clamped to 200..9000 and classic wait time to 500..9000, e.g. 150
			// becomes 200 for LE and 500 for classic.
			if(milli < 200 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 200;
				}
			}
			BluetusReceiveServiceForLe.setDelayTimeMillisForForeground(milli);
		}else{
			if(milli < 500 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 500;
				}
			}
			BluetusReceiveServiceForClassic.setDelayTimeMillisForForeground(milli);
		}
	}

	/**
	 * バックグラウンド動作時の待ち時間（ミリ秒）を設定します。
	 * 範囲外の値は上限・下限に丸められます。
	 *
	 * @param milli 待ち時間（ミリ秒）
	 */
	public void setDelayTimeMillisForBackground(int milli){
		if(isSupportedBluetoothLe){
			// Uses the same ranges as the foreground wait time.
			if(milli < 200 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 200;
				}
			}
			BluetusReceiveServiceForLe.setDelayTimeMillisForBackground(milli);
		}else{
			if(milli < 500 || milli > 9000){
				if(milli > 9000){
					milli = 9000;
				}else{
					milli = 500;
				}
			}
			BluetusReceiveServiceForClassic.setDelayTimeMillisForBackground(milli);
		}
	}

	/**
	 * フォアグラウンド動作時の最大検索回数を設定します。
	 *
	 * @param maxForegroundCount 最大検索回数
	 */
	public void setMaxForegroundSearchCount(int maxForegroundCount){
		// Counts are passed through without clamping.
		if(isSupportedBluetoothLe){
			BluetusReceiveServiceForLe.setMaxForegroundSearchCount(maxForegroundCount);
		}else{
			BluetusReceiveServiceForClassic.setMaxForegroundSearchCount(maxForegroundCount);
		}
	}

	/**
	 * バックグラウンド動作時の最大検索回数を設定します。
	 *
	 * @param maxBackgroundCount 最大検索回数
	 */
	public void setMaxBackgroundSearchCount(int maxBackgroundCount){
		if(isSupportedBluetoothLe){
			BluetusReceiveServiceForLe.setMaxBackgroundSearchCount(maxBackgroundCount);
		}else{
			BluetusReceiveServiceForClassic.setMaxBackgroundSearchCount(maxBackgroundCount);
		}
	}

	/**
	 * 稼働条件を取得
	 *
	 * @return true：フォアグラウンド、false：バッググラウンド
	 */
	public boolean isForeground(){
		if(isSupportedBluetoothLe){
			return BluetusReceiveServiceForLe.isForeground();
		}else{
			return BluetusReceiveServiceForClassic.isForeground();
		}
	}

	/**
	 * 稼働条件（フォアグラウンド／バックグラウンド）の指定を行います。
	 *
	 * @param foregroundMode true：フォアグラウンド、false：バックグラウンド
	 */
	public void setIsForeground(boolean foregroundMode){
		if(isSupportedBluetoothLe){
			BluetusReceiveServiceForLe.setIsForeground(foregroundMode);
		}else{
			BluetusReceiveServiceForClassic.setIsForeground(foregroundMode);
		}
	}

	/**
	 * <pre>
	 *
	 * Bluetus受信時のイベントハンドラを設定します。
	 *
	 * </pre>
	 *
 	 * @param onReceivedBluetusListener Bluetus受信時イベントハンドラ
	 */
	public void setOnReceivedBluetusListener(OnReceivedBluetusListener onReceivedBluetusListener){
		// The listener goes to whichever service matches the flag, so calling this before init
		// registers it on the classic service.
		if(isSupportedBluetoothLe){
			BluetusReceiveServiceForLe.setOnReceivedBluetusListener(onReceivedBluetusListener);
		}else{
			BluetusReceiveServiceForClassic.setOnReceivedBluetusListener(onReceivedBluetusListener);
		}
	}

	/**
	 *
	 * Bluetus検索サービスの状態変化を通知するListenerを設定します。
	 *
 	 * @param onChangeBluetusServiceStateListener Bluetus検索サービスの状態変化時イベントハンドラ
	 */
	public void setOnChangeBluetusServiceStateListener(OnChangeBluetusServiceStateListener onChangeBluetusServiceStateListener){
		if(isSupportedBluetoothLe){
			BluetusReceiveServiceForLe.setOnChangeBluetusServiceStateListener(onChangeBluetusServiceStateListener);
		}else{
			BluetusReceiveServiceForClassic.setOnChangeBluetusServiceStateListener(onChangeBluetusServiceStateListener);
		}
	}

	/**
	 * <pre>
	 *
	 * Bluetusサービス起動
	 * 起動中の場合は検索ループの継続フラグを立てます。
	 *
	 * </pre>
	 *
	 * @return 実行結果
	 */
	public boolean startBluetusService(){

		// Without init there is no context to start a service from, so false is returned.
		if(context == null){
			return false;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// When the service is already running, no new Intent is sent. Raising the continue flag
		// lets the running service rebuild its search loop if that loop has ended.
		if(isRunningBluetusService()){

			// 稼働中
			// サービスで連続検索を行うループが終了している場合に連続検索を行うループを再作成させるためのフラグを制御する。
			if (isSupportedBluetoothLe) {
				BluetusReceiveServiceForLe.setIsContinueSearchLoop(true);
			} else {
				BluetusReceiveServiceForClassic.setIsContinueSearchLoop(true);
			}
		}else{

			// When Bluetooth is missing, disabled or not fully on, nothing is started, yet true is
			// returned. The return value alone does not tell this case apart from a real start.
			if(adapter == null ||
				!adapter.isEnabled() ||
				adapter.getState() != BluetoothAdapter.STATE_ON){
				return true;
			}

			Intent intent = null;

			if (isSupportedBluetoothLe) {
				intent = new Intent(context, BluetusReceiveServiceForLe.class);
			} else {
				intent = new Intent(context, BluetusReceiveServiceForClassic.class);
			}

			context.startService(intent);
		}

		return true;
	}
	/**
	 * <pre>
	 *
	 * Bluetus検索フラグfalse(動作ループ終了)
	 *
	 * </pre>
	 */
	public void stopBluetusService(){
		// Only the loop flag is cleared; this method does not call stopService, so
		// isRunningBluetusService can still report true afterwards.
		if (isSupportedBluetoothLe) {
			BluetusReceiveServiceForLe.setIsContinueSearchLoop(false);
		} else {
			BluetusReceiveServiceForClassic.setIsContinueSearchLoop(false);
		}
	}

	/**
	 * <pre>
	 *
	 * Bluetus検索サービスの起動状況を取得します。
	 *
	 * </pre>
	 *
	 * @return 起動ステータス(true：起動中、false：未起動)
	 */
	public boolean isRunningBluetusService(){

		if(context == null){
			return false;
		}

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. Only the class chosen by the LE flag
		// is matched, so a running service of the other type gives false.
		for(ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)){
			if (isSupportedBluetoothLe) {
				if(runningService.service.getClassName().equals(BluetusReceiveServiceForLe.class.getName())){
					return true;
				}
			} else {
				if(runningService.service.getClassName().equals(BluetusReceiveServiceForClassic.class.getName())){
					return true;
				}
			}
		}

		return false;
	}
}
