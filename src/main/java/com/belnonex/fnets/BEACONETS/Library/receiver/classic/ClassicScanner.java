/*
 * Runs classic Bluetooth discovery on a dedicated handler thread and turns discovered devices into
 * BeaconFrame results. The constructor registers a FoundReceiver for ACTION_FOUND broadcasts and
 * starts the classicScan thread. pauseScan and resumeScan each clear that thread's queue before
 * posting a cancel or start task, so only the latest request is pending. Found devices come back
 * through onDeviceFound, which parses the device name and passes the frame to notifyResult.
 * Subclasses define beginScanCycle, which initialize calls before reporting whether an adapter
 * exists.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BaseScanner;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * 用于接收经典蓝牙扫描结果的对象，使经典蓝牙进行扫描并搜索传感器信号，继承BaseScanner
 *
 */
public abstract class ClassicScanner extends BaseScanner {
	//发现设备广播接收器
	private BroadcastReceiver foundReceiver = new FoundReceiver(this);
	//扫描线程
	HandlerThread scanThread;
	//主线程
	Handler mainHandler = new Handler();
	//扫描线程运行句柄
	private Handler scanHandler;
	/**
	 * @param context
	 * @param listener
	 * 经典蓝牙扫描
	 */
	public ClassicScanner(Context context, ReceiverListener listener) {
		super(context, listener);

		if(context != null) {
			IntentFilter found = new IntentFilter();
			found.addAction(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(this.foundReceiver, found);
		}
		// 启动独立线程扫描
		this.scanThread = new HandlerThread("classicScan");
		this.scanThread.start();
		this.scanHandler = new Handler(scanThread.getLooper());
	}

	
	@Override
	protected final boolean initialize() {
		this.beginScanCycle();
		// Success here means only that an adapter is set after beginScanCycle has run.
		return this.adapter != null;
	}
	
	//移除此扫描器的消息队列，停止查找设备
	@Override
	protected final void pauseScan() {
		this.scanHandler.removeCallbacksAndMessages(null);
		this.scanHandler.post(new CancelDiscoveryTask(this));
	}

	//蓝牙开启时，移除扫描线程的消息队列，重新扫描
	@Override
	protected final void resumeScan() {
		// Scanning restarts only while Bluetooth is On, and in any other state the queue is left
		// untouched.
		switch (this.getBluetoothState2()) {
			case On: {
				this.scanHandler.removeCallbacksAndMessages(null);
				this.scanHandler.post(new ScanStartTask(this));
				break;
			}
			default:
				break;
		}
	}
	
	protected abstract void beginScanCycle();
	//返回系统服务是否存在
	@Override
	protected final boolean isAdapterMissing() {
		return this.adapter == null;
	}

	@Override
	public final void unregister(Context context) {
		if(context != null && this.foundReceiver != null) {
			context.unregisterReceiver(this.foundReceiver);
			this.foundReceiver = null;
		}
		if(this.scanThread != null) {
			// Quit the scan thread from its own handler.
			this.scanHandler.post(new ThreadQuitTask(this));
		}
		super.unregister(context);
	}
	
	/**
	 * BluetoothAdapter.startDiscovery()发现设备时，接收到这个广播接收器而产生的事件
	 * @param found
	 * @param data
	 * @param device
	 */
	public final void onDeviceFound(String found, Intent data, BluetoothDevice device){
		BeaconFrame frame = BeaconFrame.parseHexString(found);
		// When parsing gives null, the device is ignored and no result is sent.
		if(frame != null) {
			// A missing RSSI extra reads as -128, and any value of 0 or more is replaced by
			// Byte.MIN_VALUE (-128). For example, a reading of 5 is stored as -128, while -60 is
			// kept.
			short rssi = data.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
			frame.rssi = rssi >= 0 ? Byte.MIN_VALUE : rssi;
			frame.device = device;
			notifyResult(frame);
		}
	}
}
