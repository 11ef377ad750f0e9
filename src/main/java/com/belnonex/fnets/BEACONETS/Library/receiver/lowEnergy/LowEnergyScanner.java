/*
 * BLE scanner that registers a LeScanCallback with the adapter. For each advertisement it searches
 * the scan record for a manufacturer-specific AD structure carrying exactly 20 bytes, parses those
 * bytes with BeaconFrame.parseBytes, attaches the RSSI and the device, and hands the frame to
 * notifyResult. resumeScan starts scanning only when getBluetoothState2 reports On. pauseScan
 * stops scanning when an adapter exists.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconFrame;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BaseScanner;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * BLEスキャンでアドバタイズを受け、20バイトのビーコンフレームを取り出すスキャナー
 */
final class LowEnergyScanner extends BaseScanner {
	/** AD構造のタイプ: Manufacturer Specific Data */
	private static final int AD_TYPE_MANUFACTURER_SPECIFIC = 0xFF;
	/** フレームの長さ */
	private static final int FRAME_LENGTH = 20;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BeaconFrame frame = BeaconFrame.parseBytes(findFrame(scanRecord));
			// Advertisements that produce no frame are dropped silently.
			if (frame != null) {
				frame.rssi = rssi;
				frame.device = device;
				notifyResult(frame);
			}
		}
	};

	LowEnergyScanner(Context context, ReceiverListener listener) {
		super(context, listener);
	}

	/**
	 * スキャンレコードのAD構造(長さ, タイプ, データ)から、20バイトのManufacturer Specific Dataを探す
	 */
	static byte[] findFrame(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		int pos = 0;
		while (pos < scanRecord.length) {
			// Each AD structure is a length byte followed by that many bytes, the first of which
			// is the type; length counts the type byte.
			int length = scanRecord[pos] & 0xFF;
			// A zero length ends the significant data. A structure that would run past the array
			// ends the search instead of reading out of bounds.
			if (length == 0 || pos + 1 + length > scanRecord.length) {
				break;
			}
			int type = scanRecord[pos + 1] & 0xFF;
			// length - 1 leaves out the type byte, so a match needs length 21: bytes 0x15, 0xFF,
			// then 20 data bytes copied from pos + 2.
			if (type == AD_TYPE_MANUFACTURER_SPECIFIC && length - 1 == FRAME_LENGTH) {
				byte[] frame = new byte[FRAME_LENGTH];
				System.arraycopy(scanRecord, pos + 2, frame, 0, FRAME_LENGTH);
				return frame;
			}
			// Moves past the length byte plus the structure's length to reach the next structure.
			pos += 1 + length;
		}
		return null;
	}

	// Runs inside the super constructor: only the adapter is taken here.
	@Override
	protected final boolean initialize() {
		if (this.context != null) {
			this.manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (this.manager != null) {
				this.adapter = this.manager.getAdapter();
			}
		}
		return this.adapter != null;
	}

	@Override
	protected final boolean isAdapterMissing() {
		return this.adapter == null;
	}

	@Override
	protected final void resumeScan() {
		switch (this.getBluetoothState2()) {
			case On:
				this.adapter.startLeScan(scanCallback);
				break;
			default:
				break;
		}
	}

	@Override
	protected final void pauseScan() {
		if (this.adapter != null) {
			this.adapter.stopLeScan(scanCallback);
		}
	}
}
