/*
 * Tracks the Bluetooth on/off state and the scan state for a beacon receiver, and reports state
 * changes and parsed frames to a ReceiverListener. The constructor registers a
 * BluetoothStateReceiver for adapter state broadcasts and calls the subclass initialize. It then
 * sets the starting state from adapter. handleStateChange turns a state-change broadcast into a
 * call to onBluetoothStateChanged, which accepts a new value only while the current one is
 * Unknown, Off, TurningOff, TurningOn or On. Once Unavailable, SystemError or WrongInitializing is
 * stored, that state stays. Subclasses supply initialize and isAdapterMissing, and they call
 * notifyResult for each frame.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;

/**
 * BEACONETS 模块的抽象基类，实际定义了基本接口，以及蓝牙适配器的使用方式。
 *
 */
public abstract class BEACONETSReceiver2 {
	//蓝牙适配器，或 null
	public BluetoothAdapter adapter;
	//此模块的ble的开关绑定在onReceive上
	private BroadcastReceiver receiver = new BluetoothStateReceiver(this);
	//回调
	private ReceiverListener listener;
	//扫描状态
	public ScanState scanState;
	//ble的开关状态
	protected BluetoothState bluetoothState;
	//上下文
	protected Context context;
	//蓝牙系统服务
	protected BluetoothManager manager;
	/**
	 * 初始化，扫描状态为空闲，广播状态为未知，如果上下文为null，不能注册广播，
	 * 如果上下文存在，则注册广播，注册完毕后调用initialize ，
	 * 如果adapter不等于null，则初始化其boolean值(true:on 或 false:off)
	 * @param listener
	 */
	public BEACONETSReceiver2(Context context, ReceiverListener listener) {
		this.listener = listener;
		this.scanState = ScanState.Idling;
		this.bluetoothState = BluetoothState.Unknown;

		// Receive the bluetooth state change intent.
		if (context != null) {
			IntentFilter intent = new IntentFilter();
			intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(this.receiver, intent);
		} else {
			// With no context no broadcast is registered. The state is still Unknown, so this
			// WrongInitializing is accepted. WrongInitializing is not a known state, so the call
			// at the end of the constructor is ignored and the state stays WrongInitializing.
			this.onBluetoothStateChanged(BluetoothState.WrongInitializing);
		}
		// Initialized this modules.
		this.context = context;
		// initialize runs before the adapter check below, so whatever it leaves in adapter decides
		// between On/Off and Unavailable.
		this.initialize();

		// Setup bluetooth state.
		BluetoothState blestate = null;
		if (this.adapter != null) {
			blestate = this.adapter.isEnabled() ?
					BluetoothState.On : BluetoothState.Off;
		} else {
			blestate = BluetoothState.Unavailable;
		}
		this.onBluetoothStateChanged(blestate);
	}

	//根据蓝牙状态变化广播更新蓝牙开关状态，其他状态值直接忽略
	static void handleStateChange(BEACONETSReceiver2 receiver, Intent intent) {
		BluetoothState state;
		// Maps the four adapter states to their BluetoothState, and any other EXTRA_STATE value
		// returns without a change.
		switch (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE)) {
			case BluetoothAdapter.STATE_OFF:
				state = BluetoothState.Off;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				state = BluetoothState.TurningOn;
				break;
			case BluetoothAdapter.STATE_ON:
				state = BluetoothState.On;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				state = BluetoothState.TurningOff;
				break;
			default:
				return;
		}
		receiver.onBluetoothStateChanged(state);
	}

	//重置扫描状态为空闲
	public void reset() {
		this.scanState = ScanState.Idling;
	}
	/**
	 * 如果蓝牙状态已知，则将蓝牙状态设为SystemError，并将扫描状态设为空闲
	 */
	public final void verifyState() {
		boolean validf = this.isStateKnown();
		if (validf) {
			// This is reached only from a known state, so SystemError is accepted, and after it
			// every later onBluetoothStateChanged call is ignored.
			this.onBluetoothStateChanged(BluetoothState.SystemError);
			this.scanState = ScanState.Idling;
		}
	}
	//抽象方法，返回boolean型
	protected abstract boolean initialize();

	//开始扫描
	public void startScanning() {
		this.scanState = ScanState.Scanning;
		this.restartScanIfNeeded();
	}
	protected final boolean isStateKnown() {
		switch (this.bluetoothState) {
			// Unknown counts as known here so that the first real state can replace the initial
			// value.
			case Unknown: case Off:
			case TurningOff: case TurningOn:
			case On:
				return true;
			default:
				return false;
		}
	}
	//抽象方法，返回蓝牙适配器是否缺失
	protected abstract boolean isAdapterMissing();
	/**
	 * 如果蓝牙开启且蓝牙适配器缺失，重新调用initialize，
	 * 如果初始化失败，调用verifyState
	 * 其他，直接退出。
	 */
	protected final void restartScanIfNeeded() {
		BluetoothState state = this.bluetoothState;
		switch (state) {
			case On:
				// When Bluetooth is on but no adapter is present, initialize is retried, and a
				// false result moves the state to SystemError through verifyState.
				if (this.isAdapterMissing()) {
					boolean succ = this.initialize();
					if (!succ) {
						this.verifyState();
					}
				}
				break;
			default:
		}

	}
	//返回ble的开关状态
	public final BluetoothState getBluetoothState2() {
		return this.bluetoothState;
	}
	//返回扫描状态
	public final ScanState getScanState() {
		return this.scanState;
	}

	/**
	 * unregisterReceiver，此模块中bluetoothReceiver为此类含有
	 * @param context
	 */
	public void unregister(Context context) {
		if (context != null && this.receiver != null) {
			context.unregisterReceiver(this.receiver);
				// Remove bluetooth controller state change receiver.
			try {
				this.context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException ignore) {
			}
			// Clearing receiver makes a second unregister call do nothing, because of the null
			// check above.
			this.receiver = null;
		}
	}
	
	protected final void notifyResult(BeaconFrame data) {
        // Frames are dropped without notice when no listener was given.
        if(this.listener != null) {
			this.listener.onBeaconReceived(data);
		}
	}
	//改变蓝牙开关状态为state，如果不是isStateKnown，直接跳过
	//如果监听对象存在，调用onBluetoothStateChanged方法
	protected void onBluetoothStateChanged(BluetoothState state) {
		// The guard checks the current state, not the new one: from Off a change to Unavailable is
		// stored, but from Unavailable a later On is not.
		if(this.isStateKnown()) {
			this.bluetoothState = state;
			if(this.listener != null) {
				this.listener.onBluetoothStateChanged(state);
			}
		}
	}
}
