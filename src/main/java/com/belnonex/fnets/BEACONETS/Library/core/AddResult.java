package com.belnonex.fnets.BEACONETS.Library.core;

/**
* MessageAssembler.addFrameの結果。
*/
public enum AddResult
{
	/**
	* 受け取らなかった。
	*/
	Ignore,

	/**
	* パートを受け取った。
	*/
	Accept,

	/**
	* 総パート数が変わったので、最初からやり直して受け取った。
	*/
	AcceptButResetHappened,

	/**
	* 全パートがそろい、プロファイルを復元できた。
	*/
	Complete,

	/**
	* 全パートがそろったが、プロファイルを復元できなかった。
	*/
	CompleteButDecryptFailed,
}
