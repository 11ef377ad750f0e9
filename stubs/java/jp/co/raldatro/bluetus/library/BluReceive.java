/*
 * Stand-in for the classic Bluetus receiver SDK (jp.co.raldatro.bluetus.library.BluReceive),
 * which can't be had here. Written from its one caller, BluetusReceiveServiceForClassic: a search
 * runs classic Bluetooth discovery for the given seconds and reports each found Bluetus terminal
 * through discoveredMsg(String[]) in the result layout of the BLE library (BleReceive: [3] RSSI,
 * [4] time, [6] address, [11] terminal ID), then calls searchStop().
 */
package jp.co.raldatro.bluetus.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class BluReceive {

	/** 結果配列のインデックス（BleReceive と同じ配置） */
	private static final int KEY_FOR_LATITUDE = 0;
	private static final int KEY_FOR_LONGITUDE = 1;
	private static final int KEY_FOR_RSSI = 3;
	private static final int KEY_FOR_TIME = 4;
	private static final int KEY_FOR_ADDRESS = 6;
	private static final int KEY_FOR_TXPOWER = 7;
	private static final int KEY_FOR_ERROR = 9;
	private static final int KEY_FOR_URL = 10;
	private static final int KEY_FOR_ID = 11;
	private static final int KEY_FOR_LOW_BATTERY = 12;
	private static final int KEY_FOR_FREE_DATA = 13;
	private static final int RESULT_SIZE = 14;

	/** Bluetus 端末ID（機種識別コード2桁の16進 + 端末ID6桁）をデバイス名として持つ端末だけを報告する */
	private static final Pattern TERMINAL_ID = Pattern.compile("[0-9A-F]{2}[0-9]{6}");

	private final Context mContext;
	private final String mLicenseKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<String> mFoundAddresses = new HashSet<String>();
	private BroadcastReceiver mReceiver;
	private int mMaxCount;

	/**
	 * コンストラクタ
	 *
	 * @param context    コンテキスト
	 * @param licenseKey ライセンスキー
	 */
	public BluReceive(Context context, String licenseKey) {
		mContext = context;
		mLicenseKey = licenseKey;
	}

	/**
	 * 探索を開始します。指定秒数の後に探索を終了し、searchStop() を呼びます。
	 *
	 * @param seconds  探索時間（秒）
	 * @param maxCount 1回の探索で報告する最大端末数
	 */
	public void searchStart(final int seconds, final int maxCount) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter == null || mLicenseKey == null || mLicenseKey.length() == 0) {
					searchStop();
					return;
				}
				finishSearch(adapter);
				mMaxCount = maxCount;
				mFoundAddresses.clear();
				mReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
							BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
							found(device, rssi);
						}
					}
				};
				mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
				adapter.startDiscovery();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (finishSearch(adapter)) {
							searchStop();
						}
					}
				}, seconds * 1000L);
			}
		});
	}

	/**
	 * 探索を終了し、受信を解除します。
	 */
	public void releaseBluReceive() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finishSearch(BluetoothAdapter.getDefaultAdapter());
			}
		});
	}

	/**
	 * 端末を発見した時に呼ばれます。
	 *
	 * @param result 結果（[3] RSSI、[4] 発見時間、[6] アドレス、[11] 端末ID）
	 */
	public abstract void discoveredMsg(String[] result);

	/**
	 * 探索が終了した時に呼ばれます。
	 */
	public void searchStop() {
	}

	private boolean finishSearch(BluetoothAdapter adapter) {
		if (mReceiver == null) {
			return false;
		}
		mContext.unregisterReceiver(mReceiver);
		mReceiver = null;
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		return true;
	}

	private void found(BluetoothDevice device, short rssi) {
		if (device == null || rssi < -128 || rssi > 127 || mFoundAddresses.size() >= mMaxCount) {
			return;
		}
		String name = device.getName();
		if (name == null || !TERMINAL_ID.matcher(name).matches() || !mFoundAddresses.add(device.getAddress())) {
			return;
		}
		String[] result = new String[RESULT_SIZE];
		result[KEY_FOR_LATITUDE] = "";
		result[KEY_FOR_LONGITUDE] = "";
		result[KEY_FOR_RSSI] = String.valueOf(rssi);
		Calendar date = Calendar.getInstance();
		result[KEY_FOR_TIME] = date.get(Calendar.HOUR_OF_DAY) + "時"
				+ date.get(Calendar.MINUTE) + "分"
				+ date.get(Calendar.SECOND) + "秒";
		result[KEY_FOR_ADDRESS] = device.getAddress();
		result[KEY_FOR_TXPOWER] = "0";
		result[KEY_FOR_ERROR] = "0";
		result[KEY_FOR_URL] = "";
		result[KEY_FOR_ID] = name;
		result[KEY_FOR_LOW_BATTERY] = "0";
		result[KEY_FOR_FREE_DATA] = "";
		discoveredMsg(result);
	}
}
