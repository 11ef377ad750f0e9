/*
 * Collects the parts of one serial number's message in slots indexed by part number and counts how
 * many have arrived. Once every slot is filled, it joins them in part order and hands the
 * assembler to a ProfileDecoder. A change in the total part count discards earlier parts and
 * restarts collection. After completion, isResendDue paces repeats by elapsed time, and reset
 * makes the assembler ignore all later frames.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Date;

/**
* 分割されたビーコンフレームを、シリアル番号ごとに組み立てるクラス。
* 全パートがそろうとデータを結合し、プロファイルのデコーダを生成します。
*/

public final class MessageAssembler
{
	/**
	 * The first frame only sizes the slots; callers must still pass it to addFrame to store its
	 * payload.
	 */
	public MessageAssembler( BeaconFrame beacon )
	{
		serialNumber = beacon.serialNumber;
		protectMode = false;
		protectMode = beacon.protectMode;
		this.resetParts( beacon.totalParts );
	}

	private void resetParts( int totalParts )
	{
		if( parts == null || parts.size() != totalParts )
		{
			parts = new ArrayList<byte[]>(totalParts);
		}
		else
		{
			parts.clear();
		}
		receivedCount = 0;

		// Each slot starts null, meaning not yet received; addFrame tests for null to detect
		// duplicates.
		for( int ii = 0; ii < totalParts; ++ii )
		{
			parts.add(null);
		}
	}

	private static long resendInterval = 10 ;	// ミリ秒

	public static void setResendInterval( long interval )
	{
		resendInterval = interval;
	}


	private Date lastReceived;

	public final boolean isProtectMode()
	{
		return protectMode;
	}

	public final boolean isResendDue()
	{
		boolean ret = false;

		if( decoder != null && lastReceived != null
			 && state == BufferState.Accepting )
		{
			// Elapsed time is measured in milliseconds, matching resendInterval; with the default
			// of 10, a call made 10 ms or more after the last mark returns true and moves the mark
			// to now.
			long seconds = (new Date().getTime() - lastReceived.getTime());

			if( seconds >= resendInterval )
			{
				lastReceived = new Date();	// 次の再送判定まで間隔を空ける。
				ret = true;
			}
		}

		return ret;
	}

	private BluetoothDevice device;
	public final BluetoothDevice getDevice()
	{
		return device;
	}

	private int rssi;
	public final int getRssi()
	{
		return rssi;
	}

	public final void reset()
	{
		// Unavailable makes addFrame return Ignore at once, and no method here sets the state back
		// to Accepting.
		state = BufferState.Unavailable;
		rssi = 0;
		parts = null;
		protectMode = false;
		assembledData = null;
		decoder = null;
		lastReceived = null;
	}


	private long serialNumber;

	private ArrayList<byte[]> parts;

	private int receivedCount;

	private boolean protectMode;

	private BufferState state = BufferState.Accepting;

	private byte[] assembledData = null;

	/**
	* プロファイルのデコーダ。
	* Completeになった時点で設定され、それまではnullを保持します。
	*/
	private ProfileDecoder decoder = null;

	public final ProfileDecoder getDecoder()
	{
		return decoder;
	}

	/**
	* デコーダがある場合、受信フレームのRSSI、デバイス、プロテクトモードで更新します。
	*/
	public final void updateFromFrame( BeaconFrame beacon )
	{
		if( this.decoder != null )
		{
			this.decoder.setRssi( beacon.rssi );
			device = beacon.device;
			protectMode = beacon.protectMode;
		}
	}

	public final byte[] getAssembledData()
	{
		return assembledData;
	}

	public final long getSerialNumber()
	{
		return serialNumber;
	}

	/**
	* 全パートがそろい、プロファイルのデコーダが生成済みであればtrue。
	*/
	public final boolean isComplete()
	{
		return decoder != null;
	}

	/**
	* 受信済みのパート数。
	*/
	public final int getCount()
	{
		return receivedCount;
	}

	public final AddResult addFrame( BeaconFrame beacon )
	{
		AddResult ret = AddResult.Ignore;

		if( state == BufferState.Unavailable )
		{
			return ret;
		}

		protectMode = beacon.protectMode;
		rssi = beacon.rssi;

		try
		{
			// A frame with the same part count fills its slot only if that slot is empty, so a
			// duplicate part returns Ignore; a different count resets every slot first.
			if( parts.size() == beacon.totalParts )
			{	// 総パート数が同じ場合
				// partIndexは1から始まるので、1を引く。
				if( parts.get( beacon.partIndex - 1 ) == null )
				{
					// 未受信のパートなら受け取る
					parts.set(beacon.partIndex - 1, beacon.payload);
					++receivedCount;
					ret = AddResult.Accept;
				}
			}
			else
			{
				// 総パート数が変わったので、最初からやり直す。
				this.resetParts(beacon.totalParts);

				parts.set(beacon.partIndex - 1, beacon.payload);
				++receivedCount;
				ret = AddResult.AcceptButResetHappened;
			}
		}
		catch( IndexOutOfBoundsException ex )
		{
			ret = AddResult.Ignore;
		}

		switch( ret )
		{
		case Accept:
		case AcceptButResetHappened:
			int totalLength = 0;
			boolean allParts = true;
			for( byte[] ii : parts )
			{
				if( ii == null )
				{
					allParts = false;
					break;
				}

				totalLength += ii.length;
			}

			if( allParts )
			{
				// 全パートがそろったので結合する。
				byte[] joinedData = new byte[totalLength];
				int pos = 0;

				for( byte[] part : parts )
				{
					System.arraycopy(part, 0, joinedData, pos, part.length);
					pos += part.length;
				}

				assembledData = joinedData;

				// The decoder is kept only when it yields a profile; otherwise the result is
				// CompleteButDecryptFailed and any earlier decoder is left in place.
				ProfileDecoder d = new ProfileDecoder(this);
				if( d.getProfile() != null )
				{
					decoder = d;
					ret = AddResult.Complete;
				}
				else
				{
					// プロファイルを復元できなかった。
					ret = AddResult.CompleteButDecryptFailed;
				}

				if( lastReceived == null )
				{
					lastReceived = new Date();
				}

				device = beacon.device;

				// Emptying the list makes the next frame's part count mismatch, so that frame
				// restarts collection through resetParts and returns AcceptButResetHappened, or
				// Complete if it is a one-part message.
				parts.clear();
			}

			break;
		}

		return ret;
	}
}
