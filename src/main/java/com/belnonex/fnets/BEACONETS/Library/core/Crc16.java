/*
 * Computes a 16-bit CRC with a 256-entry lookup table built once from the reflected polynomial
 * 0x8408; crc16 starts the register at 0xFFFF, folds in one byte per table lookup and returns the
 * inverted low 16 bits.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * 16ビットCRC（Cyclic Redundancy Check）の計算を行うユーティリティクラス。
 */
public final class Crc16
{
	/**
	 * 256個のエントリを持つ CRCテーブル。
	 */
	private static final int[] crcTable;

	/**
	 * CRCテーブルの初期化のみを行う。
	 */
	static
	{
		int[] tempCrcTable = new int[256];

		for( int dataLength = 0; dataLength < 256; ++dataLength )
		{
			int crc = dataLength;
			for( int bit = 0; bit < 8; ++bit )
			{
				// LSBが0なら、右シフトのみし、次のループへ。
				if( (crc & 1) == 0 )
				{
					crc = crc >> 1;
				}
				else
				{	// LSBが1の場合は、右シフトし更に0x8408と排他的論理和かける。
					crc = (crc >> 1) ^ 0x8408;
				}
			}

			tempCrcTable[dataLength] = crc;
		}

		crcTable = tempCrcTable;
	}

	public static int crc16( byte[] data, int dataLength )
	{
		// CRCのレジスタ値を全て1に。
		int crc = 0xFFFF;

		// With dataLength 0 the loop is skipped and the result is 0.
		for( int ii = 0; ii < dataLength; ++ii )
		{
			int tableIndex = (crc ^ (data[ii] & 0xFF)) & 0xFF;
			int crcSeed = crc >> 8 & 0xFFFF;

			crc = crcTable[tableIndex] ^ crcSeed;
		}

		return ~crc & 0xFFFF;
	}
}
