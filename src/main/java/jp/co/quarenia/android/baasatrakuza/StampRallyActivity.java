/*
 * Fetches stamp rallies and their spots through RKZClient and lists their names in the contents
 * layout. onCreate initializes the client and wires five buttons. Each click empties the layout
 * and calls one fetch method. Every fetch method sends the same one-entry sort list, and on
 * success its callback appends a count line followed by one black TextView per name. A failed
 * request shows a toast only when its status code is "9012"; any other failure leaves the cleared
 * layout empty.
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

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallyListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetStampRallySpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;

public class StampRallyActivity extends Activity {

	/**
	 * Client instance obtained the same way in the other activities; every request on this screen
	 * goes through it.
	 */
	private final RKZClient RKZ_CLIENT = RKZClient.getInstance();

	/**
	 * Holds the result rows: each click handler clears it and each fetch callback appends to it.
	 */
	private LinearLayout contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stamp_rally);

		// Must come after setContentView, because findViewById searches the inflated layout;
		// before it, contents would be null and every click handler would throw.
		contents = (LinearLayout) findViewById(R.id.contents);

		// Initialization is only started here; the buttons are wired right after without waiting
		// for its listener, so a fetch can be sent before the listener has run.
		initializeRKZClient();

		// スタンプラリー一覧取得（メインのスタンプラリー）
		findViewById(R.id.show_stamp_rally).setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {
                // The layout is cleared when the button is tapped, before the request goes out, so
                // the callback appends to an empty area.
                contents.removeAllViews();
                // The application context is passed on and used to create every result TextView.
                getStampRallyList(getApplicationContext());
            }
        });

		// スタンプラリー一覧取得（すべてのスタンプラリー）
		findViewById(R.id.show_stamp_rally_all).setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {
                contents.removeAllViews();
                getStampRallyAllList(getApplicationContext());
            }
        });

		// スタンプラリーIDによるスポット一覧取得
		findViewById(R.id.show_stamp_rally_spot).setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {
                contents.removeAllViews();
                getStampRallySpotListByStamprRallyId(getApplicationContext());
            }
        });

		// スポットIDによるスポット一覧取得
		findViewById(R.id.show_stamp_rally_spot_byspot).setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {
                contents.removeAllViews();
                getStampRallySpotListBySpot(getApplicationContext());
            }
        });

		// ビーコンIDによるスポット一覧取得
		findViewById(R.id.show_stamp_rally_spot_bybeacon).setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {
                contents.removeAllViews();
                getStampRallySpotListByBeaconId(getApplicationContext());
            }
        });

	}

	/**
	 * RKZClientオブジェクト初期化
	 */
	private void initializeRKZClient() {
		// The outcome is only shown as a toast; nothing stores it, so the fetch methods cannot
		// check it before sending.
		RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {

			@Override
			public void onInitialize(boolean isInitialized, RKZResponseStatus status) {
				if (isInitialized) {
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * スタンプラリー一覧取得(メインのスタンプラリー)
	 */
	private void getStampRallyList(final Context context) {

		// A fresh sort list is built per call with "0002" and "sort_no" passed as they stand; the
		// other four fetch methods build an identical list.
		List<RKZSortCondition> sortConditions = new ArrayList<RKZSortCondition>();
		sortConditions.add(new RKZSortCondition("0002","sort_no"));

		// Main-list request with null as its first argument; the result is handled only in the
		// callback below.
		RKZ_CLIENT.getStampRallyList(null, sortConditions, new OnGetStampRallyListListener() {

			@Override
			public void onGetStampRallyList(List<StampRally> list, RKZResponseStatus status) {

				// On success the count comes first, then the names in list order: three rallies
				// give four views, "スタンプの数3個" plus a line break, then the three names.
				if(status.isSuccess()) {

					// スタンプラリーの数を表示
					TextView size = new TextView(context);
					size.setTextColor(Color.BLACK);
					size.setText("スタンプの数" + list.size() + "個\n");
					contents.addView(size);

					for (StampRally stampRally : list) {
						TextView name = new TextView(context);
						name.setTextColor(Color.BLACK);
						name.setText(stampRally.getName());
						contents.addView(name);
					}

				} else {

					// Only this code produces a toast; for any other failure code nothing is
					// added, so the screen stays blank.
					if (status.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					}

				}

			}
		});
	}

	/**
	 * スタンプラリー一覧取得(すべてのスタンプラリー)
	 */
	private void getStampRallyAllList(final Context context) {

		List<RKZSortCondition> sortConditions = new ArrayList<RKZSortCondition>();
		sortConditions.add(new RKZSortCondition("0002","sort_no"));

		// Same flow as getStampRallyList, but calls getAllStampRallyList; the sort list and the
		// success and failure handling are the same.
		RKZ_CLIENT.getAllStampRallyList(null, sortConditions, new OnGetStampRallyListListener() {

			@Override
			public void onGetStampRallyList(List<StampRally> list, RKZResponseStatus status) {

				if(status.isSuccess()) {

					// スタンプラリーの数を表示
					TextView size = new TextView(context);
					size.setTextColor(Color.BLACK);
					size.setText("スタンプの数" + list.size() + "個\n");
					contents.addView(size);

					for (StampRally stampRally : list) {
						TextView name = new TextView(context);
						name.setTextColor(Color.BLACK);
						name.setText(stampRally.getName());
						contents.addView(name);
					}

				} else {

					if (status.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					}

				}

			}
		});
	}

	/**
	 * スタンプラリースポット一覧取得（スタンプラリーIDによる）
	 */
	private void getStampRallySpotListByStamprRallyId(final Context context) {

		List<RKZSortCondition> sortConditions = new ArrayList<RKZSortCondition>();
		sortConditions.add(new RKZSortCondition("0002","sort_no"));

		// Define.TEST_CODE goes in as the rally ID, with null as the second argument and the
		// shared sort list as the third.
		RKZ_CLIENT.getStampRallySpotListByStampRallyId(Define.TEST_CODE, null, sortConditions, new OnGetStampRallySpotListListener() {

			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> list, RKZResponseStatus status) {

				if(status.isSuccess()) {

					// スポットの数を表示
					TextView size = new TextView(context);
					size.setTextColor(Color.BLACK);
					// Spot lists use "スポットの数" as the label, so five spots show "スポットの数5個".
					size.setText("スポットの数" + list.size() + "個\n");
					contents.addView(size);

					for (StampRallySpot stampRallySpot : list) {
						TextView name = new TextView(context);
						name.setTextColor(Color.BLACK);
						name.setText(stampRallySpot.getName());
						contents.addView(name);
					}

				} else {

					if (status.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					}

				}

			}
		});

	}

	/**
	 * スタンプラリースポット一覧取得（スポットIDによる）
	 */
	private void getStampRallySpotListBySpot(final Context context) {

		List<RKZSortCondition> sortConditions = new ArrayList<RKZSortCondition>();
		sortConditions.add(new RKZSortCondition("0002","sort_no"));

		// The same Define.TEST_CODE is passed here as the spot ID.
		RKZ_CLIENT.getStampRallySpotListBySpotId(Define.TEST_CODE, null, sortConditions, new OnGetStampRallySpotListListener() {

			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> list, RKZResponseStatus status) {

				if(status.isSuccess()) {

					// スポットの数を表示
					TextView size = new TextView(context);
					size.setTextColor(Color.BLACK);
					// Unlike the other two spot lists, this label leaves out "の数": five spots show
					// "スポット5個".
					size.setText("スポット" + list.size() + "個\n");
					contents.addView(size);

					for (StampRallySpot stampRallySpot : list) {
						TextView name = new TextView(context);
						name.setTextColor(Color.BLACK);
						name.setText(stampRallySpot.getName());
						contents.addView(name);
					}

				} else {

					if (status.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					}

				}

			}
		});

	}

	/**
	 * スタンプラリースポット一覧取得（ビーコンIDによる）
	 */
	private void getStampRallySpotListByBeaconId(final Context context) {

		List<RKZSortCondition> sortConditions = new ArrayList<RKZSortCondition>();
		sortConditions.add(new RKZSortCondition("0002","sort_no"));

		// Define.TEST_CODE is passed once more, here as the beacon ID; the callback matches
		// getStampRallySpotListByStamprRallyId.
		RKZ_CLIENT.getStampRallySpotListByBeaconId(Define.TEST_CODE, null, sortConditions, new OnGetStampRallySpotListListener() {

			@Override
			public void onGetStampRallySpotList(List<StampRallySpot> list, RKZResponseStatus status) {

				if(status.isSuccess()) {

					// スポットの数を表示
					TextView size = new TextView(context);
					size.setTextColor(Color.BLACK);
					size.setText("スポットの数" + list.size() + "個\n");
					contents.addView(size);

					for (StampRallySpot stampRallySpot : list) {
						TextView name = new TextView(context);
						name.setTextColor(Color.BLACK);
						name.setText(stampRallySpot.getName());
						contents.addView(name);
					}

				} else {

					if (status.getStatusCode().equals("9012")) {
						Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
					}

				}

			}
		});

	}

}
