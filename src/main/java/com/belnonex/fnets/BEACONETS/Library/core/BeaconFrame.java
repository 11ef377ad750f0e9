/*
 * Builds a frame holding a serial number, a part position within a multi-part message and a
 * payload from one beacon advertisement, given either as an "FNB"-prefixed hex string or as a
 * 20-byte packet. Both factories check length, then header or checksum, then serial and part
 * fields, and return null on any failure instead of throwing. Neither factory sets rssi or device,
 * so they stay 0 and null until a caller assigns them.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

import com.belnonex.fnets.BEACONETS.Library.HexUtil2.StringFormat;

/**
* デバイスが広告しているビーコンパケットを、構造化して保持するクラス。
*/
public final class BeaconFrame
{
private static final String headerPrefix =
	new String(new byte[] { 'F', 'N', 'B' });

/**
* シリアル番号。
*/
public int serialNumber;

/**
* 受信時のRSSI。
*/

public int rssi;

/**
* 総パート数。
*/
public int totalParts;

/**
* この分割のパート番号。
* インデックスではないので、1から始まります。
*/
public int partIndex;

/**
* ペイロード。
*/
public byte[] payload;

/**
* プロテクトモードの有効無効。 
*/
public boolean protectMode;
public BluetoothDevice device;

/**
* 16進文字列フォーマットからインスタンスを作ります。
* @param hex 最初の3文字は"FNB"のアプリ識別子。 次の5文字は10進のシリアル番号、続く1文字ずつが16進の総パート数とパート番号、残りがペイロードの16進文字列。
*/
public static BeaconFrame parseHexString( String hex )
{
	// Stays null on every rejection path and on any exception, so callers must null-check the
	// result.
	BeaconFrame ret = null;

	try
	{
		if( hex == null )
		{
			return ret;
		}

		// Ten header characters plus at least one payload byte; "FNB00001" + "21" + "AB" is the
		// shortest accepted input.
		if( hex.length() < 12 )
		{
			return ret;
		}

		String firstThreeChars = hex.substring(0, 3);

		if( firstThreeChars.equals(headerPrefix) == false )
		{
			return ret;
		}


		// Five decimal digits allow up to 99999, so the range check below rejects values that do
		// not fit in 16 bits.
		int serialNumber =
			Integer.parseInt(hex.substring(3, 8));

		// シリアル番号0と範囲外は無効。
		if( serialNumber == 0 || serialNumber > 0xFFFF )
		{
			return ret;
		}

		// One hex digit each, so both fall in 1 to 15; "21" gives 2 parts, this being part 1.
		int totalParts =
			Integer.parseInt(hex.substring(8, 9), 0x10);
		int partIndex = Integer.parseInt(hex.substring(9, 10), 0x10);

		if( totalParts <= 0 || partIndex <= 0 || totalParts < partIndex )
		{
			return ret;
		}

		// ヘッダ以降を取り出す。
		hex = hex.substring(10, hex.length());

		if( hex.length() % 2 != 0 )
		{
			// 2文字で1バイトなので、偶数長でなければ不正。

			return ret;
		}

		byte[] decoded = new byte[hex.length() / 2];
		char[] cs = new char[2];

		// 上の判定で、文字が偶数倍の長さであることが保証されている。
		for( int ii = 0; ii < hex.length() / 2; ++ii )
		{
			// The characters at 2*ii and 2*ii+1 form one byte; "ABCD" yields 0xAB then 0xCD, cast
			// to signed bytes.
			cs[0] = hex.charAt(ii << 1);
			cs[1] = hex.charAt((ii << 1) + 1);

			decoded[ii] = (byte)Integer.parseInt(String.valueOf(cs), 0x10);
		}

		ret = new BeaconFrame(
			serialNumber,
			totalParts,
			partIndex,
			decoded,
			false);
	}
	catch( NumberFormatException ex )
	{
		// 数値として解釈できない場合は無効。
	}
	catch( Exception ex )
	{
		ex.printStackTrace();
	}

	return ret;
}

/**
* バイナリからインスタンスを作ります。
*
* @param bytes 20バイトのパケット。 先頭1バイトはチェックサムとプロテクトモードのフラグ、次の2バイトがシリアル番号、次の1バイトが総パート数とパート番号、残り16バイトがペイロード。
*/
public static BeaconFrame parseBytes( byte[] bytes )
{
	BeaconFrame ret = null;

	try
	{
		if( bytes == null )
		{
			return ret;
		}

		if( bytes.length != 20)
		{
			return ret;
		}

		// チェックサムの余りから、プロテクトモードを判定する。
		long receivedValue = (bytes[0] & 0xFF);
		// The sum starts at 0x0c and adds bytes 1 to 19 as signed values; only the low 8 bits are
		// kept, so the sign does not change the result.
		long calculated = 0x0c;

		for( int ii = 0; ii < bytes.length; ++ii )
		{
			if( ii != 0 )
			{
				calculated += bytes[ii];
			}
		}
		long calcChecksum = calculated & 0xFF;
		// The received first byte minus the computed sum, modulo 256, selects the mode: 0x47 means
		// protect mode, 0x46 means normal, and any other value rejects the packet.
		long checksumRemain = (receivedValue - calcChecksum) & 0xFF;
		boolean protectMode;

		if( checksumRemain == 0x47 )
		{
			protectMode = true;
		}
		else
		if( checksumRemain != 0x46 )
		{
			String.format("[TESTLOG][fail] sendChecksumAndProtectModeFlag=0x%2X ---> checksumRemain=0x%X : calcChecksum=0x%X (%s))",
				receivedValue,
				checksumRemain,
				calcChecksum,
				StringFormat.toHex(bytes) );

			return ret;
		}
		else
		{
			protectMode = false;
		}

		// byteがマイナス値になりうるから、intで受けて 0xff でマスクする。
		int serialNumber = (((int)bytes[1] << 8) & 0xFF00)
			+ ((int)bytes[2] & 0xFF);

		// シリアル番号0は無効。
		if( serialNumber < 0x1 || serialNumber > 0xFFFF )
		{
			return ret;
		}

		// 上位4ビットが総パート数、下位4ビットがパート番号。
		int totalParts = (bytes[3] >> 4) & 0xF;
		int partIndex = bytes[3] & 0xF;

		if( totalParts <= 0 || partIndex <= 0 || totalParts < partIndex )
		{
			return ret;
		}

		byte[] decoded = new byte[16];

		System.arraycopy(bytes, 4, decoded, 0, decoded.length);

		ret = new BeaconFrame(
			serialNumber,
			totalParts,
			partIndex,
			decoded,
			protectMode);
	}
	catch( Exception ex )
	{
		ex.printStackTrace();
	}

	return ret;
}

private BeaconFrame(
	int serialNumber,
	int totalParts,
	int partIndex,
	byte[] payload,
	boolean protectMode)
{
	this.serialNumber = serialNumber;
	this.totalParts = totalParts;
	this.partIndex = partIndex;
	this.payload = payload;
	this.protectMode = protectMode;
}

@Override
public final String toString()
{
	String protect = (this.protectMode) ? "YES" : "NO";

	return String.format(
		"<%s:S/N=%05d RSSI:%d %d/%d protect=%s>",
		this.getClass().getSimpleName(),
		serialNumber,
		rssi,
		partIndex,
		totalParts,
		protect);
}
}
