/*
 * Shows, adds to and spends the test user's points through three buttons. Show calls getPoint. Add
 * and use both go through addPoint, with +1 and -1; its shared listener words the message by the
 * sign of the amount and appends the balance returned by the client. Each click clears
 * contentsLayout first. Initialization is started after the buttons are wired, and its outcome is
 * reported only by toast.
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

import java.util.Calendar;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetPointListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.Point;

/**
 * ポイント機能を試すアクティビティクラスです。
 */
public class PointActivity extends Activity {

	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	private LinearLayout contentsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		contentsLayout = (LinearLayout) findViewById(R.id.contents);
		Button showPointButton = (Button) findViewById(R.id.show_point);
		Button addPointButton = (Button) findViewById(R.id.add_point);
		Button usePointButton = (Button) findViewById(R.id.use_point);
		showPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentsLayout.removeAllViews();
				getPoint();
			}
		});
		addPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentsLayout.removeAllViews();
				addPoint(1);
			}
		});
		usePointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentsLayout.removeAllViews();
				addPoint(-1);
			}
		});
		initializeRKZClient();
	}

	/**
	 * RKZClientオブジェクトの初期化を開始します。
	 */
	private void initializeRKZClient() {
		if (!RKZClient.isInitialized()) {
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
	 * 顧客のポイント情報を取得します。
	 */
	private void getPoint() {
		RKZ_CLIENT.getPoint(Define.TEST_USER_ID, new OnGetPointListener() {
			@Override
			public void onGetPoint(Point point, RKZResponseStatus responseStatus) {
				if(responseStatus.isSuccess()) {
					contentsLayout.addView(createTextView("顧客のポイント情報を取得しました。\n" +
							"現在のポイントは" + point.getPoint() + "です。"));
				} else if (responseStatus.getStatusCode().equals("9012")){
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
				} else {
					contentsLayout.addView(createTextView(responseStatus.getMessage()));
				}
			}
		});
	}

	/**
	 * ポイントの操作をします。
	 * pointNum > 0　ポイント加算
	 * pointNum < 0 ポイント使用
	 *
	 * @param pointNum ポイント値
	 */
	private void addPoint(final int pointNum) {
		// The time sent with the change is the device's current time from Calendar.getInstance(),
		// not a server date as NewsActivity uses.
		RKZ_CLIENT.addPoint(Define.TEST_USER_ID, pointNum, Calendar.getInstance(), new OnGetPointListener() {
			@Override
			public void onGetPoint(Point point, RKZResponseStatus responseStatus) {
				if(responseStatus.isSuccess()) {
					// This default remains only when pointNum is 0, which gives a message naming
					// the customer with no amount.
					String message = "顧客";

					if(pointNum > 0) {
						message = "顧客に" + pointNum + "ポイント加算しました。";
					} else if(pointNum < 0) {
						// Math.abs keeps the spent amount positive in the text, so addPoint(-1)
						// reads as 1 point used.
						message = "顧客のポイントを" + Math.abs(pointNum) + "ポイント使用しました。";
					}

					// Both signs end with the balance from the returned Point. For example, a
					// balance of 10 after adding 1 appends 現在のポイントは10です。 on the second line.
					contentsLayout.addView(createTextView(message +  "\n" +
							"現在のポイントは" + point.getPoint() + "です。"));
				} else {
					contentsLayout.addView(createTextView(responseStatus.getMessage()));
				}

			}
		});
	}

	/**
	 * Every view this screen adds is built here, as black text on the application context.
	 */
	private TextView createTextView(final String text) {
		TextView tv = new TextView(getApplicationContext());
		tv.setTextColor(Color.BLACK);
		tv.setText(text);
		return tv;
	}
}
