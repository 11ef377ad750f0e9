/*
 * Drives the main screen's map and list tabs against the rows named in the assertions: categories
 * C0001 and C0002 and works E0001 to E0003. It checks which markers, lists, dialogs and next
 * screens each tap leads to. The main activity is opened lazily and kept in a field, and each tab
 * switch is followed by a fixed number of idle passes. Started screens are read from the
 * application shadow's queue, and nextStarted and assertNoScreenStarted consume its entries.
 * Markers are identified by the code in their view tag, and the static flags the app keeps across
 * screens are cleared after each test.
 */
package jp.co.quarenia.musenavi.maps;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.FocusableLocalMapActivity;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.ThemeDetailActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.fragment.CategoryFragment;
import jp.co.quarenia.musenavi.fragment.FloorMapFragment;
import jp.co.quarenia.musenavi.fragment.LocalMapFragment;
import jp.co.quarenia.musenavi.fragment.ThemeFragment;
import jp.co.quarenia.musenavi.fragment.WorksFragment;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.view.FloorMapView;
import jp.co.quarenia.musenavi.view.LocalMapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map and list jobs from the start (a returning visitor on the main screen): the floor
 * map tab, the pin maps, works by category, the exhibit Google map tab and the themes tab's card.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Stays null until openTab or a test opens the main screen, and tearDown finishes it only when
     * it is set.
     */
    private FragmentActivity main;

    @After
    public void tearDown() {
        // These statics survive between tests, so a work, auto-play flag or swipe flag left by one
        // test would leak into the next.
        WorksDetailActivity.setExhibitTable(null);
        WorksDetailActivity.audioAutoPlayFlg = false;
        WorksFragment.setSwipeFlg(false);
        if (main != null) {
            main.finish();
            // An idle pass lets the finish be processed before the next test starts.
            AppHost.idle();
        }
    }

    /**
     * The first call opens the main screen and later calls reuse it, so all tabs in one test share
     * one activity.
     */
    private void openTab(String tag) {
        if (main == null) {
            main = (FragmentActivity) AppHost.openMain();
        }
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        settle();
    }

    private static void settle() {
        // Five idle passes are a fixed allowance for tab changes and taps to finish their work,
        // not a wait on any condition.
        for (int i = 0; i < 5; i++) {
            AppHost.idle();
        }
    }

    /** The newest fragment of the type on the main screen. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches the top-level fragments and one level of their children, keeping the last match
        // in list order. It returns null when no fragment of the type exists, and the
        // limited-category check relies on that.
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = (T) f;
            }
            List<Fragment> children = f.getChildFragmentManager().getFragments();
            // A null child list is treated as empty.
            for (Fragment child : children != null ? children : new ArrayList<Fragment>()) {
                if (type.isInstance(child)) {
                    found = (T) child;
                }
            }
        }
        return found;
    }

    /** The next screen of the app started (system requests such as enabling Bluetooth are passed over). */
    private static Intent nextStarted() {
        // A one-slot array carries the intent out of the lambda, which can only capture
        // effectively final locals. Each poll removes one recorded start, so requests without a
        // component are skipped until one names a screen or the wait gives up and the assertion
        // fails.
        final Intent[] next = new Intent[1];
        assertTrue("no screen started", AppHost.await(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && next[0].getComponent() != null));
        return next[0];
    }

    private static void assertNoScreenStarted() {
        Intent next;
        // Drains the queue, and any request left may only be one without a component, so a screen
        // start fails the test.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(next.getComponent());
        }
    }

    /** Asserts that the next started screen is the work detail, handed the work of the code. */
    private static void assertDetailOf(String code) throws Exception {
        Intent intent = nextStarted();
        // isAssignableFrom also accepts a subclass of WorksDetailActivity as the started screen.
        assertTrue(intent.getComponent().getClassName(),
                WorksDetailActivity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName())));
        // The work is read from the private static exhibitTable field, the same one tearDown
        // clears through setExhibitTable.
        Field field = WorksDetailActivity.class.getDeclaredField("exhibitTable");
        field.setAccessible(true);
        assertEquals(code, ((ExhibitTable) field.get(null)).getCode());
    }

    private static List<String> codes(List<? extends View> markers) {
        List<String> codes = new ArrayList<>();
        for (View marker : markers) {
            Object tag = marker.getTag();
            // The tag's type picks the code: a category tag gives the category code, and a floor
            // or pin marker gives its work's code. Any other tag fails the LocalMapView cast.
            codes.add(tag instanceof CategoryTable ? ((CategoryTable) tag).getCode()
                    : tag instanceof FloorMapView.MarkerPoint ? ((FloorMapView.MarkerPoint) tag).getExhibitTable().getCode()
                    : ((LocalMapView.MarkerPoint) tag).getExhibitTable().getCode());
        }
        return codes;
    }

    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    private static View marker(List<? extends View> markers, String code) {
        // indexOf gives -1 for an absent code, so get throws and the test fails where a marker is
        // missing.
        return markers.get(codes(markers).indexOf(code));
    }

    @Test
    public void floorMapMarkersOpenTheCategoryListOrItsOnlyWorkOnEachFloor() throws Exception {
        openTab("MAP");
        View floor = fragment(FloorMapFragment.class).getView();
        FloorMapView image = floor.findViewById(R.id.image);
        // first floor: the map-guide category C0001 (at its spot's position) and the pin of its work E0001
        assertEquals(Arrays.asList("C0001", "E0001"), codes(image.getMarkerViewList()));
        // On the first floor the left button is gone, while on the last floor the right one is
        // only made invisible.
        assertEquals(View.GONE, floor.findViewById(R.id.left_button).getVisibility());
        assertEquals(View.VISIBLE, floor.findViewById(R.id.right_button).getVisibility());

        // second floor, the last: the pin of E0002 (C0002 and E0003 are no map-guide rows), which opens it
        floor.findViewById(R.id.right_button).performClick();
        assertEquals(Arrays.asList("E0002"), codes(image.getMarkerViewList()));
        assertEquals(View.VISIBLE, floor.findViewById(R.id.left_button).getVisibility());
        assertEquals(View.INVISIBLE, floor.findViewById(R.id.right_button).getVisibility());
        marker(image.getMarkerViewList(), "E0002").performClick();
        assertDetailOf("E0002");

        AppHost.idle();
        floor.findViewById(R.id.left_button).performClick();
        assertEquals(Arrays.asList("C0001", "E0001"), codes(image.getMarkerViewList()));
        assertEquals(View.INVISIBLE, floor.findViewById(R.id.left_button).getVisibility());

        // a category with one work opens that work
        CategoryExhibitTable link = CategoryExhibitDAO.selectByCode(main, "0002");
        CategoryExhibitDAO.delete(main, "0002");
        marker(image.getMarkerViewList(), "C0001").performClick();
        assertDetailOf("E0001");

        // a category with two works opens its works list over the map
        CategoryExhibitDAO.insertOrUpdate(main, link);
        marker(image.getMarkerViewList(), "C0001").performClick();
        settle();
        WorksFragment works = fragment(WorksFragment.class);
        assertEquals("C0001", works.getCategoryId());
        GridView grid = works.getView().findViewById(R.id.works_grid);
        // The grid is filled after the tap, so its count is polled rather than read once.
        assertTrue(AppHost.await(() -> grid.getCount() == 2));
    }

    @Test
    public void pinMapsFromTheTabTheWorksListAndAWorkOpenOrReturnToTheWork() throws Exception {
        openTab("PIN_MAP");
        View tab = fragment(LocalMapFragment.class).getView();
        RelativeLayout markers = tab.findViewById(R.id.marker_layout);
        assertEquals(Arrays.asList("E0001"), codes(children(markers)));
        // The right button pages to the next floor, and settle lets the markers be rebuilt before
        // they are read.
        tab.findViewById(R.id.right_button).performClick();
        settle();
        assertEquals(Arrays.asList("E0002"), codes(children(markers)));
        marker(children(markers), "E0002").performClick();
        assertDetailOf("E0002");
        // the floors wrap around
        tab.findViewById(R.id.right_button).performClick();
        settle();
        assertEquals(Arrays.asList("E0001"), codes(children(markers)));

        // the works list's map button
        openTab("WORK");
        // findViewById returns the first card view in the tree, which is the first category's
        // card.
        fragment(CategoryFragment.class).getView().findViewById(R.id.cardView).performClick();
        settle();
        fragment(WorksFragment.class).getView().findViewById(R.id.map_button).performClick();
        // The map intent is only taken from the queue here. The activity is started later, after
        // the limits are stored, so it sees them.
        Intent mapIntent = nextStarted();
        assertEquals(LocalMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // with listening limited to QR check-in for the work's category, its marker asks for the QR code first
        FacilityTable facility = FacilityDAO.selectAll(main).get(0);
        facility.setQr_code_hearing_limit(1);
        FacilityDAO.insertOrUpdate(main, facility);
        CategoryTable limited = CategoryDAO.selectByCode(main, "C0001");
        limited.setHearing_limit(1);
        CategoryDAO.insertOrUpdate(main, limited);
        LocalMapActivity map = (LocalMapActivity) AppHost.start(mapIntent);
        assertEquals("1階", map.getSupportActionBar().getTitle().toString());
        marker(children(map.getMMarkerLayout()), "E0001").performClick();
        // Index 1 is the dialog's message, which comes after its title, as the download request
        // check below shows.
        assertEquals("QRコードを読み込んでください。", dialogTexts().get(1));
        assertNoScreenStarted();
        // With the listening flag set, the same tap opens the work.
        PreferenceUtil.setListeningFlg(main, true);
        marker(children(map.getMMarkerLayout()), "E0001").performClick();
        assertDetailOf("E0001");
        map.findViewById(R.id.list_button).performClick();
        // The list button finishes the map screen instead of starting another one.
        assertTrue(map.isFinishing());

        // a work's map: only that work's pin, and a tap returns to the work
        Intent focusIntent = new Intent(main, FocusableLocalMapActivity.class)
                .putExtra(FocusableLocalMapActivity.EXTRA_EXHIBIT_CODE, "E0002");
        // The focused map is started with the work code extra, and its header is hidden.
        FocusableLocalMapActivity focused = (FocusableLocalMapActivity) AppHost.start(focusIntent);
        settle();
        LocalMapFragment focusedMap = (LocalMapFragment) focused.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, focusedMap.getView().findViewById(R.id.header).getVisibility());
        // Paging to the second floor shows only the focused work's pin.
        focusedMap.getView().findViewById(R.id.right_button).performClick();
        settle();
        assertEquals(Arrays.asList("E0002"), codes(children(focusedMap.getMMarkerLayout())));
        children(focusedMap.getMMarkerLayout()).get(0).performClick();
        // A pin tap on this map finishes it, and no new screen is started.
        assertTrue(focused.isFinishing());
        assertNoScreenStarted();
    }

    @Test
    public void worksByCategoryGridOpensTheWorkAndLimitsAndMissingDownloadStopIt() throws Exception {
        // The main screen is opened directly, so the limits below are stored before the works tab
        // first loads.
        main = (FragmentActivity) AppHost.openMain();
        // listening limited to QR check-in for the category C0002
        FacilityTable facility = FacilityDAO.selectAll(main).get(0);
        facility.setQr_code_hearing_limit(1);
        FacilityDAO.insertOrUpdate(main, facility);
        CategoryTable limited = CategoryDAO.selectByCode(main, "C0002");
        limited.setHearing_limit(1);
        CategoryDAO.insertOrUpdate(main, limited);

        openTab("WORK");
        LinearLayout cards = fragment(CategoryFragment.class).getView().findViewById(R.id.card_layout);
        // Two category cards are shown, and the limited C0002 is the second.
        assertEquals(2, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        settle();
        GridView grid = fragment(WorksFragment.class).getView().findViewById(R.id.works_grid);
        assertTrue(AppHost.await(() -> grid.getCount() == 2));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Position 1 is the grid's second work, E0002.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertDetailOf("E0002");

        // started without the download (preset data): a work offers the download screen instead
        PreferenceUtil.setDownloadSkipFlg(main, true);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("ダウンロードのお願い", "ご利用の前にデータをダウンロードしてください。"), dialogTexts().subList(0, 2));
        // The positive button leads to the download screen.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DownloadActivity.class.getName(), nextStarted().getComponent().getClassName());
        // and so does a category
        openTab("tab1");
        openTab("WORK");
        cards = fragment(CategoryFragment.class).getView().findViewById(R.id.card_layout);
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        assertEquals("ご利用の前にデータをダウンロードしてください。", dialogTexts().get(1));
        // The negative button only closes the dialog, and the flag is then cleared for the
        // remaining checks.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PreferenceUtil.setDownloadSkipFlg(main, false);

        // the limited category: no QR code read (0023), one read too long ago (0025), checked in: its works
        View limitedCard = cards.getChildAt(1).findViewById(R.id.cardView);
        limitedCard.performClick();
        assertEquals("QRコードを読み込んでください。", dialogTexts().get(1));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This is a fixed past read time that the app rejects as outside the check-in range, as
        // the next message shows.
        PreferenceUtil.setQrCodeReadDate(main, "2026-01-01T10:00:00.000000+0900");
        AppHost.idle();
        limitedCard.performClick();
        assertEquals("チェックイン用QRコードの有効範囲外です。", dialogTexts().get(1));
        // Confirming the out-of-range message opens no works list.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(fragment(WorksFragment.class));
        // The listening flag lets the card through despite the QR limit, so it now opens C0002's
        // works.
        PreferenceUtil.setListeningFlg(main, true);
        limitedCard.performClick();
        settle();
        assertEquals("C0002", fragment(WorksFragment.class).getCategoryId());
        // None of the dialog steps above started a screen.
        assertNoScreenStarted();
    }

    /**
     * Fails unless the latest dialog is still showing.
     */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Texts come from the dialog's window view tree, with the title first and the message second.
     */
    private static List<String> dialogTexts() {
        return AppHost.texts(latestDialog().getWindow().getDecorView());
    }

    @Test
    public void exhibitGoogleMapShowsPlayedStateAndAMarkerOpensItsWork() throws Exception {
        // the themes tab: a theme card opens its detail
        openTab("THEME");
        // The first theme card found opens the theme detail.
        fragment(ThemeFragment.class).getView().findViewById(R.id.cardView).performClick();
        assertEquals(ThemeDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // E0002 played before (as auto-play records it)
        PlayedExhibitTable playedBefore = new PlayedExhibitTable("E0002");
        // A played row for E0002 is stored before the map tab opens, so its marker starts with the
        // played icon.
        playedBefore.setExhibit("E0002");
        PlayedExhibitDAO.insertOrUpdate(main, playedBefore);
        openTab("WORKS_GOOGLEMAP");
        WorksGoogleMapFragment tab = fragment(WorksGoogleMapFragment.class);
        // The map and its marker list are private, so they are reached by reflection on the
        // fragment and on the map's runtime class.
        Object map = field(tab, WorksGoogleMapFragment.class, "googleMap");
        List<?> markers = (List<?>) field(map, map.getClass(), "markers");
        FacilityTable facility = FacilityDAO.selectAll(main).get(0);
        // The two icons are told apart by their top-left pixel colour, which works only while the
        // facility's two images differ at that pixel.
        int played = ImageUtil.byteArraytoBitmap(facility.getPlayed_marker_image()).getPixel(0, 0);
        int notPlayed = ImageUtil.byteArraytoBitmap(facility.getNot_play_marker_image()).getPixel(0, 0);
        // one marker per work at its spot, the played one with the played icon
        List<String> titles = new ArrayList<>();
        for (Object marker : markers) {
            com.google.android.gms.maps.model.Marker m = (com.google.android.gms.maps.model.Marker) marker;
            // A marker matching neither icon gets " ?", so the list check fails.
            titles.add(m.getTitle() + (m.getIcon().getBitmap().getPixel(0, 0) == played ? " played" : m.getIcon().getBitmap().getPixel(0, 0) == notPlayed ? "" : " ?"));
        }
        // Sorting in natural order makes the check independent of the order in which the markers
        // were added.
        titles.sort(null);
        assertEquals(Arrays.asList("光の庭", "緑の森", "青い港 played"), titles);

        // a tap on 光の庭 opens it with auto-play and marks it played
        com.google.android.gms.maps.model.Marker garden = null;
        // Keeps the last marker with the garden title. If there is none, garden stays null and the
        // tap fails.
        for (Object marker : markers) {
            if ("光の庭".equals(((com.google.android.gms.maps.model.Marker) marker).getTitle())) {
                garden = (com.google.android.gms.maps.model.Marker) marker;
            }
        }
        tap(tab.getView(), garden);
        assertDetailOf("E0001");
        assertTrue(WorksDetailActivity.audioAutoPlayFlg);
        // An idle pass lets the played state reach the marker icon.
        AppHost.idle();
        assertEquals(played, garden.getIcon().getBitmap().getPixel(0, 0));
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class and not its superclasses, so callers pass
        // the declaring type.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Taps the marker where the map view draws it. */
    private static void tap(View root, com.google.android.gms.maps.model.Marker marker) throws Exception {
        // The canvas view is found by class name and asked, through reflection, for the rectangle
        // where it draws the marker. A down event and an up event 50 ms later at its centre make
        // the tap.
        View canvas = find(root, "com.google.android.gms.maps.MapCanvasView");
        Method rect = canvas.getClass().getDeclaredMethod("markerRect", com.google.android.gms.maps.model.Marker.class);
        rect.setAccessible(true);
        RectF r = (RectF) rect.invoke(canvas, marker);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    private static View find(View view, String className) {
        // Searches depth-first, checking the view itself and then each child in order. The first
        // match wins, and null means the tree has none.
        if (view.getClass().getName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (View child : children((ViewGroup) view)) {
                View found = find(child, className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
