/*
 * Runs RKZClient's server jobs against the local server, one area per test. Before each test the
 * server is reset and the client's static appContext is cleared by reflection, so the shared
 * singleton starts uninitialized. Every call goes through call(), which hands the client a
 * Result's set method as the listener, then idles the main looper and sleeps until set has run or
 * 15 seconds pass. Most tests first initialize, then chain calls in which later ones read back
 * what earlier ones wrote, checking status codes and values against the seeded data.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.Beacon;
import jp.co.quarenia.android.baasatrakuza.model.BeaconDetectContact;
import jp.co.quarenia.android.baasatrakuza.model.BeaconSpot;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import jp.co.quarenia.android.baasatrakuza.model.MyCoupon;
import jp.co.quarenia.android.baasatrakuza.model.MyStampHistory;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsReadHistory;
import jp.co.quarenia.android.baasatrakuza.model.Point;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;
import jp.co.quarenia.android.baasatrakuza.model.StampRally;
import jp.co.quarenia.android.baasatrakuza.model.StampRallySpot;
import jp.co.quarenia.android.baasatrakuza.model.SurveyItemAndEntry;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.model.UserInfo;
import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * RKZClient against the local stand-in server (stubs/data): each job of the SDK as a caller uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class RKZClientTest {

    /**
     * Initializing with this key succeeds; the last test shows that another key leaves the client
     * uninitialized, with code 9012.
     */
    private static final String TENANT_KEY = "YOUR_TENANT_KEY";
    /** The user of stubs/data/users.json (120 points, login APP00002 / pass0002). */
    private static final String SEEDED_TOKEN = "200020000000001";

    /**
     * getInstance gives every test the same object, so between tests only what setUp clears is
     * reset.
     */
    private final RKZClient client = RKZClient.getInstance();
    private Context context;

    /** What a listener delivered. */
    static final class Result<T> {
        /**
         * done is volatile and written last in set, so a polling thread that sees it true also
         * sees the value and status written before it, even when the listener runs on a worker
         * thread.
         */
        volatile boolean done;
        T value;
        RKZResponseStatus status;

        void set(T value, RKZResponseStatus status) {
            this.value = value;
            this.status = status;
            done = true;
        }

        /**
         * Throws if the listener was never called, because status stays null until set runs.
         */
        String code() {
            return status.getStatusCode();
        }
    }

    /**
     * The action that starts one client call, given the Result whose set method it passes as the
     * listener.
     */
    interface Call<T> {
        void run(Result<T> result);
    }

    /** Runs a call and idles the main looper until its listener was called. */
    private static <T> Result<T> call(Call<T> call) {
        Result<T> result = new Result<>();
        call.run(result);
        long end = System.currentTimeMillis() + 15000;
        while (!result.done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (result.done) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                fail("the listener was not called");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.get().reset();
        context = RuntimeEnvironment.getApplication();
        // a fresh process: RKZClient keeps the context of the last initialize in a static field
        Field appContext = RKZClient.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
    }

    /**
     * Initializes with the tenant key and fails the test, using the status message as the failure
     * text, unless the client reports true.
     */
    private void initialize() {
        Result<Boolean> init = call(r -> client.initialize(context, TENANT_KEY, r::set));
        assertTrue(init.status.getMessage(), init.value);
    }

    /**
     * Registers a user with only a nickname and returns the user the server sent back, which
     * carries the access token that later calls need.
     */
    private User registUser() {
        User user = new User();
        user.setNickName("visitor");
        Result<User> r = call(res -> client.registUser(user, res::set));
        assertEquals("1001", r.code());
        return r.value;
    }

    /**
     * Arrays.asList alone is fixed-size, so the values are copied into an ArrayList that can grow.
     */
    private static List<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void initializeAndSystemDate() {
        initialize();
        assertTrue(RKZClient.isInitialized());

        Result<Calendar> date = call(r -> client.getSystemDate(r::set));
        assertEquals("1001", date.code());
        // The server's date must lie within one minute of the device clock.
        assertTrue(Math.abs(date.value.getTimeInMillis() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void applicationSettings() {
        initialize();
        Result<ApplicationConfig> r = call(res -> client.getApplicationSettingData(res::set));
        assertEquals("1001", r.code());
        assertEquals("0001", r.value.getCode());
        assertEquals("1.0.2", r.value.getVersionAndroid());
        assertEquals(Boolean.FALSE, r.value.isAppEndFlg());
        assertEquals(LocalServer.get().baseUrl() + "ticket/", r.value.getAttributesValueString("saas_api_url"));
    }

    @Test
    public void tablesListAddEditDeleteGet() {
        initialize();
        // Of the three codes asked for, two rows come back, sorted by sort_no so that 0003 comes
        // before 0002.
        Result<List<RKZTableData>> listed = call(r -> client.getDataList("spot",
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.IN, "code", list("0002", "0003", "0009"))),
                Collections.singletonList(new RKZSortCondition("0002", "sort_no")), r::set));
        assertEquals("1001", listed.code());
        assertEquals(2, listed.value.size());
        assertEquals("0003", listed.value.get(0).getCode());
        assertEquals("0002", listed.value.get(1).getCode());
        assertEquals("A", listed.value.get(1).getShortName());
        assertEquals("E0001", listed.value.get(1).getAttributesValueString("exhibit_id"));

        RKZTableData shop = new RKZTableData();
        shop.setTableName("spot");
        shop.setCode("0100");
        shop.setName("Shop");
        shop.setAttributesValue("position_id", "0009");
        // Add, then edit of the same object, then get: the name read back shows the edit was
        // stored, and the attribute survived both writes.
        assertEquals("1001", call(r -> client.addData(shop, r::set)).code());
        shop.setName("Museum shop");
        assertEquals("1001", call(r -> client.editData(shop, r::set)).code());
        Result<RKZTableData> got = call(r -> client.getData("spot", "0100", r::set));
        assertEquals("1001", got.code());
        assertEquals("Museum shop", got.value.getName());
        assertEquals("0009", got.value.getAttributesValueString("position_id"));

        assertEquals("1001", call(r -> client.deleteData("spot", "0100", r::set)).code());
        // a single get with no row
        assertEquals("9011", call(r -> client.getData("spot", "0100", r::set)).code());

        // The condition form of deleteData reports how many rows it removed, 2 here, and the
        // unfiltered list then holds 2 rows.
        Result<Integer> deleted = call(r -> client.deleteData("spot",
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.IN, "code", list("0001", "0002"))), r::set));
        assertEquals("1001", deleted.code());
        assertEquals(Integer.valueOf(2), deleted.value);
        // The cast fixes T for the lambda, because when the result is used inline Java cannot
        // infer T from the call.
        assertEquals(2, call((Call<List<RKZTableData>>) r -> client.getDataList("spot", null, null, r::set)).value.size());
    }

    @Test
    public void usersRegisterGetEditLoginPushToken() {
        initialize();
        User registered = registUser();
        String token = registered.getUserAccessToken();
        assertFalse(token.isEmpty());

        // getUser with the new token returns the same user id and the nickname just registered.
        Result<User> got = call(r -> client.getUser(token, r::set));
        assertEquals("1001", got.code());
        assertEquals(registered.getUserId(), got.value.getUserId());
        assertEquals("visitor", got.value.getNickName());

        // The user object returned by getUser is edited and sent back, and a second getUser
        // confirms the change was stored, not only echoed.
        got.value.setNickName("edited");
        Result<User> edited = call(r -> client.editUser(got.value, r::set));
        assertEquals("1001", edited.code());
        assertEquals("edited", edited.value.getNickName());
        assertEquals("edited", call((Call<User>) r -> client.getUser(token, r::set)).value.getNickName());

        // Logging in as the seeded user returns its known access token; a wrong password must come
        // back unsuccessful.
        Result<UserInfo> login = call(r -> client.login("APP00002", "pass0002", r::set));
        assertEquals("1001", login.code());
        assertEquals(SEEDED_TOKEN, login.value.getUserAccessToken());
        assertFalse(call((Call<UserInfo>) r -> client.login("APP00002", "wrong", r::set)).status.isSuccess());

        assertEquals("1001", call((Call<String>) r -> client.registPushDeviceToken(token, "device-token-1", r::set)).code());
        // An empty device token gets 9020 rather than 1001.
        assertEquals("9020", call((Call<String>) r -> client.registPushDeviceToken(token, "", r::set)).code());
    }

    @Test
    public void newsAndReadHistory() {
        initialize();
        String token = registUser().getUserAccessToken();

        // Released news sorted by sort_no come back as ids 1, 5 and 7.
        Result<List<News>> released = call(r -> client.getReleasedNewsList(null, null,
                Collections.singletonList(new RKZSortCondition("0001", "sort_no")), r::set));
        assertEquals("1001", released.code());
        List<String> ids = new ArrayList<>();
        for (News n : released.value) {
            ids.add(n.getNewsId());
        }
        assertEquals(Arrays.asList("1", "5", "7"), ids);

        // News 5 reads as unread for a newly registered user until its read history is registered
        // below.
        Result<NewsReadHistory> unread = call(r -> client.getNewsReadHistory("5", token, r::set));
        assertEquals("1001", unread.code());
        assertEquals(Boolean.FALSE, unread.value.isReadFlg());

        assertEquals("1001", call((Call<String>) r -> client.registNewsReadHistory("5", token, Calendar.getInstance(), r::set)).code());
        assertEquals(Boolean.TRUE, call((Call<NewsReadHistory>) r -> client.getNewsReadHistory("5", token, r::set)).value.isReadFlg());

        // The list holds only news 5, the one history written above.
        Result<List<NewsReadHistory>> history = call(r -> client.getNewsReadHistoryList(token, r::set));
        assertEquals(1, history.value.size());
        assertEquals("5", history.value.get(0).getNewsId());
    }

    @Test
    public void couponsExchangeListUse() {
        initialize();
        // Exchanges one coupon 0001 for the seeded user, so the list below grows to three.
        assertEquals("1001", call((Call<String>) r -> client.exchangeCoupon(SEEDED_TOKEN, "0001", 1, r::set)).code());
        // out of its exchange period
        assertFalse(call((Call<String>) r -> client.exchangeCoupon(SEEDED_TOKEN, "0003", 1, r::set)).status.isSuccess());

        Result<List<MyCoupon>> mine = call(r -> client.getMyCouponList(SEEDED_TOKEN, null, null, r::set));
        assertEquals("1001", mine.code());
        // the two seeded ones, then the new one
        assertEquals(3, mine.value.size());
        MyCoupon myCoupon = mine.value.get(2);
        assertEquals("0001", myCoupon.getCouponCd());
        assertEquals("ミュージアムショップ10%割引", myCoupon.getCouponName());

        // getCode is the my-coupon's own key, distinct from the coupon code getCouponCd, and it is
        // what getMyCoupon looks up.
        Result<MyCoupon> one = call(r -> client.getMyCoupon(SEEDED_TOKEN, myCoupon.getCode(), r::set));
        assertEquals("1001", one.code());
        assertEquals("0001", one.value.getCouponCd());

        assertEquals("1001", call((Call<String>) r -> client.useMyCoupon(SEEDED_TOKEN, myCoupon, r::set)).code());
        // Using the coupon removes it from the list, so 3 becomes 2.
        assertEquals(2, call((Call<List<MyCoupon>>) r -> client.getMyCouponList(SEEDED_TOKEN, null, null, r::set)).value.size());
        // 120 points less the coupon's 50
        assertEquals(Integer.valueOf(70), call((Call<Point>) r -> client.getPoint(SEEDED_TOKEN, r::set)).value.getPoint());
    }

    @Test
    public void pointsAddGet() {
        initialize();
        User user = registUser();
        Calendar visited = Calendar.getInstance();
        // Calendar.set with fields leaves the milliseconds from getInstance untouched, so the
        // check below compares whole seconds: for example, 10:30:00.437 and 10:30:00.000 give the
        // same second count.
        visited.set(2024, Calendar.MAY, 1, 10, 30, 0);
        Result<Point> added = call(r -> client.addPoint(user.getUserAccessToken(), 30, visited, r::set));
        assertEquals("1001", added.code());
        assertEquals(Integer.valueOf(30), added.value.getPoint());
        // The history filtered by class 0008 holds a row dated with the visit time passed to
        // addPoint.
        Result<List<ContactHistory>> grants = call(r -> client.getContactHistoryList(user.getUserAccessToken(),
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.EQUAL, "contact_class_cd", list("0008"))), null, r::set));
        assertEquals(visited.getTimeInMillis() / 1000, grants.value.get(0).getContactDate().getTimeInMillis() / 1000);

        Result<Point> got = call(r -> client.getPoint(user.getUserAccessToken(), r::set));
        assertEquals(Integer.valueOf(30), got.value.getPoint());
        assertEquals(user.getUserId(), got.value.getUserId());
        // Adding zero points is refused with 9020.
        assertEquals("9020", call((Call<Point>) r -> client.addPoint(user.getUserAccessToken(), 0, Calendar.getInstance(), r::set)).code());
    }

    @Test
    public void beaconsSpotsAndDetectContacts() {
        initialize();
        Result<List<Beacon>> beacons = call(r -> client.getBeaconList(
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.EQUAL, "beacon_type_cd", list("0001"))), null, r::set));
        assertEquals("1001", beacons.code());
        assertEquals(3, beacons.value.size());
        assertEquals("DB000001", beacons.value.get(0).getCode());
        assertEquals("0001", beacons.value.get(0).getBeaconTypeCd());

        Result<List<BeaconSpot>> spots = call(r -> client.getBeaconSpotList(null,
                Collections.singletonList(new RKZSortCondition("0001", "sort_no")), r::set));
        assertEquals(4, spots.value.size());
        // Spot index 1 in sort_no order lists its beacon codes and also the resolved Beacon
        // objects; here that is the single beacon DB000002 with its name filled in.
        BeaconSpot gallery = spots.value.get(1);
        assertEquals(Collections.singletonList("DB000002"), gallery.getBeaconCode());
        assertEquals(1, gallery.getBeacon().size());
        assertEquals("展示室A Bluetus", gallery.getBeacon().get(0).getName());

        String token = registUser().getUserAccessToken();
        // The arguments are the user token, the beacon code, a code value, strength -58, the
        // detection time and a remark; the contact list then returns that beacon and strength.
        assertEquals("1001", call((Call<String>) r -> client.addDetectBeaconContact(token, "DB000002", "0002", -58,
                Calendar.getInstance(), "gallery", r::set)).code());
        Result<List<BeaconDetectContact>> contacts = call(r -> client.getDetectBeaconContact(token, null, null, r::set));
        assertEquals(1, contacts.value.size());
        assertEquals("DB000002", contacts.value.get(0).getBeaconId());
        assertEquals(Integer.valueOf(-58), contacts.value.get(0).getRssi());
    }

    @Test
    public void stampRallies() {
        initialize();
        // A rally added through the generic table call with a period wholly in the past, so the
        // rally list must leave it out.
        RKZTableData ended = new RKZTableData();
        ended.setTableName("stamp_rally");
        ended.setCode("0009");
        ended.setName("ended rally");
        ended.setAttributesValue("stamp_rally_start_date", "2020-01-01 00:00:00");
        ended.setAttributesValue("stamp_rally_end_date", "2020-12-31 23:59:59");
        assertEquals("1001", call((Call<String>) r -> client.addData(ended, r::set)).code());
        Result<List<StampRally>> rallies = call(r -> client.getStampRallyList(null,
                Collections.singletonList(new RKZSortCondition("0001", "sort_no")), r::set));
        assertEquals("1001", rallies.code());
        List<String> codes = new ArrayList<>();
        for (StampRally rally : rallies.value) {
            codes.add(rally.getCode());
        }
        // only rallies whose period holds now
        assertTrue(codes.contains("0001"));
        assertFalse(codes.contains("0009"));

        // The spots of rally 0001 come back sorted, each carrying its rally name and the spot it
        // points to.
        Result<List<StampRallySpot>> spots = call(r -> client.getStampRallySpotListByStampRallyId("0001", null,
                Collections.singletonList(new RKZSortCondition("0001", "sort_no")), r::set));
        assertEquals(2, spots.value.size());
        assertEquals("春のスタンプラリー", spots.value.get(0).getStampRallyName());
        assertEquals("0002", spots.value.get(1).getSpot().get(0).getCode());

        String token = registUser().getUserAccessToken();
        // addMyStamp and stampComplete report only a status, so the lambda adapts it to set with a
        // null value.
        assertEquals("1001", call((Call<Void>) r -> client.addMyStamp(token, "0001", "0002", s -> r.set(null, s))).code());
        assertEquals("1001", call((Call<Void>) r -> client.stampComplete(token, "0001", s -> r.set(null, s))).code());
        // Sorted by contact class code, the first row carries spot 0002 passed to addMyStamp, and
        // the second has class 0015.
        Result<List<MyStampHistory>> history = call(r -> client.getMyStampHistoryList(token, null,
                Collections.singletonList(new RKZSortCondition("0001", "contact_class_cd")), r::set));
        assertEquals(2, history.value.size());
        assertEquals("0014", history.value.get(0).getContactClassCd());
        assertEquals("0002", history.value.get(0).getStampRallySpotCd());
        assertEquals("0015", history.value.get(1).getContactClassCd());
    }

    @Test
    public void surveyItemAndEntry() {
        initialize();
        Result<List<SurveyItemAndEntry>> items = call(r -> client.getSurveyItemListAndEntryInfo(SEEDED_TOKEN, null, null, r::set));
        assertEquals("1001", items.code());
        assertEquals(2, items.value.size());
        assertEquals("0001", items.value.get(0).getItemNo());

        // Asking for item 0001 alone returns its name and one entry, 9001.
        Result<SurveyItemAndEntry> item = call(r -> client.getSurveyItemAndEntryInfo("0001", SEEDED_TOKEN, r::set));
        assertEquals("1001", item.code());
        assertEquals("来館者アンケート", item.value.getItemName());
        assertEquals(1, item.value.getEntryList().size());
        assertEquals("9001", item.value.getEntryList().get(0).getEntryNo());
    }

    @Test
    public void languagesListSet() {
        initialize();
        Result<List<LocaleData>> locales = call(r -> client.getLocaleList(null,
                Collections.singletonList(new RKZSortCondition("0001", "sort_no")), r::set));
        assertEquals(2, locales.value.size());
        // In sort_no order, English comes second.
        assertEquals(new Locale("en"), locales.value.get(1).getLocale());

        String token = registUser().getUserAccessToken();
        // setLocale returns the stored locale, and the client's getLocale reflects it afterwards.
        Result<Locale> set = call(r -> client.setLocale(token, Locale.JAPANESE, r::set));
        assertEquals("1001", set.code());
        assertEquals("ja", set.value.getLanguage());
        assertEquals("ja", client.getLocale().getLanguage());

        // a language the tenant doesn't offer: refused, the stored one stays
        Result<Locale> refused = call(r -> client.setLocale(token, Locale.FRENCH, r::set));
        assertFalse(refused.status.isSuccess());
        assertNull(refused.value);
        assertEquals("ja", client.getLocale().getLanguage());
    }

    /**
     * A contact history with a custom attribute is written, then read back by filtering on its
     * class, 0016.
     */
    @Test
    public void contactHistoryAddList() {
        initialize();
        String token = registUser().getUserAccessToken();
        ContactHistory visit = new ContactHistory();
        visit.setContactClassCd("0016");
        visit.setContactMethodClassCd("0009");
        visit.setRemarks("guided tour");
        visit.setAttributesValue("tour_cd", "T01");
        assertEquals("1001", call((Call<Void>) r -> client.addContactHistory(token, visit, s -> r.set(null, s))).code());

        Result<List<ContactHistory>> list = call(r -> client.getContactHistoryList(token,
                Collections.singletonList(new RKZSearchCondition(RKZSearchCondition.EQUAL, "contact_class_cd", list("0016"))), null, r::set));
        assertEquals("1001", list.code());
        assertEquals(1, list.value.size());
        assertEquals("guided tour", list.value.get(0).getRemarks());
        assertEquals("T01", list.value.get(0).getAttributesValueString("tour_cd"));
    }

    @Test
    public void refusedBeforeInitializeAndWithWrongTenantKey() {
        // setUp cleared the stored context, so with no initialize in this test the calls are
        // refused with 9012.
        assertEquals("9012", call((Call<List<RKZTableData>>) r -> client.getDataList("spot", null, null, r::set)).code());
        assertEquals("9012", call((Call<List<StampRally>>) r -> client.getStampRallyList(null, null, r::set)).code());

        // A wrong key makes initialize report false with 9012 and leaves the client uninitialized,
        // so the next call is still refused.
        Result<Boolean> init = call(r -> client.initialize(context, "WRONG_KEY", r::set));
        assertFalse(init.value);
        assertEquals("9012", init.code());
        assertFalse(RKZClient.isInitialized());
        assertEquals("9012", call((Call<User>) r -> client.getUser(SEEDED_TOKEN, r::set)).code());
    }
}
