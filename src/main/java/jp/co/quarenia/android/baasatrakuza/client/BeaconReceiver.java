/*
 * Implements the library's receiver interface by turning each received BeaconData into a
 * BeaconInfo subclass chosen by its profile code. Delivery happens through a Handler post, so the
 * listener is called on the looper thread of the thread that created this receiver. The listener
 * is a static field shared by every instance and set from BeaconReceiverClient through the
 * package-private setter. Bluetooth state changes and RSSI updates are received but ignored.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.os.Handler;

import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileFreeFormat;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileID;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileMessage;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileWLANConnection;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;

import jp.co.quarenia.android.baasatrakuza.listener.OnReceiveBeaconListener;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfo;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoFreeFormat;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoId;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoMessage;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoUnknown;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoUrl;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoWLanConnection;

/**
 * ビーコンデータ受信を行うための、IBEACONETSReceiverの実装クラス.<br>
 */
public class BeaconReceiver implements IBEACONETSReceiver {
    /** ビーコン情報を受信した際のリスナー. */
    private static OnReceiveBeaconListener onReceiveBeaconListener;
    /** ハンドラー. */
    private final Handler HANDLER = new Handler();
    /** ビーコン情報. */
    private BeaconInfo beaconInf;

    /**
     * Empty body; changes in Bluetooth state cause no reaction here.
     */
    @Override
    public void onUpdateBluetoothState(BluetoothState state) {}

    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {
        // With no listener set, the data is dropped before any conversion or posting takes place.
        if (onReceiveBeaconListener == null) { return; }

        // Each case casts getProfile() to the profile class that matches the code. Every result
        // gets the beacon id as a String and the RSSI as its first two values.
        switch (beaconData.getProfileCode()) {
        case URL:
            ProfileURL profileUrl = (ProfileURL) beaconData.getProfile();
            beaconInf = new BeaconInfoUrl(String.valueOf(beaconData.getBeaconID()),
                    beaconData.getRSSI(), profileUrl.getURL());
            break;
        case Message:
            ProfileMessage profileMessage = (ProfileMessage) beaconData.getProfile();
            beaconInf = new BeaconInfoMessage(String.valueOf(beaconData.getBeaconID()),
                    beaconData.getRSSI(), profileMessage.getTitle(), profileMessage.getBody());
            break;
        case FreeFormat:
            ProfileFreeFormat profileFreeFormat = (ProfileFreeFormat) beaconData.getProfile();
            beaconInf = new BeaconInfoFreeFormat(String.valueOf(beaconData.getBeaconID()),
                    beaconData.getRSSI(), profileFreeFormat.getFreeFormat());
            break;
        case ID:
            ProfileID profileID = (ProfileID) beaconData.getProfile();
            // The three identifiers are each turned into a String, whatever their type in
            // ProfileID.
            beaconInf = new BeaconInfoId(String.valueOf(beaconData.getBeaconID()),
                    beaconData.getRSSI(), String.valueOf(profileID.getIdentifier1()),
                    String.valueOf(profileID.getIdentifier2()), String.valueOf(profileID
                            .getIdentifier3()));
            break;
        case WLANConnection:
            ProfileWLANConnection profileWLANConnection = (ProfileWLANConnection) beaconData.getProfile();
            beaconInf = new BeaconInfoWLanConnection(String.valueOf(beaconData.getBeaconID()),
                    beaconData.getRSSI(), profileWLANConnection.getSSID(),
                    profileWLANConnection.getSecurityKey(), profileWLANConnection.getURL());
            break;
        default:
            // Any profile code without its own case yields a BeaconInfoUnknown holding only the id
            // and RSSI.
            beaconInf = new BeaconInfoUnknown(String.valueOf(beaconData.getBeaconID()), beaconData.getRSSI());
            break;
        }
        // The beaconInf field is overwritten by the next beacon, possibly before the posted
        // runnable runs. Copying it into a final local fixes the value that this post delivers.
        final BeaconInfo postedBeaconInf = beaconInf;
        // Posts to the Handler created with this instance, so the callback runs on that Handler's
        // looper thread and not on the thread that called this method.
        HANDLER.post(new Runnable() {

            @Override
            public void run() {
                // Delivers the beacon info captured when this runnable was posted; the listener
                // is read again at the point the runnable runs.
                onReceiveBeaconListener.onReceiveBeacon(postedBeaconInf);
            }
        });
    }

    /**
     * Empty body; RSSI-only updates are not forwarded to the listener.
     */
    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {}

    /**
     * ビーコン情報を受信した際のリスナーを設定する.<br>
     * 
     * @param listener ビーコン情報を受信した際のリスナー.
     */
    static void setOnReceiveBeaconListener(OnReceiveBeaconListener listener) {
        // The field is static, so this one assignment applies to receivers already registered and
        // to any created later.
        onReceiveBeaconListener = listener;
    }
}
