/*
 * Provides a screen that runs three beacon-related requests through the RKZClient instance and
 * prints the results into the contents layout. The requests list spots, fetch detected-beacon
 * contacts for the test user, and register one contact. onCreate binds the layout, starts client
 * initialization when RKZClient.isInitialized() reports false, and wires each button. Each click
 * handler empties contents before sending its request, so the callbacks only append. They build
 * their TextViews inline, with black text.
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
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetDetectBeaconContactListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSpotListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnInitializeListener;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.Spot;

/**
 * スポット関連の情報をサンプルするActivityです。
 */
public class SpotActivity extends Activity {

    /**
     * Client obtained from RKZClient.getInstance() for this activity. initializeRKZClient only
     * initializes it when the static isInitialized check says that has not happened yet.
     */
    private final RKZClient RKZ_CLIENT = RKZClient.getInstance();
    private LinearLayout contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot);

        contents = (LinearLayout) findViewById(R.id.contents);
        Button showSpot = (Button) findViewById(R.id.show_spot);

        initializeRKZClient();

        showSpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing here, before the request, leaves the area blank while the response is
                // pending. The callback then only appends views.
                contents.removeAllViews();
                getBeaconSpotList(getApplicationContext());
            }
        });

        findViewById(R.id.get_detect_beacon_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contents.removeAllViews();
                getDetectBeaconContactList(getApplicationContext());
            }
        });

        findViewById(R.id.add_detect_beacon_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contents.removeAllViews();
                addDetectBeaconContact(getApplicationContext());
            }
        });
    }

    /**
     * RKZClientの初期化を行います。
     * 初期化済みの場合はなにもしません。
     */
    private void initializeRKZClient() {
        // When the client is already initialized this is skipped, and no toast appears.
        if (!RKZClient.isInitialized()) {
            RKZ_CLIENT.initialize(getApplicationContext(), Define.TEST_TENANT_KEY, new OnInitializeListener() {
                @Override
                public void onInitialize(boolean isSuccess, RKZResponseStatus status) {
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "RKZClientオブジェクトの初期化に失敗", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * スポット一覧を取得します。
     *
     * @param context コンテキスト
     */
    private void getBeaconSpotList(final Context context) {

        List<RKZSortCondition> conditions = new ArrayList<>();
        // One sort condition naming the sort_no field. Both constructor arguments are passed
        // exactly as written.
        conditions.add(new RKZSortCondition("0002", "sort_no"));

        // The first argument is null, so only the sort list shapes this request.
        RKZ_CLIENT.getSpotList(null, conditions, new OnGetSpotListListener() {
            @Override
            public void onGetSpotList(List<Spot> spots, RKZResponseStatus status) {

                if (status.isSuccess()) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.BLACK);
                    // A header with the spot count comes first. For example, three spots give
                    // スポットの数:3個 followed by a blank line from the trailing newline.
                    textView.setText("スポットの数:" + spots.size() + "個\n");
                    contents.addView(textView);
                    for (Spot spot : spots) {
                        TextView textView1 = new TextView(context);
                        TextView textView2 = new TextView(context);
                        TextView textView3 = new TextView(context);
                        TextView textView4 = new TextView(context);

                        textView1.setTextColor(Color.BLACK);
                        textView2.setTextColor(Color.BLACK);
                        textView3.setTextColor(Color.BLACK);
                        textView4.setTextColor(Color.BLACK);
                        StringBuffer stringBuffer = new StringBuffer();
                        // Joins the beacon IDs with commas and no trailing comma. For IDs A, B and
                        // C, the loop appends "A," and "B," and then C alone at i == 2, giving
                        // A,B,C. A spot with no beacons gives an empty string.
                        for (int i = 0; i < spot.getBeacon().size(); i++) {

                            if (i != spot.getBeacon().size() - 1) {
                                stringBuffer.append(spot.getBeacon().get(i) + ",");
                            } else {
                                stringBuffer.append(spot.getBeacon().get(i));
                            }
                        }

                        textView1.setText("spotName:" + spot.getName());
                        textView2.setText("beaconId:" + stringBuffer.toString());
                        textView3.setText("beaconRssi:" + spot.getBeaconRangeForAndroid());
                        // The trailing newline on the sort_no line leaves a gap before the next
                        // spot's block of four lines.
                        textView4.setText("sort_no : " + spot.getSortNo() + "\n");
                        contents.addView(textView1);
                        contents.addView(textView2);
                        contents.addView(textView3);
                        contents.addView(textView4);
                    }
                } else if (status.getStatusCode().equals("9012")) {
                    Toast.makeText(getApplicationContext(), "RKZClientオブジェクトが初期化されていません。", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * 検知コンタクトリストを取得するサンプルです。
     *
     * @param context コンテキスト
     */
    private void getDetectBeaconContactList(final Context context) {
        // Only the test user ID is supplied. The other two arguments are null.
        RKZ_CLIENT.getDetectBeaconContact(Define.TEST_USER_ID, null, null, new OnGetDetectBeaconContactListener() {
            @Override
            public void onGetDetectBeaconContact(List<BeaconDetectContact> contacts, RKZResponseStatus status) {
                // The count header is added before the status is checked, so it is written
                // whichever branch follows.
                TextView textView0 = new TextView(context);
                textView0.setTextColor(Color.BLACK);
                textView0.setText("検知コンタクトの数:" + contacts.size() + "個\n");
                contents.addView(textView0);
                if (status.isSuccess()) {
                    for (BeaconDetectContact contact : contacts) {
                        TextView textView1 = new TextView(getApplicationContext());
                        // Prints one line per contact. For example, beacon ID B1 with rssi -60
                        // shows as ビーコンID:B1, 電波強度:-60 rssi.
                        textView1.setText("ビーコンID:" + contact.getBeaconId() + ", 電波強度:" + contact.getRssi() + " rssi");
                        textView1.setTextColor(Color.BLACK);
                        contents.addView(textView1);
                    }
                } else {
                    // On failure, a single line with the status message follows the header.
                    TextView textView1 = new TextView(getApplicationContext());
                    textView1.setText(status.getMessage());
                    textView1.setTextColor(Color.BLACK);
                    contents.addView(textView1);
                }
            }
        });
    }

    /**
     * 検知コンタクトを追加するサンプルです。
     *
     * @param context コンテキスト
     */
    private void addDetectBeaconContact(final Context context) {
        // Registers one contact for the test user with fixed beacon values. Integer.valueOf("-58")
        // parses to the Integer -58, and Calendar.getInstance() supplies the current time in the
        // default time zone, so each tap sends a fresh timestamp.
        RKZ_CLIENT.addDetectBeaconContact(Define.TEST_USER_ID,
                "DB000009",
                "0001",
                Integer.valueOf("-58"),
                Calendar.getInstance(),
                "検知コンタクト",
                new OnAddDetectBeaconContactListener() {
                    @Override
                    public void onAddDetectBeaconContact(String code, RKZResponseStatus status) {
                        // The view is created before the branch, and both branches style and add
                        // it. Each response therefore shows exactly one line: either the new code
                        // or the status message.
                        TextView textView1 = new TextView(context);
                        if (status.isSuccess()) {
                            textView1.setText("検知コンタクトを登録しました。: " + code);
                            textView1.setTextColor(Color.BLACK);
                            contents.addView(textView1);

                        } else {
                            textView1.setText(status.getMessage());
                            textView1.setTextColor(Color.BLACK);
                            contents.addView(textView1);
                        }
                    }
                });
    }
}
