package com.belnonex.fnets.BEACONETS.Library.core;

/**
* ReceiverDispatcherからの通知を受けるコールバック。
*/
public interface ReceiverCallback
{
	/**
	* 完成済みのメッセージのフレームを受信した(RSSIの更新)。
	*/
	void onFrame( BeaconFrame frame, ProfileDecoder decoder, int count );

	/**
	* メッセージの全パートがそろい、プロファイルを復元できた。
	*/
	void onComplete( BeaconFrame frame, ProfileDecoder decoder, int count );
}
