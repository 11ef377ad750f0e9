package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * ブルートゥースの状態
 */
public enum BluetoothState {
    /** 不明 */
    Unknown,
    /** OFF */
    Off,
    /** ON処理中 */
    TurningOn,
    /** ON */
    On,
    /** OFF処理中 */
    TurningOff,
    /** 利用不可(アダプタなし) */
    Unavailable,
    /** 初期化誤り(コンテキストなし) */
    WrongInitializing,
    /** システムエラー */
    SystemError,
}
