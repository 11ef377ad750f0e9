/*
 * Drives the app under Robolectric with a simulated Bluetooth LE adapter, a simulated location
 * manager and the local server's data, then checks which works detail screen opens and which
 * contacts the server records. Helpers build iBeacon advertisements and hand them to the scan
 * callbacks the app has registered, rewrite spot beacons in the local DB, switch tabs, and drain
 * the queue of started activities and services. Each test first goes through checkedInMain, which
 * needs the entrance advertisement and the welcome dialog's OK. It then edits spot or facility
 * rows before it shows the tab that scans. Static playback state is cleared both before and after
 * every test.
 */
package jp.co.quarenia.musenavi.play;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exhibit auto-play near a beacon: a checked-in visitor on a map tab walks up to a work's iBeacon.
 * The works of the data sit on Bluetus/BEACONETS spots while the facility watches iBeacons, so
 * each test first gives the gallery spots the iBeacons DB000004 (100/2) and DB000011 (200/11).
 * The route holds back only spots with route_forced_flg 1 (SpotDAO.select), so Gallery B gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {

    /**
     * The beacon UUID put into every advertisement; iBeacon strips its dashes before it goes into
     * the hex string.
     */
    static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    private Application context;
    /**
     * Kept in a field so tearDown can finish it even when an assertion fails midway.
     */
    private Activity main;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Any data source gets media info of 4000 ms duration with no preparation delay, so the
        // shadow player can prepare whatever source the sound playback sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Granted up front so the app's runtime permission checks pass without a request.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ObservationBaseFragment.setPlaiedExhibitCode(null);
    }

    @After
    public void tearDown() {
        // These are static fields, so a value left by one test would otherwise be seen by the next
        // test in the same class loader.
        ObservationBaseFragment.setPlaiedExhibitCode(null);
        WorksDetailActivity.audioAutoPlayFlg = false;
        WorksDetailActivity.key_play_flg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
        SoundService.mediaPlayer = null;
        if (WorksDetailActivity.getInstance() != null) {
            WorksDetailActivity.getInstance().finish();
        }
        if (main != null) {
            main.finish();
        }
    }

    static byte[] iBeacon(int major, int minor) {
        // %04X writes each of major and minor as four upper-case hex digits: major 100 gives
        // "0064" and minor 2 gives "0002". Both must stay within 0 to 65535, or the string grows
        // and every later byte shifts.
        String s = String.format("0201061AFF4C000215%s%04X%04XC5", UUID.replace("-", ""), major, minor);
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Each pair of hex characters becomes one byte; the cast wraps values above 127, so
            // "FF" parses to 255 and is stored as -1.
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** An iBeacon advertisement reaches every LE scan callback that is registered. */
    static void advertise(int major, int minor, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The callbacks are copied first, so a callback that stops or restarts scanning during
        // delivery does not change the collection being iterated. With no callback registered, the
        // advertisement is silently lost.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, iBeacon(major, minor));
        }
        AppHost.idle();
    }

    /** The main screen after the download, checked in at the entrance iBeacon (welcome, OK). */
    static Activity checkedInMain() {
        Activity main = AppHost.openMain();
        // Major 100 and minor 1 is the entrance beacon that triggers the welcome dialog.
        advertise(100, 1, -60);
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Check-in is confirmed by the listening flag that the OK press sets in the preferences.
        assertTrue(PreferenceUtil.getListeningFlg(RuntimeEnvironment.getApplication()));
        return main;
    }

    static void spotBeacon(String spot, String beacon) {
        // Read, change and write back, so the spot keeps all its other columns and only the beacon
        // code changes.
        SpotTable row = SpotDAO.selectByCode(RuntimeEnvironment.getApplication(), spot);
        row.setBeacon(beacon);
        SpotDAO.insertOrUpdate(RuntimeEnvironment.getApplication(), row);
    }

    static void showTab(Activity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // advertise only reaches callbacks that already exist, so it waits until the shown tab has
        // registered a scan.
        awaitScan();
    }

    static void awaitScan() {
        // The condition is that at least one LE scan callback is registered; the idle call then
        // lets pending work settle.
        AppHost.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        AppHost.idle();
    }

    private static View firstCard(View view) {
        // Depth-first search in child order: the first CardView found wins, and null comes back
        // when the tree holds none.
        if (view instanceof CardView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = firstCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The detail screen started since the last call, or null. */
    static WorksDetailActivity startedDetail() {
        // getNextStartedActivity consumes each intent it returns, so other screens are skipped and
        // a second call with no new start gives null, which the assertNull checks rely on.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !WorksDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null ? null : (WorksDetailActivity) AppHost.start(next);
    }

    static String name(Activity detail) {
        return ((TextView) detail.findViewById(R.id.name_text)).getText().toString();
    }

    /** "class/exhibit" of each contact the server holds for the visitor. */
    static List<String> contacts() {
        final List<String> out = new ArrayList<>();
        // A one-element array, because the lambda can only capture an effectively final variable
        // yet must report completion.
        final boolean[] done = {false};
        RKZClient.getInstance().getContactHistoryList(PreferenceUtil.getRegistUserAccessToken(RuntimeEnvironment.getApplication()),
                null, null, (list, status) -> {
                    for (ContactHistory c : list) {
                        out.add(c.getContactClassCd() + "/" + c.getFreeEntry02());
                    }
                    done[0] = true;
                });
        // The result is read only after the callback has set done, so out is complete.
        AppHost.await(() -> done[0]);
        return out;
    }

    /** The visitor leaves the detail screen: the main screen pauses and resumes. */
    static void backTo(Activity main, Activity detail) {
        detail.finish();
        // Pause then resume through instrumentation, so the main screen runs the same lifecycle as
        // when the visitor returns from the detail screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHost.idle();
    }

    @Test
    public void workBeaconOnTheExhibitMapPlaysItsDetailInRouteOrder() {
        main = checkedInMain();
        // Gallery A (0002) and Gallery B (0003) get distinct iBeacons, so each advertisement below
        // matches exactly one spot.
        spotBeacon("0002", "DB000004");
        spotBeacon("0003", "DB000011");
        SpotTable galleryB = SpotDAO.selectByCode(context, "0003");
        galleryB.setRoute_forced_flg(1);
        SpotDAO.insertOrUpdate(context, galleryB);
        // The route is set before the map tab is shown, so route order applies from the first
        // advertisement.
        PreferenceUtil.setRouteId(context, "R0001");
        showTab(main, "WORKS_GOOGLEMAP");

        // Too far (spot 0002 needs -75), then Gallery B before Gallery A on the route: nothing.
        advertise(100, 2, -80);
        advertise(200, 11, -60);
        // Neither advertisement may start a detail screen, for the two reasons given above.
        assertNull(startedDetail());

        advertise(100, 2, -60);
        WorksDetailActivity detail = startedDetail();
        assertEquals("光の庭", name(detail));
        // Started services are drained the same way as activities until a SoundService intent
        // turns up; null means the detail screen started no playback.
        Intent sound = shadowOf(context).getNextStartedService();
        while (sound != null && !SoundService.class.getName().equals(sound.getComponent().getClassName())) {
            sound = shadowOf(context).getNextStartedService();
        }
        assertTrue("the detail plays", sound != null);

        // Back on the map, the work just opened does not open again; Gallery A played, so
        // Gallery B opens its first work now.
        backTo(main, detail);
        advertise(100, 2, -60);
        assertNull(startedDetail());
        advertise(200, 11, -60);
        assertEquals("青い港", name(startedDetail()));
        List<String> contacts = contacts();
        // Both opened works must be recorded as contacts, and the third work, which never opened,
        // must not be.
        assertTrue(contacts.toString(), contacts.contains("0071/E0001") && contacts.contains("0071/E0002"));
        assertTrue(contacts.toString(), !contacts.contains("0071/E0003"));
    }

    @Test
    public void workBeaconOnACategorysWorksListPlaysItsDetail() {
        main = checkedInMain();
        spotBeacon("0002", "DB000004");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WORK");
        // The category cards load asynchronously, so the wait lasts until a CardView exists in the
        // content view.
        AppHost.await(() -> firstCard(main.findViewById(R.id.content)) != null);
        // The first category (paintings) has two works: its card opens the works list.
        firstCard(main.findViewById(R.id.content)).performClick();
        // Opening the works list changes the scanning fragment, so the test waits for a registered
        // callback again before it advertises.
        awaitScan();
        assertTrue(((CategoryParentFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("WORK")).getWorksFragment().isResumed());

        // The same beacon as Gallery A now opens the work from the category's works list instead
        // of from the map.
        advertise(100, 2, -60);
        assertEquals("光の庭", name(startedDetail()));
    }

    @Test
    public void gpsNearTwoSpotsOnTheExhibitMapPlaysTheNearestSpotsWork() {
        main = checkedInMain();
        FacilityTable facility = FacilityDAO.selectAll(context).get(0);
        // GPS is turned on for the facility and the chooser flag is cleared, so a location fix
        // alone decides which work plays.
        facility.setGps_enable_type(Const.GPS_ENABLE_TYPE_USE);
        facility.setSelect_auto_play_exhibit_flg(null);
        FacilityDAO.insertOrUpdate(context, facility);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WORKS_GOOGLEMAP");
        // simulateLocation only reaches listeners that are already registered, so the test waits
        // until the map tab has asked for updates.
        AppHost.await(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // 5 m from Gallery B (0003) and 16 m from Gallery A (0002), each in its 20 m range.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68138);
        here.setLongitude(139.76745);
        shadowOf(locationManager).simulateLocation(here);
        AppHost.idle();
        assertEquals("青い港", name(startedDetail()));
    }

    @Test
    public void severalWorksOfAGroupOnThePinMapOfferTheChooser() {
        main = checkedInMain();
        spotBeacon("0002", "DB000004");
        // Both spots share one beacon, so a single advertisement matches a work in each of them.
        spotBeacon("0003", "DB000004");
        PreferenceUtil.setGroupId(context, "G0001");
        FacilityTable facility = FacilityDAO.selectAll(context).get(0);
        // With the chooser flag at 1, several matching works offer a choice instead of opening one
        // directly.
        facility.setSelect_auto_play_exhibit_flg(1);
        FacilityDAO.insertOrUpdate(context, facility);
        showTab(main, "PIN_MAP");

        advertise(100, 2, -60);
        // No detail screen may start yet; a list dialog must appear instead.
        assertNull(startedDetail());
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The chooser is a framework AlertDialog, unlike the support-library welcome dialog cast
        // in checkedInMain.
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("光の庭") && names.contains("青い港"));

        // The click goes to the row holding that name, so the test does not depend on the order of
        // the list.
        shadowOf(list).performItemClick(names.indexOf("青い港"));
        AppHost.idle();
        assertEquals("青い港", name(startedDetail()));
        // Choosing from the list records its own contact class for the chosen exhibit.
        assertTrue(contacts().contains("0072/E0002"));
    }
}
