/*
 * Checks each sample screen's buttons against the local server's seeded data. SampleScreens.open
 * builds a screen and waits for the client to finish initializing. press clears the screen's
 * contents list, clicks one button, waits for the answer and returns the shown lines, each ending
 * in a newline. Within a test the presses run in order, and later ones see what earlier ones
 * changed on the server, such as an exchanged coupon, an added point or a deleted row, so
 * reordering them changes the expected text.
 */
package jp.co.quarenia.android.baasatrakuza;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

import static jp.co.quarenia.android.baasatrakuza.SampleScreens.open;
import static jp.co.quarenia.android.baasatrakuza.SampleScreens.press;
import static jp.co.quarenia.android.baasatrakuza.SampleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each sample screen against the local server: each button shows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SdkSampleScreenTest {

    @Before
    public void setUp() {
        // The tests write to the server, so it is reset before each one to restore the seeded data
        // that every expected string is based on.
        LocalServer.get().reset();
    }

    @Test
    public void applicationScreenShowsTheSettings() {
        ApplicationActivity a = open(ApplicationActivity.class);
        // This button fills the name and version views rather than the contents list, so press
        // can't be used and the test waits on the version text instead.
        a.findViewById(R.id.show_application).performClick();
        TextView version = a.findViewById(R.id.version);
        waitFor(() -> version.length() > 0);
        assertEquals("appName:Musenavi", ((TextView) a.findViewById(R.id.app_name)).getText().toString());
        assertEquals("version:1.0.2", version.getText().toString());
    }

    @Test
    public void beaconScreenListsBeaconsAndBeaconSpots() {
        BeaconActivity a = open(BeaconActivity.class);
        String beacons = press(a, R.id.show_beacon);
        assertTrue(beacons, beacons.startsWith("ビーコンの数:3個\n\nbeaconId:展示室B BEACONETS\nbeaconType:0003\n"));
        assertTrue(beacons, beacons.contains("beaconId:エントランス iBeacon\nbeaconType:0001\n"));
        String spots = press(a, R.id.show_beacon_spot);
        assertTrue(spots, spots.startsWith("ビーコンスポットの数:4個\n\nbeaconId:DB000001\n"));
    }

    @Test
    public void couponScreenShowsCouponsAndMyCoupons() {
        CouponActivity a = open(CouponActivity.class);
        assertEquals("クーポンコード : 0001\nクーポン名 : ミュージアムショップ10%割引\n使用期限 : 2026-01-01\n", press(a, R.id.get_coupon));
        assertTrue(press(a, R.id.get_coupon_list).contains("クーポンコード : 0002\nクーポン名 : カフェ ドリンク1杯無料\n"));
        // Order dependent: this press issues one coupon, and the my-coupon list pressed next ends
        // with it.
        assertEquals("クーポンを1枚発行しました\n", press(a, R.id.exchange_coupon));
        assertTrue(press(a, R.id.get_mycoupon_list).endsWith("カフェ ドリンク1杯無料\n1001\n0002\n"));
        assertTrue(press(a, R.id.get_my_coupon).endsWith("\n   11\n   0002\n"));
        assertTrue(press(a, R.id.use_my_coupon).startsWith("コーヒー無料券を使用:"));
        assertTrue(press(a, R.id.get_coupon_high_category).contains("\n   0001\n"));
        String middle = press(a, R.id.get_coupon_middle_category);
        // Both middle categories 0023 and 0024 must be listed before add, edit and delete run; the
        // last press then checks that 0023 is gone.
        assertTrue(middle, middle.contains("\n   0023\n   0001\n") && middle.contains("\n   0024\n   0001\n"));
        assertTrue(press(a, R.id.add_coupon_middle_category).endsWith("を追加～:1001\n"));
        assertTrue(press(a, R.id.edit_coupon_middle_category).startsWith("変更を行いました。"));
        assertTrue(press(a, R.id.delete_coupon_middle_category).startsWith("削除しました。"));
        assertFalse(press(a, R.id.get_coupon_middle_category).contains("\n   0023\n"));
    }

    @Test
    public void localeScreenListsLanguages() {
        LocaleActivity a = open(LocaleActivity.class);
        assertEquals("言語の数:2個\n\nEnglish\n日本語\n", press(a, R.id.show_locale));
    }

    @Test
    public void newsScreenShowsNewsAndReadHistory() {
        NewsActivity a = open(NewsActivity.class);
        assertEquals("ニュースタイトル:企画展「光と色」開催\nニュースの内容:11月より企画展を開催します。\n", press(a, R.id.show_news));
        assertTrue(press(a, R.id.show_released_news).startsWith("公開されているニュース件数:3件\n"));
        assertTrue(press(a, R.id.show_news_list).startsWith("すべてのニュース件数:5件\n"));
        // The read-history count goes from 0 to 1 across these presses, once the register button
        // has added news 5.
        assertEquals("全ニュース既読情報数:0\n", press(a, R.id.show_news_read_history_list));
        assertEquals("データを追加しました\n", press(a, R.id.regist_news_read_history));
        // The time is whatever the server stored, so only its shape is checked: a date plus hours
        // and minutes.
        assertTrue(press(a, R.id.show_news_read_history).matches("ニュースID:5\n既読日時：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n"));
        assertTrue(press(a, R.id.show_news_read_history_list).startsWith("全ニュース既読情報数:1\nニュースID:5\n"));
    }

    @Test
    public void pointScreenShowsThePoints() {
        PointActivity a = open(PointActivity.class);
        // Starting from 120, add raises the points to 121 and use brings them back to 120; each
        // step depends on the press before it.
        assertEquals("顧客のポイント情報を取得しました。\n現在のポイントは120です。\n", press(a, R.id.show_point));
        assertEquals("顧客に1ポイント加算しました。\n現在のポイントは121です。\n", press(a, R.id.add_point));
        assertEquals("顧客のポイントを1ポイント使用しました。\n現在のポイントは120です。\n", press(a, R.id.use_point));
    }

    @Test
    public void systemDateScreenShowsTheServerTime() {
        RKZSystemDateActivity a = open(RKZSystemDateActivity.class);
        // The server clock is not fixed, so only the date-time format, down to seconds, is
        // matched.
        assertTrue(press(a, R.id.get_system_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n"));
    }

    @Test
    public void tableScreenReadsAndAddsRows() {
        RKZTableActivity a = open(RKZTableActivity.class);
        assertEquals("Musenavi\n   application_config\n   0001\n", press(a, R.id.get_data));
        assertTrue(press(a, R.id.get_data_list).startsWith("エントランス iBeacon\n   beacon\n   DB000001\n"));
        assertEquals("テーブルデータを追加しました。： 1001\n", press(a, R.id.add_data));
        assertTrue(press(a, R.id.edit_data).startsWith("テーブルデータの編集を行いました。"));
        assertTrue(press(a, R.id.delete_data).startsWith("テーブルデータの削除を行いました。"));
        // The final list is read after the delete press, so it must no longer hold DB000011.
        assertFalse(press(a, R.id.get_data_list).contains("DB000011"));
    }

    @Test
    public void spotScreenListsSpotsAndDetectedBeacons() {
        SpotActivity a = open(SpotActivity.class);
        assertTrue(press(a, R.id.show_spot).startsWith("スポットの数:4個\n"));
        assertEquals("検知コンタクトの数:1個\n\nビーコンID:DB000001, 電波強度:-60 rssi\n", press(a, R.id.get_detect_beacon_contact));
        assertEquals("検知コンタクトを登録しました。: 1001\n", press(a, R.id.add_detect_beacon_contact));
        // One contact is listed before the add press; afterwards the new one, with strength -58,
        // is the last line.
        assertTrue(press(a, R.id.get_detect_beacon_contact).endsWith("ビーコンID:DB000009, 電波強度:-58 rssi\n"));
    }

    @Test
    public void stampRallyScreenListsRalliesAndTheirSpots() {
        StampRallyActivity a = open(StampRallyActivity.class);
        assertEquals("スタンプの数1個\n\n春のスタンプラリー\n", press(a, R.id.show_stamp_rally));
        assertEquals("スタンプの数2個\n\n昨年のスタンプラリー\n春のスタンプラリー\n", press(a, R.id.show_stamp_rally_all));
        assertEquals("スポットの数2個\n\n展示室Aのスタンプ\nエントランスのスタンプ\n", press(a, R.id.show_stamp_rally_spot));
        assertEquals("スポット1個\n\nエントランスのスタンプ\n", press(a, R.id.show_stamp_rally_spot_byspot));
    }

    @Test
    public void surveyScreenShowsTheEntryUrlAndOpensTheEntryView() {
        SurveyActivity a = open(SurveyActivity.class);
        String entry = press(a, R.id.get_survey_entry);
        // The entry URL begins with the local server's base URL, so the expected prefix is built
        // from it rather than written out.
        assertTrue(entry, entry.startsWith("アンケート回答URL:" + LocalServer.get().baseUrl()));
        // The user's list holds the two surveys of the high category 0001, both with this entry page.
        assertEquals(entry + entry, press(a, R.id.get_survey_entry_list));
        a.findViewById(R.id.survey_entry).performClick();
        // getNextStartedActivity returns the intent the click recorded; the screen itself is built
        // only inside assertWebViewShown.
        assertWebViewShown(shadowOf(a).getNextStartedActivity(), SurveyWebViewActivity.class);
    }

    @Test
    public void userScreenRegistersAndReadsUsersAndOpensTheProfileView() {
        UserActivity a = open(UserActivity.class);
        // The customer number is assigned by the server, so only its APP prefix is checked.
        assertTrue(press(a, R.id.user_regist).startsWith("顧客登録しました。\n顧客NoはAPP"));
        assertEquals("顧客ID200020000000001の顧客情報を取得しました。\n顧客No : APP00002\n顧客の名前:太郎\n顧客の苗字:テスト\n",
                press(a, R.id.user_get));
        assertEquals("デバイストークンの登録に成功しました。\n", press(a, R.id.regist_device_token));
        a.findViewById(R.id.edit_user_web_view).performClick();
        assertWebViewShown(shadowOf(a).getNextStartedActivity(), UserWebView.class);
    }

    /** The started screen, opened with its intent, shows the SDK's web view. */
    static void assertWebViewShown(Intent started, Class<? extends Activity> type) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity webScreen = Robolectric.buildActivity(type, started).setup().get();
        ViewGroup content = webScreen.findViewById(android.R.id.content);
        waitFor(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView);
    }
}
