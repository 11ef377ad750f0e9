/*
 * Checks the top screen against one stored facility. Its texts fill their views, and sections with
 * no value hide. The play button starts the facility sound service, whose playback moves the seek
 * bar and scrolls the read-aloud text until a second tap pauses it. setUp resets the server and
 * the encryption state and fixes the length that every stubbed media source reports. tearDown
 * clears the static player and the play flag that TopFragment and FacilitySoundService share,
 * because statics outlive each test.
 */
package jp.co.quarenia.musenavi.fragment;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.HexUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text widths as drawn, so the read-aloud text is wider than its view
public class TopFragmentTest {

    /**
     * These bytes are handed to the facility as its voice file, and the test later expects the
     * service's audio file to hold exactly these bytes.
     */
    private static final byte[] VOICE = "voice guide of the museum".getBytes();

    private Application context;

    @Before
    public void setUp() {
        AppHost.server().reset();
        context = RuntimeEnvironment.getApplication();
        // The database key is stored before any DAO call in the test uses the store.
        PreferenceUtil.setDBKey(context, HexUtil.byte2Str(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32}));
        AndroidKeyStoreManager.getInstance(context).clearKey();
        // Every data source reports a length of 95000 ms with no preparation delay. The screen
        // shows this as 01:35, since 95 s is 1 min 35 s.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(95000, 0));
    }

    @After
    public void tearDown() {
        // Both fields are static, so without this reset a player or a playing flag left by this
        // test would carry into the next one.
        FacilitySoundService.mediaPlayer = null;
        TopFragment.key_play_flg = false;
    }

    @Test
    public void facilityTextsShowEmptySectionsHideAndPlayButtonPlaysAndPausesFacilitySound() throws Exception {
        // Admission fee, closed days and official URL are left unset, and the hidden sections
        // asserted below depend on that.
        FacilityTable facility = new FacilityTable("F1");
        facility.setName("Museum");
        facility.setHeader_image(new byte[]{1});
        facility.setDescription("A museum of modern art.");
        facility.setAddress("1-1 Ueno, Tokyo");
        facility.setTel("03-0000-0000");
        facility.setOpen_hours("9:30-17:00");
        facility.setFacility_voice_text("Welcome to the museum. This guide tells you about the building, its collection of modern art"
                + " from Japan and abroad, the exhibitions of this season and the garden behind the main hall.");
        facility.setFacility_voice_file(context, VOICE, "http://127.0.0.1/facility.mp3");
        FacilityDAO.insertOrUpdate(context, facility);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopFragment fragment = new TopFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        assertEquals("A museum of modern art.", text(view, R.id.text));
        assertEquals("1-1 Ueno, Tokyo", text(view, R.id.text_address));
        assertEquals("03-0000-0000", text(view, R.id.text_tel));
        assertEquals("01:35", text(view, R.id.playEndTime));
        // Sections without a value hide with their title and separator.
        assertEquals(View.GONE, view.findViewById(R.id.text_admission_fee_title).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.admission_fee_separator).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_closed).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.official_url_separator).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_tel_msg).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_open_hours_title).getVisibility());

        view.findViewById(R.id.play_button).performClick();

        // The shadow only records the start request, so the service itself is run by hand below.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(FacilitySoundService.class.getName(), started.getComponent().getClassName());
        // The default of true makes a missing extra fail this check as well as a true value.
        assertFalse(started.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, true));
        assertArrayEquals(VOICE, Files.readAllBytes(FacilitySoundService.audioFile.toPath()));
        assertTrue(TopFragment.key_play_flg);
        assertEquals("\u275A\u275A", text(view, R.id.play_icon));

        // The service plays it along the app's clock, the seek bar and the read-aloud text with it.
        ServiceController<FacilitySoundService> service = Robolectric.buildService(FacilitySoundService.class, started)
                .create().startCommand(0, 1);
        // The service was created and handed the recorded intent with start id 1, and now 40 idle
        // steps pass.
        idle(4000);
        MediaPlayer player = FacilitySoundService.mediaPlayer;
        assertTrue(player.isPlaying());
        int position = player.getCurrentPosition();
        // The upper bound is the 4000 ms waited, and the lower one allows 500 ms for the steps
        // before playback began.
        assertTrue(String.valueOf(position), position > 3500 && position <= 4000);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // The seek bar may trail the player by up to a second, but it must never be ahead of it.
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 3000 && seekBar.getProgress() <= position);
        assertTrue(view.findViewById(R.id.audioTextScrollView).getScrollX() > 0);
        assertEquals("\u275A\u275A", text(view, R.id.play_icon));

        // The second tap pauses it, and the position stays.
        view.findViewById(R.id.play_button).performClick();
        Intent pause = shadowOf(context).getNextStartedService();
        assertTrue(pause.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false));
        // The pause request goes to the same service instance as start id 2.
        service.withIntent(pause).startCommand(0, 2);
        // Position and progress are read right after the pause, so that 2000 ms more of idling
        // must leave both unchanged.
        position = player.getCurrentPosition();
        int progress = seekBar.getProgress();
        idle(2000);
        assertFalse(player.isPlaying());
        assertEquals(position, player.getCurrentPosition());
        assertEquals(progress, seekBar.getProgress());
        assertFalse(TopFragment.key_play_flg);
        assertEquals("\u25B6", text(view, R.id.play_icon));
    }

    /**
     * Waits in 100 ms steps with one AppHost.idle per step, so 4000 gives 40 calls and any
     * remainder under 100 is dropped.
     */
    private static void idle(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            AppHost.idle();
        }
    }

    /**
     * Throws ClassCastException if the view with the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
