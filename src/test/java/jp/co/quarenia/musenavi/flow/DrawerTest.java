/*
 * Walks the main screen's drawer in one long test. It opens the drawer, picks a group and a route,
 * resets the played history, taps each entry, and toggles debug mode from the version label.
 * Played-history rows are inserted through PlayedExhibitDAO just before the steps that should
 * clear them, so their removal is observable. Every interaction goes through tap, which idles the
 * looper afterwards, and the entry loop reads back the intent that each tap started. tearDown
 * resets the shared server and finishes MainActivity, whose static instance would otherwise
 * outlive the test.
 */
package jp.co.quarenia.musenavi.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.LicenseActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.QuestionnaireActivity;
import jp.co.quarenia.musenavi.activity.SelectLanguageActivity;
import jp.co.quarenia.musenavi.activity.TermsActivity;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's drawer: group and route, reset of the played history, the entries
 * to the other screens, and the debug toggle on the version.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void tearDown() {
        AppHost.server().reset();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
    }

    @Test
    public void drawerChoosesGroupAndRouteResetsHistoryOpensEntriesAndTogglesDebug() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the app opens; the entry loop below expects every listed entry, language
        // selection included, to be visible.
        PreferenceUtil.setMultiLanguageFlg(context, true);
        Activity main = AppHost.openMain();
        assertTrue(main instanceof MainActivity);
        tap(main.findViewById(R.id.header_menu_button));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: the drawer's slide runs as its draw would run it
        assertTrue(AppHost.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        }));

        // group
        tap(main.findViewById(R.id.select_group_area));
        Spinner groups = main.findViewById(R.id.group_spinner);
        assertEquals(2, groups.getAdapter().getCount());
        // Position 1, the second of the two items, stores G0001 and shows its name in the drawer.
        groups.setSelection(1);
        AppHost.idle();
        assertEquals("G0001", PreferenceUtil.getGroupId(context));
        assertEquals("おすすめ作品", ((TextView) main.findViewById(R.id.select_group_text)).getText().toString());

        // a route clears the play history
        PlayedExhibitDAO.insertOrUpdate(context, new PlayedExhibitTable("E0001"));
        tap(main.findViewById(R.id.select_route_area));
        ((Spinner) main.findViewById(R.id.route_spinner)).setSelection(1);
        AppHost.idle();
        assertEquals("R0001", PreferenceUtil.getRouteId(context));
        assertEquals("定番ルート", ((TextView) main.findViewById(R.id.select_route_text)).getText().toString());
        // Emptied by the route choice alone, with no dialog.
        assertTrue(PlayedExhibitDAO.selectAll(context).isEmpty());

        // reset played history, after the question
        PlayedExhibitDAO.insertOrUpdate(context, new PlayedExhibitTable("E0002"));
        tap(main.findViewById(R.id.reset_played_hist));
        // The latest dialog is the reset question; nothing is cleared until its positive button is
        // pressed.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(question.getWindow().getDecorView()).contains(context.getString(R.string.MSG_014)));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(PlayedExhibitDAO.selectAll(context).isEmpty());
        assertEquals(context.getString(R.string.MSG_015), ShadowToast.getTextOfLatestToast());

        // the entries open their screens as called from the main screen
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.license, LicenseActivity.class);
        entries.put(R.id.terms, TermsActivity.class);
        entries.put(R.id.questionnaire, QuestionnaireActivity.class);
        entries.put(R.id.select_language, SelectLanguageActivity.class);
        entries.put(R.id.collective_download, DownloadActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            View item = main.findViewById(entry.getKey());
            assertEquals(entry.getValue().getSimpleName(), View.VISIBLE, item.getVisibility());
            tap(item);
            // getNextStartedActivity consumes the intent, so each loop turn sees only what its own
            // tap started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(entry.getValue().getSimpleName(), started);
            assertEquals(entry.getValue().getName(), started.getComponent().getClassName());
            // Every entry marks its intent as coming from the main screen.
            assertTrue(started.getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false));
        }

        // ten taps on the version within 10 s turn debug mode on, ten more off
        Musenavi app = (Musenavi) main.getApplication();
        View version = main.findViewById(R.id.version);
        for (int i = 0; i < 9; i++) {
            tap(version);
        }
        // Trace: nine taps at 0 s, then 11 s pass. The tenth tap falls outside the 10 s window, so
        // the count restarts from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        tap(version);
        assertFalse(app.isDebugModeFlg());
        for (int i = 0; i < 9; i++) {
            tap(version);
        }
        // That tenth tap plus nine more make ten within the window, so debug mode turns on.
        assertTrue(app.isDebugModeFlg());
        assertEquals("デバッグモードをオンにしました。", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) {
            tap(version);
        }
        // Ten further taps, all within the window, turn it off again.
        assertFalse(app.isDebugModeFlg());
        assertEquals("デバッグモードをオフにしました。", ShadowToast.getTextOfLatestToast());
    }

    /** A tap, then the frame after it (ButterKnife lets one click through a frame). */
    private static void tap(View view) {
        view.performClick();
        AppHost.idle();
    }
}
