/*
 * Listens for BLE advertisements through the platform Bluetooth adapter and turns each accepted
 * one into a row of strings for a subclass. Each scan result runs initBluetusInfomation, then
 * checkProduct to pick one of two record layouts by a fixed prefix, then analysisFormat to check
 * an ID and checksum, AES-decrypt one 16-byte block with the hex key and parse the fields, and
 * finally disCoveredMsgCreate, which hands a 14-slot array to abstract discoveredMsg. Parsed
 * values pass between these steps in instance fields that are reset at the start of every
 * callback. Callers construct with a 32-character hex key, call startLeScan, and later stopLeScan
 * or releaseBleReceive.
 */
package jp.co.raldatro.bluetus.ble.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class BleReceive {

	/**
	 * Byte 4 of either layout must equal this, or analysisFormat rejects the record; being 0, it
	 * also drops out of the checksum XOR.
	 */
	private static final int PATTERN_CODE_L			= 0;	// パターン確認用（Low）

	private static final String FOR250_INFO_MSG_ID = "0b01";		// （FOR250用）アドバタイジングメッセージのID1とID2の値
	private static final String FOR250_MAKERCODE_MSG_ID = "9cdc6b";	// （FOR250用）端末の会社コード
	private static final String FOR300_INFO_MSG_ID = "425a";		// （FOR300用）アドバタイジングメッセージのID1とID2の値

	private static final String TAG = "BleReceive";
	private static final boolean DBG = false;

	private static final String LIBRARY_VERSION = "BleReceive Library Version 2.2.1.0";

	private BluetoothAdapter mBluetoothAdapter = null;
	private BleScanCallback mBleScanCallback = null;
	private Context mContext = null;
	/**
	 * Kept only when the constructor's key is not exactly 32 characters; it is parsed to 16 bytes
	 * by toByteInformation on every decode.
	 */
	private String mDecKey = "00000000000000000000000000000000";

	/**
	 * 32 hex characters give the 16 key bytes that AES-128 needs.
	 */
	private static final int DECODE_KEY_SIZE = 32;			// デコード用KEYの文字数(AES-128の場合は32)

	// （FOR250,300用）アドバタイジングメッセージ情報インデックス
	private static final int INFO_MSG_ID1 = 0;				// アドバタイジングメッセージのID1
	/**
	 * These indices point into cutDate, the slice copied from just after the matched prefix:
	 * offset 9 for the FOR250 layout and offset 6 for FOR300.
	 */
	private static final int INFO_MSG_ID2 = 1;				// アドバタイジングメッセージのID2
	private static final int INFO_MSG_CHECK_SUM = 2;		// アドバタイジングメッセージのチェックサム
	private static final int INFO_MSG_TXPOWER = 3;			// アドバタイジングメッセージの端末出力パワー
	private static final int INFO_MSG_PATTERN_CODE = 4;		// アドバタイジングメッセージのパターンコード
	private static final int INFO_MSG_FORMAT_CODE = 5;		// （FOR250用）アドバタイジングメッセージのフォーマットコード
	private static final int INFO_MSG_MODEL_NUMBER_FOR250 = 15;	// （FOR250用）アドバタイジングメッセージの機種識別コード
	private static final int INFO_MSG_MAKERCODE_FOR250 = 19;	// （FOR250用）アドバタイジングメッセージの会社コード
	/**
	 * Used as the FOR250 slice length: 6 plain bytes plus one 16-byte encrypted block, 22 in
	 * total.
	 */
	private static final int INFO_MSG_INDEX_FOR250 = 22;		// （FOR250用）アドバタイジングメッセージの端末ID値
	private static final int INFO_MSG_MODEL_NUMBER_FOR300 = 5;	// （FOR300用）アドバタイジングメッセージの機種識別コード
	/**
	 * Used as the FOR300 slice length: 9 plain bytes plus one 16-byte encrypted block, 25 in
	 * total.
	 */
	private static final int INFO_MSG_INDEX_FOR300 = 25;		// （FOR300用）アドバタイジングメッセージの端末ID値

	/**
	 * Also the output slot for free data, so the array passed to discoveredMsg needs 14 slots.
	 */
	private static final int KEY_FOR_FREE_DATA = 13;		// （FOR250用）フリーデータ

	public static final int KEY_FOR_LATITUDE = 0;			// 端末情報取得[key]緯度
	public static final int KEY_FOR_LONGITUDE = 1;			// 端末情報取得[key]経度
	public static final int KEY_FOR_RSSI = 3;				// 端末情報取得[key]受信強度
	public static final int KEY_FOR_TIME = 4;				// 端末情報取得[key]発見時間
	public static final int KEY_FOR_ADDRESS = 6;			// 端末情報取得[key]アドレス
	public static final int KEY_FOR_TXPOWER = 7;			// 端末情報取得[key]送信出力
	public static final int KEY_FOR_ID = 11;				// 端末情報取得[key]端末ID
	public static final int KEY_FOR_LOW_BATTERY = 12;		// 端末情報取得[key]電池残量低下アラーム
	public static final int KEY_FOR_URL = 10;				// 端末情報取得[key]URL情報
	public static final int KEY_FOR_ERROR = 9;				// 端末情報取得[key]エラー

	private static final int KEY_FOR_INDEX = 14;			// 挿入用

	public static final int ENON = 0;
	/**
	 * Stored as a string in slot KEY_FOR_ERROR; this value means the coordinates were out of range
	 * and the coordinate slots are empty.
	 */
	public static final int EINFODATA = -1;

	/**
	 * Each field is reset by initBluetusInfomation before a record is parsed and read by
	 * disCoveredMsgCreate afterwards.
	 */
	private String mTerNameInfo = "";			// 端末情報（フォーマット向け）
	private String mLatitudeInfo = "";			// 緯度情報（フォーマット向け）
	private String mLatitudeMark = "";			// 緯度マーク情報（+ or -）（フォーマット向け）
	private String mLatitudePoint = "";			// 緯度少数点情報
	private String mLongitudeInfo = "";			// 経度情報（フォーマット向け）
	private String mLongitudeMark = "";			// 経度マーク情報（+ or -）（フォーマット向け）
	private String mLongitudePoint = "";		// 経度少数点情報
	private byte mTxPower = 0;					// 端末発信出力情報（dBm）
	private String mGoogleURLInfo = "";			// Google URL
	private String mBatteryFlg = "0";			// 電池残量低下フラグ
	private String mFreeData = "";				// フリーデータ
	private String mErrorStatus = String.valueOf(ENON);	// エラーステータス

	/**
	 * コンストラクタ
	 * newする時にはkeyを必ず設定すること
	 * @param context	: 親クラスのcontext
	 * @param decKey	: デコードkey
	 */
	public BleReceive(Context context, String decKey) {
		// If the device lacks BLE or no adapter exists, the early returns leave the adapter and
		// scan callback null and keep the default key; startLeScan then returns false.
		mContext = context;

		if (mBluetoothAdapter == null) {
			if (this.mContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				BluetoothManager bluetoothManager =
						(BluetoothManager) this.mContext.getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				if (mBluetoothAdapter == null) {
					return;
				}
				mBleScanCallback = new BleScanCallback();
			} else {
				return;
			}
		}

		// No hex check happens here; characters outside 0-9, A-F and a-f become 0 nibbles in
		// toByteDecode.
		if (decKey.length() == DECODE_KEY_SIZE) {
			mDecKey = decKey;
		}
	}

	/**
	 * BLE端末判断
	 * @return true  : BLE対応端末
	 * 		   false : BLE非対応端末
	 */
	public boolean checkBleLibrary() {
		// Queries the platform feature on every call, independent of whether the constructor found
		// an adapter.
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * リリースBleReceive
	 */
	public void releaseBleReceive() {
		stopLeScan();
	}

	/**
	 * スキャン開始
	 * @return false: BluetoothAdapterが取得できていない
	 */
	public boolean startLeScan() {
		// Null when the constructor returned early.
		if (mBluetoothAdapter == null) {
			return false;
		}

		// The same LeScanCallback instance must be passed to stopLeScan for the scan to stop.
		mBluetoothAdapter.startLeScan(mBleScanCallback.mLeScanCallback);
		return true;
	}

	/**
	 * スキャン停止
	 */
	public void stopLeScan() {
		// Does nothing when no adapter was obtained, so it can run after a failed construction.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mBleScanCallback.mLeScanCallback);
		}
	}

	/**
	 * バージョン情報を取得します。
	 * @return String ライブラリのバージョン情報
	 */
	public String getVersion() {
		return LIBRARY_VERSION;
	}

	/**
	 * スキャンコールバッククラス(内部)
	 */
	class BleScanCallback {

		/**
		 * Invoked by the platform for every advertisement seen while scanning.
		 */
		private BluetoothAdapter.LeScanCallback mLeScanCallback  = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
				// Needed because a record fills only some fields; without the reset, values from
				// the previous advertisement would be reported with this one.
				initBluetusInfomation();
				String resultProductFormat = checkProduct(scanRecord);
				// Only records that pass every check in analysisFormat reach the subclass.
				if(analysisFormat(resultProductFormat, scanRecord) == true) {
					disCoveredMsgCreate(rssi, device.getAddress());
				}
			}
		};
	}

	private void initBluetusInfomation() {
		mTerNameInfo = "";
		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";
		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";
		mBatteryFlg = "0";
		mFreeData = "";
		mTxPower = 0;
		mGoogleURLInfo = "";
		mErrorStatus = String.valueOf(ENON);
	}

/**
	 * アドバタイズを発見メッセージ作成
	 * @param rssi : 電波強度
	 * @param address : デバイスアドレス
	 */
	private void disCoveredMsgCreate(int rssi, String address) {
		// Slots 2, 5 and 8 are never assigned and stay null.
		String[] discoveredMsg = new String[14];
		// The whole concatenation is the false branch of the ternary, so an empty mark gives an
		// empty slot; otherwise, for example, "+", "35" and "681236" give "+35.681236".
		discoveredMsg[KEY_FOR_LATITUDE] =
			(("".equals(mLatitudeMark))?"":mLatitudeMark +
				mLatitudeInfo + "." + mLatitudePoint);
		discoveredMsg[KEY_FOR_LONGITUDE] =
			(("".equals(mLongitudeMark))?"":mLongitudeMark +
				mLongitudeInfo + "." + mLongitudePoint);
		discoveredMsg[KEY_FOR_URL] = mGoogleURLInfo;
		// Values outside the signed-byte range become an empty string.
		if (rssi >= -128 && rssi <= 127) {
			discoveredMsg[KEY_FOR_RSSI] = String.valueOf(rssi);
		} else {
			discoveredMsg[KEY_FOR_RSSI] = "";
		}

		// Local time of day with unpadded numbers, for example 9時5分3秒.
		Calendar date = Calendar.getInstance();
		discoveredMsg[KEY_FOR_TIME] =
				date.get(Calendar.HOUR_OF_DAY) + "時" +
				date.get(Calendar.MINUTE) + "分" +
				date.get(Calendar.SECOND) + "秒";
		discoveredMsg[KEY_FOR_ID] = mTerNameInfo;
		discoveredMsg[KEY_FOR_ADDRESS] = address;
		// A 0 to 15 value taken from the high nibble of byte 3.
		discoveredMsg[KEY_FOR_TXPOWER] = String.valueOf(mTxPower);
		discoveredMsg[KEY_FOR_LOW_BATTERY] = mBatteryFlg;
		discoveredMsg[KEY_FOR_FREE_DATA] = mFreeData;
		discoveredMsg[KEY_FOR_ERROR] = mErrorStatus;

		discoveredMsg(discoveredMsg);
	}

	/**
	 * プロダクトチェック
	 *
	 * @param scanRecord : Advertise data
	 * @return 250 : FOR250, 300 : FOR300, 0 : 非対応機種
	 */
	private String checkProduct(byte[] scanRecord) {
		// 送信機種識別格納用
		String productType = "0";

		if (scanRecord.length < 0) {
			return productType;
		}

		// Set to one past the first 0xff byte, so it is the prefix length; 0 means no such byte.
		int posFF = 0;
		for(int i = 0; i < scanRecord.length; i++) {
			// Java formats a negative Byte with %x as its unsigned value, so the byte -1 prints as
			// "ff".
			if("ff".equals(String.format("%2x", scanRecord[i]))) {
				posFF = i + 1;
				break;
			}
		}

		// The prefix is hex-encoded and compared whole: 18 characters (9 bytes) for FOR250 and 12
		// characters (6 bytes) for FOR300, matching the slice offsets used in analysisFormat.
		if(posFF != 0) {
			byte[] recDate = new byte[posFF];
			System.arraycopy(scanRecord, 0, recDate, 0, posFF);

			StringBuffer scanBuff = new StringBuffer();
			for (int i = 0; i < recDate.length; i ++) {
				scanBuff.append(String.format("%02x", recDate[i]));
			}
			if("02010603030f1817ff".equals(scanBuff.toString())) {
				productType = "250";
			}
			// The two strings differ, so at most one assignment wins; no match leaves "0", which
			// analysisFormat rejects in its default branch.
			if("03030f181aff".equals(scanBuff.toString())) {
				productType = "300";
			}
		}

		return productType;
	}

	/**
	 * フォーマット解析
	 *
	 * @param productType : FOR250(250) or FOR300(300)
	 * @param scanRecord : Advertise data
	 */
	private boolean analysisFormat(String productType, byte[] scanRecord) {
		// "0" from checkProduct falls through to the default case and returns false.
		int product = Integer.valueOf(productType);
		byte[] cutDate = null;
		byte chkSum = 0;
		int tmpGoogle = 0;
		byte format = 0;
		switch (product) {
		case 250: {
			// Bytes 9 to 30 of the record; a record shorter than 31 bytes makes arraycopy throw.
			cutDate = new byte[INFO_MSG_INDEX_FOR250];
			System.arraycopy(scanRecord,
					9, cutDate,
					0, INFO_MSG_INDEX_FOR250);
			// Bytes 0 and 1, as four lowercase hex characters, must equal FOR250_INFO_MSG_ID.
			if (!FOR250_INFO_MSG_ID.equals(new StringBuffer()
					.append(String.format("%02x", cutDate[INFO_MSG_ID1])).append(
							String.format("%02x", cutDate[INFO_MSG_ID2])).toString())) {
				return false;
			}
			if(cutDate[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {
				return false;
			}
			// The checksum byte is zeroed so it is not part of its own sum. All bytes are summed
			// as signed values and only the low 8 bits are kept, so a sum of 0x1A3 is compared as
			// 0xA3.
			chkSum = cutDate[INFO_MSG_CHECK_SUM];
			cutDate[INFO_MSG_CHECK_SUM] = 0;
			for (int i = 0; i < INFO_MSG_INDEX_FOR250; i++) {
				tmpGoogle = tmpGoogle + cutDate[i];
			}
			if( chkSum != (byte)((tmpGoogle & 0xff) ^ (byte)( cutDate[INFO_MSG_PATTERN_CODE] & 0xff))) {
				return false;
			}
			// Returns 22 bytes: plain bytes 0 to 5, then the 16 bytes decrypted from positions 6
			// to 21.
			cutDate = decodeSecurMsgFor250(cutDate);
			// Decrypted bytes 19 to 21, as hex, must equal the maker code.
			if (!FOR250_MAKERCODE_MSG_ID.equals(new StringBuffer()
				.append(String.format("%02x", cutDate[INFO_MSG_MAKERCODE_FOR250])).append(	// MakerCodeを抽出する
				String.format("%02x", cutDate[INFO_MSG_MAKERCODE_FOR250 + 1])).append(
				String.format("%02x", cutDate[INFO_MSG_MAKERCODE_FOR250 + 2])).toString())) {
					return false;
			}
			int terminalIdWk = 0;			// 端末ID退避
			byte[] terminalId = new byte[3];
			// Bytes 16 to 18 read as an unsigned big-endian 24-bit number.
			System.arraycopy(cutDate, INFO_MSG_INDEX_FOR250 - 6, terminalId, 0, 3);
			terminalIdWk = toIntByteBuf(terminalId);			// 端末ID退避(ID2)
			// 端末IDの桁数（0埋め開始位置）
			int zeroPaddingCount = String.valueOf(terminalIdWk).length();
			// 0埋めを行う
			String zeroPadding = "";
			// Pads to six digits, so 1234 becomes "001234"; IDs with seven or more digits get no
			// padding.
			for (int i = zeroPaddingCount; i < 6; i++) {
				zeroPadding += "0";
			}
			mTxPower = (byte) ((cutDate[INFO_MSG_TXPOWER] & 0xf0) >> 4);	// 送信出力情報を抽出する

			// 機種識別コードを抽出する
			String cutDateHex = Integer.toHexString((byte) (cutDate[INFO_MSG_MODEL_NUMBER_FOR250] & 0xff) & 0xff).toUpperCase();

			mTerNameInfo = cutDateHex + zeroPadding + terminalIdWk;

			// 端末ID値欄１の値をフリーエリア欄に設定する
			byte freeAreaBufWk[] = new byte[9];
			// The first nine decrypted bytes, positions 6 to 14, form the free area read by the
			// format decoders.
			System.arraycopy(cutDate,
					INFO_MSG_INDEX_FOR250 - 16,
					freeAreaBufWk,
					0,
					9);
			// フォーマットコード欄の最上位ビットが１の場合は、電池残量低下
			if((cutDate[INFO_MSG_PATTERN_CODE + 1] & 0x80) == 0x80) {
				mBatteryFlg = "1";
			} else {
				mBatteryFlg = "0";
			}
			// フォーマットコードに応じてフリーエリア欄を解析する
			format = (byte) (cutDate[INFO_MSG_FORMAT_CODE] & 0x7f);
			switch (format) {
			case 1:
				decodeFormat01(freeAreaBufWk);
				break;
			case 5:
				decodeFormat05(freeAreaBufWk);
				break;
			case 6:
				decodeFormat06(freeAreaBufWk);
				break;
			default:
				break;
			}
			break;
		}

		case 300: {
			cutDate = new byte[INFO_MSG_INDEX_FOR300];

			// データを格納
			System.arraycopy(scanRecord, 6, cutDate, 0, INFO_MSG_INDEX_FOR300);

			if (!FOR300_INFO_MSG_ID.equals(new StringBuffer()
					.append(String.format("%02x", cutDate[INFO_MSG_ID1])).append(
							String.format("%02x", cutDate[INFO_MSG_ID2])).toString())) {
				return false;
			}

			// パターンコードの値
			if(cutDate[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {
				return false;
			}

			// 各データを退避
			chkSum = cutDate[INFO_MSG_CHECK_SUM];							// チェックサムデータを退避
			cutDate[INFO_MSG_CHECK_SUM] = 0;								// 退避後元データを削除
			for (int i = 0; i < INFO_MSG_INDEX_FOR300; i++) {
				tmpGoogle = tmpGoogle + cutDate[i];
			}

			if( chkSum != (byte)((tmpGoogle & 0xff) ^ (byte)( cutDate[INFO_MSG_PATTERN_CODE] & 0xff))) {
				return false;
			}
			// Keeps plain bytes 0 to 8 and decrypts positions 9 to 24.
			cutDate = decodeSecurMsgFor300(cutDate);	// AES-128 デコード
			int terminalIdWk = 0;							// 端末ID退避
			int latitudeWk = 0;					// 緯度情報退避
			int longitudeWk = 0;				// 経度情報退避
			byte[] terminalId = new byte[3];
			// The ID in decrypted bytes 22 to 24 must equal the plain copy in bytes 6 to 8, so a
			// record that decrypts to a different ID, as with a different key, is rejected.
			System.arraycopy(cutDate, 22, terminalId, 0, 3);
			terminalIdWk = toIntByteBuf(terminalId);			// 端末ID退避(ID2)
			byte[] terminalId2 = new byte[3];
			System.arraycopy(cutDate, 6, terminalId2, 0, 3);

			if ((terminalIdWk) != (toIntByteBuf(terminalId2))) {
				return false;
			}

			// 端末IDの桁数（0埋め開始位置）
			int zeroPaddingCount2 = String.valueOf(terminalIdWk).length();

			// 0埋めを行う
			String zeroPadding2 = "";
			for (int i = zeroPaddingCount2; i < 6; i++) {
				zeroPadding2 += "0";
			}
			mTxPower = (byte) ((cutDate[3] & 0xf0) >> 4);	// 送信出力情報を抽出する

			// 3桁目を抽出する
			String cutDateHex2 = "";
			try{
				// Each nibble is converted on its own, so the leading zero is kept: 0x0A gives
				// "0A", unlike the FOR250 model code.
				byte upper = (byte) ((cutDate[5] & 0xf0) >> 4);
				int i = upper & 0xff;
				cutDateHex2 = Integer.toHexString(i).toUpperCase();
				byte lower = (byte) (cutDate[5] & 0xf);
				int j = 0xff & lower;
				cutDateHex2 += Integer.toHexString(j).toUpperCase();
			} catch(Exception e){
				return false;
			}
			mTerNameInfo = cutDateHex2 + zeroPadding2 + terminalIdWk;

			// 緯度情報の値をNumeric型に変換
			// 前0は付けない
			byte[] latitude = new byte[4];
			// Four bytes fill an int, so the value is signed, in millionths of a degree: 35681236
			// means 35.681236.
			System.arraycopy(cutDate, 9, latitude, 0, 4);
			latitudeWk = toIntByteBuf(latitude);

			// 経度情報の値をNumeric型に変換
			// 前0は付けない
			byte[] longitude = new byte[4];
			System.arraycopy(cutDate, 13, longitude, 0, 4);
			longitudeWk = toIntByteBuf(longitude);

			// 緯度、経度が範囲外の場合は緯度、経度欄、ERRORコードに設定
			// ERRORコードが-1の場合に関しては、緯度、経度はEmptyに設定
			if (latitudeWk > 90000000 || latitudeWk < -90000000 ||
					longitudeWk > 180000000 || longitudeWk < -180000000) {
				mLatitudeInfo = "";
				mLatitudeMark = "";
				mLatitudePoint = "";
				mLongitudeInfo = "";
				mLongitudeMark = "";
				mLongitudePoint = "";
				mErrorStatus = String.valueOf(EINFODATA);
			} else {
				// 緯度情報を解析する
				getLatitudePosMark(latitudeWk);

				// 経度情報を解析する
				getLongitudePosMark(longitudeWk);
			}
			// Decrypted bytes 17 to 21 hold up to five characters of URL text.
			byte[] googleURL03 = new byte[5];
			System.arraycopy(cutDate, 17, googleURL03, 0, 5);
			mGoogleURLInfo = toStringURL(googleURL03);
			break;
		}

		default:
			return false;
		}

		return true;
	}

	/**
	 * 経度情報を解析する
	 * @param longitude 経度情報
	 */
	private void getLongitudePosMark(int longitude) {
		// Callers pass only values within ±180000000, so negating cannot overflow.
		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";
		if (longitude >= 0) {
			mLongitudeMark = "+";
		} else {
			longitude *= -1;
			mLongitudeMark = "-";
		}
		// Splits into whole degrees and six zero-padded fraction digits: -139691706 gives "-",
		// "139" and "691706", while 5000 gives "+", "0" and "005000". Zero is given "+".
		if (longitude != 0) {
			int tmpWork = (longitude / 1000000);
			longitude = (longitude % 1000000);
			mLongitudeInfo = String.valueOf(tmpWork);
			mLongitudePoint = String.valueOf(longitude);
			int intLen = 6 - mLongitudePoint.length();
			for (int i = 0; i < intLen; i++) {
				mLongitudePoint = "0" + mLongitudePoint;
			}
		} else {
			mLongitudeInfo = "0";
			mLongitudePoint = "000000";
		}
	}

	/**
	 * 緯度情報を解析する
	 * @param latitude 緯度情報
	 */
	private void getLatitudePosMark(int latitude) {
		// Same split as getLongitudePosMark, for values within ±90000000.
		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";
		if (latitude >= 0) {
			mLatitudeMark = "+";
		} else {
			latitude *= -1;
			mLatitudeMark = "-";
		}
		if (latitude != 0) {
			int tmpWork = (latitude / 1000000);
			latitude = (latitude % 1000000);
			mLatitudeInfo = String.valueOf(tmpWork);
			mLatitudePoint = String.valueOf(latitude);
			int intLen = 6 - mLatitudePoint.length();
			for (int i = 0; i < intLen; i++) {
				mLatitudePoint = "0" + mLatitudePoint;
			}
		} else {
			mLatitudeInfo = "0";
			mLatitudePoint = "000000";
		}
	}

	/**
	 * 位置情報（フォーマットコード：01）を解析する
	 * @param decData　デコード後の位置情報以外の情報
	 */
	private void decodeFormat01(byte[] decData) {
		// 緯度情報の値を退避する
		int latitudeWk = 0;
		int longitudeWk = 0;
		byte[] latitude = new byte[4];
		// Free-area bytes 0 to 3 are latitude and 4 to 7 longitude, both signed big-endian; byte 8
		// is not read here.
		System.arraycopy(decData, 0, latitude, 0, 4);

		latitudeWk = toIntByteBuf(latitude);

		// 経度情報の値を退避する
		byte[] longitude = new byte[4];
		System.arraycopy(decData, 4, longitude, 0, 4);
		longitudeWk = toIntByteBuf(longitude);

		// 緯度、経度が範囲外の場合は緯度、経度欄、ERRORコードに設定
		// ERRORコードが-1の場合に関しては、緯度、経度はEmptyに設定する
		if ((latitudeWk > 90000000) || (latitudeWk < -90000000) ||
				(longitudeWk > 180000000) || (longitudeWk < -180000000)) {
			mLatitudeInfo = "";
			mLatitudeMark = "";
			mLatitudePoint = "";
			mLongitudeInfo = "";
			mLongitudeMark = "";
			mLongitudePoint = "";
			mErrorStatus = String.valueOf(EINFODATA);
		} else {
			// 緯度情報を解析する
			getLatitudePosMark(latitudeWk);
			// 経度情報を解析する
			getLongitudePosMark(longitudeWk);
		}
	}

	/**
	 * 位置情報以外の情報(フォーマットコード：05)を解析する
	 *
	 * @param decData　デコード後の位置情報以外の情報
	 */
	private void decodeFormat05(byte[] decData) {
		String googleURL12 = "";

		int valid_count = 0;
		// Reads up to nine bytes and stops at the first 0x00. Any byte outside printable ASCII
		// resets the count to 0, so the whole URL becomes empty. Bytes of 0x80 and above are
		// negative in Java and fail the < 0x20 test.
		for ( ; valid_count < 9; valid_count++) {
			if (decData[valid_count] == 0x00) {
				break;
			}
			// 表示できない文字がある場合は空文字とする
			if ((decData[valid_count] < 0x20) || (decData[valid_count] > 0x7e)) {
				valid_count = 0;
				break;
			}
		}
		if (valid_count > 0) {
			byte[] url = new byte[valid_count];
			System.arraycopy(decData, 0, url, 0, valid_count);
			googleURL12 = new String(url);
		}
		mGoogleURLInfo = googleURL12;
	}

	/**
	 * 位置情報以外の情報(フォーマットコード：06)を解析する
	 * @param decData　デコード後の位置情報以外の情報
	 */
	private void decodeFormat06(byte[] decData) {
		StringBuffer freeDataWk = new StringBuffer();
		// Nine bytes become 18 lowercase hex characters.
		for(int i = 0; i < 9; i ++) {
			freeDataWk.append(String.format("%02x", decData[i]));
		}
		mFreeData = freeDataWk.toString();
	}

	/**
	 * デコード処理（FOR250用）
	 *
	 * @param	recData　受信データ
	 * @return				デコード後のデータ
	 */
	private byte[] decodeSecurMsgFor250(byte[] recData) {
		byte formatCode = recData[INFO_MSG_FORMAT_CODE];
		byte patternCode = recData[INFO_MSG_FORMAT_CODE + 1];

		// Mutimedia Keyとマスターkeyを生成する
		byte[] decLnMsgKey = new byte[16];
		// The key is parsed from its hex string on every decode.
		byte[] securKey = toByteInformation(mDecKey);

		// デコード用のmasterkeyを生成する
		System.arraycopy(securKey, 0, decLnMsgKey, 0, 16);

		byte[] decInfoMsg = null;

		byte[] encData = new byte[16];
		// The encrypted block begins right after the format code byte.
		System.arraycopy(recData, INFO_MSG_FORMAT_CODE + 1, encData, 0, 16);
		decInfoMsg = decodeInfo(encData, decLnMsgKey);				// 情報メッセージをデコードする

		// 暗号化されていない分を退避
		// （ID1 , ID2 , Check Sum , Tx Power , Pattern Code , Format Code）
		byte[] cutBefEnc = new byte[INFO_MSG_FORMAT_CODE + 1];
		System.arraycopy(recData, 0, cutBefEnc, 0, INFO_MSG_FORMAT_CODE + 1);

		// デコード後配列を作成
		byte[]decRet = new byte[INFO_MSG_FORMAT_CODE + 1 + 16];

		// 暗号化されていない分をセット
		System.arraycopy(cutBefEnc, 0, decRet, 0, cutBefEnc.length);
		// デコード後のデータをセット
		System.arraycopy(decInfoMsg, 0, decRet, cutBefEnc.length, decInfoMsg.length);
		return decRet;
	}

	/**
	 * デコード処理（FOR300用）
	 *
	 * @param	recData　受信データ
	 * @return				デコード後のデータ
	 */
	private byte[] decodeSecurMsgFor300(byte[] recData) {
		byte formatCode = recData[INFO_MSG_FORMAT_CODE];
		byte patternCode = recData[INFO_MSG_FORMAT_CODE + 1];

		// Mutimedia Keyとマスターkeyを生成する
		byte[] decLnMsgKey = new byte[16];
		byte[] securKey = toByteInformation(mDecKey);

		// デコード用のmasterkeyを生成する
		System.arraycopy(securKey, 0, decLnMsgKey, 0, 16);

		byte[] decInfoMsg = null;

		byte[] encData = new byte[16];
		// The encrypted block starts after the 9 plain bytes, which include the plain terminal ID
		// copy at 6 to 8.
		System.arraycopy(recData, 9, encData, 0, 16);
		decInfoMsg = decodeInfo(encData, decLnMsgKey);				// 情報メッセージをデコードする

		// 暗号化されていない分を退避
		byte[] cutBefEnc = new byte[9];
		System.arraycopy(recData, 0, cutBefEnc, 0, 9);

		// デコード後配列を作成
		byte[]decRet = new byte[9 + 16];

		// 暗号化されていない分をセット
		System.arraycopy(cutBefEnc, 0, decRet, 0, cutBefEnc.length);
		// デコード後のデータをセット
		System.arraycopy(decInfoMsg, 0, decRet, cutBefEnc.length, decInfoMsg.length);
		return decRet;
	}

	private byte[] decodeInfo(byte[] encInfoMsg, byte[] decLnMsgKey) {
	    SecretKeySpec skeySpec = new SecretKeySpec(decLnMsgKey, "AES");
	    byte[]raw;

	    try {
	    	// ECB without padding decrypts exactly one 16-byte block with no IV; each listed
	    	// exception prints a stack trace and returns null.
	    	Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			raw = cipher.doFinal(encInfoMsg);
			return raw;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		}

	}

	/* _byteBufをNumeric型に変換する */
	private int toIntByteBuf(byte[] byteBuf) {
		int intWk = 0;

		for(int i = 0; i < byteBuf.length; i++) {
			// Big-endian: byte i is shifted left by (length-1-i)*8 bits, so {0x01, 0x02, 0x03}
			// gives 0x010203 = 66051. Three bytes never set the sign bit; four bytes can give a
			// negative int.
			intWk |= (byteBuf[i] & 0xff) << (byteBuf.length - 1) * 8 - i * 8;
		}
		return intWk;
	}
	/* 取得したURL情報を文字列に変換する */
	private String toStringURL(byte[] baInfo) {
		String strWork = "";

		int valid_count;
		// Like decodeFormat05 but over five bytes, and a non-printable byte returns "" at once.
		for (valid_count = 0; valid_count < 5; valid_count++){
			if (baInfo[valid_count] == 0x00) {
				break;
			}
			if ((baInfo[valid_count] < 0x20) || (baInfo[valid_count] > 0x7e)) {
				return "";
			}
		}
		if (valid_count > 0) {
			byte[] url = new byte[valid_count];
			System.arraycopy(baInfo,
					0,
					url,
					0,
					valid_count);
			strWork = new String(url);
		}
		return strWork;
	}
	// Key文字列をバイトデータに変換
	private byte[] toByteInformation(String str) {
		// Two characters make one byte, high nibble first, so "3C" gives 0x3C; an odd final
		// character is dropped.
		byte[] ret = new byte[str.length() / 2];
		byte[] tmp = str.getBytes();
		try{
			for(int i = 0; i < str.length() / 2; i ++) {
				ret[i] = (byte) (toByteDecode(tmp[i * 2]) << 4 | toByteDecode(tmp[i * 2 + 1]));
			}
		} catch(Exception e) {
			for(int i = 0; i < str.length() / 2; i ++) {
				ret[i] = 0;
			}
		}
		return ret;
	}

	/*
	 * バイト型をデコードする。
	 * data  デコード引数
	 */
	private byte toByteDecode(byte data) {
		byte ret;
		// Maps ASCII '0'-'9', 'A'-'F' and 'a'-'f' to 0 through 15; any other byte gives 0.
		if (data >= 0x30 && data <= 0x39) {
			ret = (byte) (data - (byte) 0x30);
		} else if (data >= 0x41 && data <= 0x46) {
			ret = (byte) (data - (byte) 0x41 + (byte) 0x0A);
		} else if (data >= 0x61 && data <= 0x66) {
			ret = (byte) (data - (byte) 0x61 + (byte) 0x0A);
		} else {
			ret = (byte) 0x00;
		}
		return ret;
	}

	/**
	 * Called on the scan callback for each accepted advertisement; the array is indexed by the
	 * KEY_FOR_ constants.
	 */
	abstract public void discoveredMsg(String[] deviceList);
}
