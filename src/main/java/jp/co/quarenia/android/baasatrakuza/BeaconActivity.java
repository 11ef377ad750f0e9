/*
 * Lists beacons and beacon spots configured on the RKZ backend. Creation initialises the RKZClient
 * if it is not yet initialised, and each of the two buttons clears the contents layout and starts
 * one query. The beacon query filters on two fixed codes and sorts by name, while the spot query
 * passes no conditions. Each result callback appends a count line and then text views per item to
 * the same layout, or a single status line on failure.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetBeaconSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 *
 * Beaconオブジェクトを扱うクラス<br>
 * RKZServer設定画面からの設定したBeaconを取り扱うAPIを処理する活動体
 * 
 */
public class BeaconActivity extends Activity {
	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();
	/**
	 * Shared output area for both queries. It is emptied before each query, so the results of the
	 * two buttons never mix.
	 */
	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beacon);

		contents = (LinearLayout) findViewById(R.id.contents);
		final Button button = (Button) findViewById(R.id.show_beacon);
		final Button button2 = (Button) findViewById(R.id.show_beacon_spot);
		initializeRKZClient();

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cleared on click, before the request is made, so the earlier list disappears
				// even when the new request fails.
				contents.removeAllViews();
				getBeaconList();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contents.removeAllViews();
				getBeaconSpotList();
			}
		});
	}

	/**
	 * 認証SDKを利用するために必要な処理初期化処理。
	 * 
	 * 引数：アプリケーションコンテキスト
	 * テナント識別子
	 * 処理結果をコールバックとして受け取るためのオブジェクトを指定。
	 */
	private void initializeRKZClient() {
		if (!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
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
	private void getBeaconList() {
		// The two codes DB000001 and DB000003 are passed together as one value list to a
		// "between_include" condition on the code field.
		List<RKZSearchCondition> searchConditionList = new ArrayList<RKZSearchCondition>();
		List<RKZSortCondition> sortConditionList = new ArrayList<RKZSortCondition>();

		List<String> beaconCodes = new ArrayList<String>();
		beaconCodes.add("DB000001");
		beaconCodes.add("DB000003");

		searchConditionList.add(new RKZSearchCondition(
				"between_include", "code",
				beaconCodes));

		// Results are sorted on the name field with the sort type "0002", as given.
		sortConditionList.add(new RKZSortCondition(
				"0002", "name"));

		RKZ_CLIENT.getBeaconList(searchConditionList, sortConditionList, new OnGetBeaconListListener() {
			public void onGetBeaconList(List<Beacon> beaconList, RKZResponseStatus rkzResponseStatus) {
				if (rkzResponseStatus.isSuccess()) {
					TextView text = new TextView(getApplicationContext());
					text.setTextColor(Color.BLACK);
					// For example, two beacons give "ビーコンの数:2個" followed by an empty line from the
					// trailing newline.
					String countText = "ビーコンの数:" + beaconList.size() + "個\n";
					text.setText(countText); // 表示する文字列を設定
					contents.addView(text); // フォームに文字列を反映

					for (Beacon item : beaconList) {
						TextView text1 = new TextView(getApplicationContext());
						TextView text2 = new TextView(getApplicationContext());
						text1.setTextColor(Color.BLACK);
						text2.setTextColor(Color.BLACK);

						// The value shown under the "beaconId" label is the beacon's name, not its
						// code.
						String beaconIdValueOutput1 = "beaconId:"
								+ item.getName(); // ビーコンID値
						String beaconTypeValueOutput2 = "beaconType:"
								+ item.getBeaconTypeCd() + "\n";// ビーコンタイプ値

						text1.setText(beaconIdValueOutput1); // 表示する文字列を設定
						text2.setText(beaconTypeValueOutput2); // 表示する文字列を設定

						contents.addView(text1); // フォームに文字列を反映
						contents.addView(text2); // フォームに文字列を反映
					}

				} else {
					// On failure no count or items are shown, only one text view built from the
					// response status.
					TextView text = new TextView(getApplicationContext());
					text.setTextColor(Color.BLACK);
					String errorCode = "エラーコード:"+rkzResponseStatus.getStatusCode();
					text.setText(errorCode); // 表示する文字列を設定
					String errorMessage = "メッセージ　:"+rkzResponseStatus.getMessage();
					text.setText(errorMessage); // 表示する文字列を設定
					contents.addView(text); // フォームに文字列を反映
				}
			}
		});
	}

	/**
	 * 設定したデータオブジェクト読み込み用メソッド
	 */
	private void getBeaconSpotList() {
		// Both condition lists are null, so no filter or sort is supplied from this side.
		RKZ_CLIENT.getBeaconSpotList(null, null, new OnGetBeaconSpotListListener() {
			public void onGetBeaconSpotList(List<BeaconSpot> beaconSpotList, RKZResponseStatus rkzResponseStatus) {
				if (rkzResponseStatus.isSuccess()) {
					TextView text = new TextView(getApplicationContext());
					text.setTextColor(Color.BLACK);
					String countText = "ビーコンスポットの数:" + beaconSpotList.size()
							+ "個\n";
					text.setText(countText); // 表示する文字列を設定
					contents.addView(text); // フォームに文字列を反映

					for (BeaconSpot item : beaconSpotList) {
						TextView text1 = new TextView(getApplicationContext());
						TextView text2 = new TextView(getApplicationContext());
						text1.setTextColor(Color.BLACK);
						text2.setTextColor(Color.BLACK);

						String beaconIdValueOutput1 = "";
						// All beacon codes of a spot are joined with no separator. For example,
						// the codes DB000001 and DB000003 give "beaconId:DB000001DB000003".
						for (String itemCode : item.getBeaconCode()) {
							beaconIdValueOutput1 += itemCode; // ビーコンID値
						}

						beaconIdValueOutput1 = "beaconId:"+beaconIdValueOutput1;

						text1.setText(beaconIdValueOutput1); // 表示する文字列を設定

						contents.addView(text1); // フォームに文字列を反映
						// text2 is never given any text, so each spot adds one filled text view
						// and one empty one.
						contents.addView(text2); // フォームに文字列を反映
					}

				} else {
					TextView text = new TextView(getApplicationContext());
					text.setTextColor(Color.BLACK);
					String errorCode = "エラーコード:"+rkzResponseStatus.getStatusCode();
					text.setText(errorCode); // 表示する文字列を設定
					String errorMessage = "メッセージ　:"+rkzResponseStatus.getMessage();
					text.setText(errorMessage); // 表示する文字列を設定
					contents.addView(text); // フォームに文字列を反映
				}
			}
		});
	}
}
