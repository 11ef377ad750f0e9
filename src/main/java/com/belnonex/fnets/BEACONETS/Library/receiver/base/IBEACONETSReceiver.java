package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * BEACONETS受信のインターフェース<br>
 * BEACONETSReceiver.registerInterfaceで登録する
 */
public interface IBEACONETSReceiver {
    /** ブルートゥースの状態が変わった */
    void onUpdateBluetoothState(BluetoothState state);

    /** ビーコンを受信した */
    void onReceiveBeaconData(BeaconData beaconData);

    /** 受信済みビーコンのRSSIが更新された */
    void onUpdateBeaconRSSI(BeaconData beaconData);
}
