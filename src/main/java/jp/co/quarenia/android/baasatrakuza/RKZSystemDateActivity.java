/*
 * Fetches the backend's system time when a button is pressed. It shows the time formatted by
 * CalendarUtil.getSecondText, or the status message on failure. Initialization is started in
 * onCreate when the static check asks for it, and its result is shown by toast.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

/**
 * システム時刻を取得する画面クラスです。
 */
public class RKZSystemDateActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_date);
		contents = (LinearLayout) findViewById(R.id.contents);
		initializeRKZClient();
		findViewById(R.id.get_system_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other screens, the click does not clear the layout. Clearing happens
				// when the response arrives, so the previous time stays visible until then.
				getSystemDate(getApplicationContext());
			}
		});
	}

	/**
	 * RKZClientのインスタンスを初期化します。
	 */
	private void initializeRKZClient() {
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
	 * アカトラのシステム時刻を取得するテストです。
	 *
	 * @param context　コンテキスト
	 */
	private void getSystemDate(Context context) {
		RKZ_CLIENT.getSystemDate(new OnGetSystemDateListener() {
			@Override
			public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus responseStatus) {
				// Because clearing happens here, a failed response also replaces the previous
				// time, leaving exactly one line.
				clear();
				if(responseStatus.isSuccess()) {
					addTextView(CalendarUtil.getSecondText(calendar));
				} else {
					addTextView(responseStatus.getMessage());
				}
			}
		});
	}

	private void clear() {
		contents.removeAllViews();
	}

	/**
	 * Appends one black TextView built on the application context. It is used for both the
	 * formatted time and the failure message.
	 */
	private void addTextView(String text) {
		TextView tv = new TextView(getApplicationContext());
		tv.setTextColor(Color.BLACK);
		tv.setText(text);
		contents.addView(tv);
	}
}
