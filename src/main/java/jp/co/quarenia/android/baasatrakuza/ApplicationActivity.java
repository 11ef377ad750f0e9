/*
 * Displays the application settings fetched from the RKZ backend. On creation it makes sure the
 * RKZClient from getInstance() is initialised with the test tenant key. Each press of the show
 * button requests the setting data and writes its name and Android version into two text views.
 * Both the initialisation and the fetch report back through listener callbacks, which show a toast
 * on failure.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetApplicationSettingDataListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;

/**
 * ApplicationConfigオブジェクトを扱うクラス<br>
 * RKZServer設定画面からの設定データを取り扱うAPIを処理する活動体
 * 
 */
public class ApplicationActivity extends Activity {
	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	TextView appName; // アプリケーションの名前表示用の変数
	TextView version; // 設定されているバージョンの表示用変数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);

		final Button button = (Button) findViewById(R.id.show_application);
		appName = (TextView) findViewById(R.id.app_name);
		version = (TextView) findViewById(R.id.version);
		checkInitializeRKZClient();

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getApplicationSettingData();
			}
		});
	}

	/**
	 * RKZClientクラスの初期化チェックと初期化処理<br>
	 * 認証SDKのクライアントの初期化を行います。すでに初期化済みの場合は処理しません。
	 */
	private void checkInitializeRKZClient() {
		if (!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
				@Override
				public void onInitialize(boolean result, RKZResponseStatus rkzResponseStatus) {
					if (result) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 設定したデータオブジェクト読み込み用メソッド
	 */
	private void getApplicationSettingData() {
		RKZ_CLIENT.getApplicationSettingData(new OnGetApplicationSettingDataListener() {
			@Override
			public void onGetApplicationSettingData(ApplicationConfig applicationConfig, RKZResponseStatus rkzResponseStatus) {
				// On success both views are overwritten, so pressing the button again replaces the
				// previous values rather than appending to them.
				if (rkzResponseStatus.isSuccess()) {
					appName.setText("appName:" + applicationConfig.getName());
					version.setText("version:" + applicationConfig.getVersionAndroid());
				} else {
					// Status "9012" is reported as the client not being initialised, for example
					// when the button is pressed before initialisation has succeeded. Failure
					// codes other than those checked in this chain show no message at all.
					if (rkzResponseStatus.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					} else if (rkzResponseStatus.getStatusCode().equals(404)
									|| rkzResponseStatus.getStatusCode().equals("011")) {
						Toast.makeText(getApplicationContext(), "サーバが見つかりません。", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
