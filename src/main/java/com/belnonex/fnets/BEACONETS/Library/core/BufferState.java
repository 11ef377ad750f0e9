package com.belnonex.fnets.BEACONETS.Library.core;

/**
* バッファの状態。
*/
public enum BufferState
{
	/**
	* 受付中。
	*/
	Accepting,

	/**
	* 利用不可。
	*/
	Unavailable,
}
