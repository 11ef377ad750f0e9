/*
 * Scans for nearby beacons through the BeaconReceiverClient obtained from RKZClient and shows each
 * received beacon on screen. onCreate wires a search button and a stop button, then calls init.
 * init prepares the receiver with two Bluetooth-related callbacks and registers the listener that
 * handles every received beacon. That listener logs the fields specific to the beacon's type, then
 * appends the fields common to all types to the contents layout. The stop button and onPause both
 * end the scan.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.BeaconReceiverClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.listener.OnReceiveBeaconListener;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfo;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoFreeFormat;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoId;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoMessage;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoUnknown;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoUrl;
import jp.co.quarenia.android.baasatrakuza.model.BeaconInfoWLanConnection;

public class BeaconFnetsActivity extends Activity {
	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	/**
	 * Assigned in init. The button handlers and onPause all use it, so init must have run first;
	 * it runs at the end of onCreate, before any click or pause can arrive.
	 */
	private BeaconReceiverClient beaconReceiverClient;
	private Button searchButton;
	private Button stopButton;
	private LinearLayout contentsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beacon_fnets);
		searchButton = (Button) findViewById(R.id.button);
		stopButton = (Button) findViewById(R.id.button1);
		contentsLayout = (LinearLayout) findViewById(R.id.contents2);

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startSearch();
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopSearch();
			}
		});

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the scan whenever the activity pauses. Nothing restarts it on resume, so the user
		// must press search again.
		stopSearch();
	}

	private void init() {
		beaconReceiverClient = RKZ_CLIENT.getBeaconReceiverClient();

		// The first Runnable opens the system request to turn Bluetooth on, and the second tells
		// the user the device has no Bluetooth. When either is run is decided by the receiver
		// client.
		beaconReceiverClient.init(getApplicationContext(), new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(intent);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "この端末は、Bluetoothに対応していないため\nBLUETUSのデータ受信ができません", Toast.LENGTH_LONG).show();
			}
		});

		beaconReceiverClient.setOnReceiveBeaconListener(new OnReceiveBeaconListener() {
			@Override
			public void onReceiveBeacon(BeaconInfo beaconInfo) {
				// Each case casts the object to the subclass that matches its type, and a mismatch
				// throws ClassCastException. The default case assumes that every other type is a
				// BeaconInfoUnknown.
				switch (beaconInfo.getType()) {
				case ID:
					BeaconInfoId beaconInfoId = (BeaconInfoId) beaconInfo;
					// ordinal() is the enum constant's position, so the logged type number changes
					// if the enum constants are reordered.
					Log.d("TEST", "受信BEACON ID:"+beaconInfoId.getBeaconId()+", 電波強度:"+beaconInfoId.getRssi()
									+",ビーコンタイプ名:"+beaconInfoId.getType().name()+",ビーコンタイプ番号:"+beaconInfoId.getType().ordinal()
									+",第1階層ID:"+beaconInfoId.getIdentifier1()+",第2階層ID："+beaconInfoId.getIdentifier2()
									+",第3階層ID："+beaconInfoId.getIdentifier3());
					break;
				case URL:
					BeaconInfoUrl beaconInfoUrl = (BeaconInfoUrl) beaconInfo;
					Log.d("TEST", "受信BEACON ID:"+beaconInfoUrl.getBeaconId()+", 電波強度:"+beaconInfoUrl.getRssi()
							+",ビーコンタイプ名:"+beaconInfoUrl.getType().name()
							+",ビーコンタイプ番号:"+beaconInfoUrl.getType().ordinal()
							+",URL:"+beaconInfoUrl.getUrl());
					break;
				case Message:
					BeaconInfoMessage beaconInfoMessage = (BeaconInfoMessage) beaconInfo;
					Log.d("TEST", "受信BEACON ID:"+beaconInfoMessage.getBeaconId()+", 電波強度:"+beaconInfoMessage.getRssi()
									+",ビーコンタイプ名:"+beaconInfoMessage.getType().name()
									+",ビーコンタイプ番号:"+beaconInfoMessage.getType().ordinal()
									+",タイトル:"+beaconInfoMessage.getTitle()
									+",本文："+beaconInfoMessage.getBody());
					break;


				case WLANConnection:
					BeaconInfoWLanConnection beaconInfoWLanConnection = (BeaconInfoWLanConnection) beaconInfo;
					// セキュリティキーはログに出力しない
					Log.d("TEST", "受信BEACON ID:"+beaconInfoWLanConnection.getBeaconId()
							+", 電波強度:"+beaconInfoWLanConnection.getRssi()
							+",ビーコンタイプ名:"+beaconInfoWLanConnection.getType().name()
							+",ビーコンタイプ番号:"+beaconInfoWLanConnection.getType().ordinal()
							+",SSID:"+beaconInfoWLanConnection.getSsid()
							+",セキュリティキー:****"
							+",URL:"+beaconInfoWLanConnection.getUrl());
					break;
				case FreeFormat:
					BeaconInfoFreeFormat beaconInfoFreeFormat = (BeaconInfoFreeFormat) beaconInfo;
					Log.d("TEST", "受信BEACON ID:"+beaconInfoFreeFormat.getBeaconId()
									+", 電波強度:"+beaconInfoFreeFormat.getRssi()
									+",ビーコンタイプ名:"+beaconInfoFreeFormat.getType().name()
									+",ビーコンタイプ番号:"+beaconInfoFreeFormat.getType().ordinal()
									+",フリーフォーマット情報:"+beaconInfoFreeFormat.getFreeFormat());
					break;
				default:
					BeaconInfoUnknown beaconInfoUnknown = (BeaconInfoUnknown) beaconInfo;
					Log.d("TEST", "受信BEACON ID:"+beaconInfoUnknown.getBeaconId()
							+", 電波強度:"+beaconInfoUnknown.getRssi()
							+",ビーコンタイプ名:"+beaconInfoUnknown.getType().name()
							+",ビーコンタイプ番号:"+beaconInfoUnknown.getType().ordinal());
					break;
				}

				// The on-screen line holds only the fields that every BeaconInfo has, whatever its
				// type. Lines accumulate, because this layout is never cleared.
				addTextViewToContentsLayout("受信BEACON ID:"+beaconInfo.getBeaconId()
							+", 電波強度:"+beaconInfo.getRssi()
							+",ビーコンタイプ名:"+beaconInfo.getType().name()
							+",ビーコンタイプ番号:"+beaconInfo.getType().ordinal());

			}
		});
	}

	private void startSearch() {
		beaconReceiverClient.startSearchBeacon();
	}

	private void stopSearch() {
		beaconReceiverClient.stopSearchBeacon();
	}

	private void addTextViewToContentsLayout(String text) {
		TextView textView = new TextView(getApplicationContext());
		textView.setTextColor(Color.BLACK);
		textView.setText(text);
		contentsLayout.addView(textView);
	}
}
