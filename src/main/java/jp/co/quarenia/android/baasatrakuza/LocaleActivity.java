/*
 * Shows the locale list held by the backend. onCreate starts client initialization when the static
 * check asks for it, then wires one button. Each click clears the contents layout and calls
 * getLocaleList. Its listener appends a count line and one TextView per locale name.
 * Initialization and the list request both report back through listeners, and the click handler
 * does not wait for initialization. A request sent too early is caught only by the status code
 * check in the list callback.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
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
import jp.co.quarenia.android.baasatrakuza.listener.OnGetLocaleListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

/**
 * 言語情報を取得する画面クラスです。
 */
public class LocaleActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locale);
		// Result views are appended to this layout. The click handler empties it first, so
		// repeated clicks do not stack old lists.
		contents = (LinearLayout) findViewById(R.id.contents);
		Button button = (Button) findViewById(R.id.show_locale);
		initializeRKZClient();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.removeAllViews();
				getLocaleList(getApplicationContext());
			}
		});
	}

	/**
	 * RKZClientのインスタンスを初期化します。
	 */
	private void initializeRKZClient() {
		// The check is static, so once the client reports itself initialized, this screen skips
		// the call and shows no toast.
		if(!RKZClient.isInitialized()) {
			RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
				@Override
				public void onInitialize(boolean success, RKZResponseStatus responseStatus) {
					if(success) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * テストメソッドです。アカトラクザに登録されている言語情報を取得します。
	 *
	 * @param context　コンテキスト
	 */
	private void getLocaleList(final Context context) {
		List<RKZSortCondition> sortList = new ArrayList<RKZSortCondition>();
		// The locales are requested sorted on the sort_no field, with the other constructor
		// argument passed unchanged.
		sortList.add(new RKZSortCondition("0002", "sort_no"));

		RKZ_CLIENT.getLocaleList(null, sortList, new OnGetLocaleListListener() {
			@Override
			public void onGetLocaleList(List<LocaleData> result, RKZResponseStatus response) {
				if(response.isSuccess()) {
					TextView text = new TextView(context);
					text.setTextColor(Color.BLACK);
					text.setText("言語の数:" + result.size() + "個\n");
					contents.addView(text);
					for(LocaleData l : result) {
						TextView tv = new TextView(context);
						tv.setTextColor(Color.BLACK);
						tv.setText(l.getName());
						contents.addView(tv);
					}
				} else if(response.getStatusCode().equals("9012")) {
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
