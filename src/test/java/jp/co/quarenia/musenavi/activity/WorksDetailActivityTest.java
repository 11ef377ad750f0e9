/*
 * Drives WorksDetailActivity under Robolectric to check two paths: tapping play hands the
 * exhibit's decrypted voice file to SoundService, and tapping play on a locked work shows the
 * check-in message instead. setUp resets the shared server stub and stores a database key so
 * encrypted texts and files can be written and read. It also clears the keystore key, gives every
 * media source a length and inserts one facility and the unchecked-in message. Each test builds an
 * exhibit row with exhibit(), sets it through the static setExhibitTable and starts the activity
 * class chosen by getClass. tearDown clears the statics that the screen and the service share, so
 * one test's playback state does not reach the next.
 */
package jp.co.quarenia.musenavi.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.HexUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorksDetailActivityTest {

    /**
     * Plain bytes stored as the exhibit's voice file; the play test compares the temp MP3 the
     * service gets against them byte for byte.
     */
    private static final byte[] VOICE = "voice guide of the work".getBytes();

    private Application context;

    @Before
    public void setUp() {
        AppHost.server().reset();
        context = RuntimeEnvironment.getApplication();
        // As the download does: a database key for the encrypted texts and files.
        PreferenceUtil.setDBKey(context, HexUtil.byte2Str(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32}));
        // Removes any keystore key an earlier test left behind.
        AndroidKeyStoreManager.getInstance(context).clearKey();
        // Every data source reports a 4000 ms duration and no preparation delay, so the shadow
        // player can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        FacilityTable facility = new FacilityTable("F1");
        facility.setName("Museum");
        facility.setAddress("Tokyo");
        facility.setHeader_image(new byte[]{1});
        FacilityDAO.insertOrUpdate(context, facility);
        // The message stored under Const.MSG_UNCHECKED_IN supplies the body that the locked-work
        // test looks for in its dialog.
        MessageTable message = new MessageTable(Const.MSG_UNCHECKED_IN);
        message.setTitle("Check in");
        message.setBody("Please check in at the entrance.");
        MessageDAO.insertOrUpdate(context, message);
    }

    @After
    public void tearDown() {
        // The services and the screen hand the player and flags over in statics.
        SoundService.mediaPlayer = null;
        WorksDetailActivity.key_play_flg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
    }

    /**
     * Stores an exhibit with the given code and hearing limit and reads it back, so each test
     * works with the row as the DAO returns it. The play test passes a null limit and the locked
     * test passes 1.
     */
    private ExhibitTable exhibit(String code, Integer hearingLimit) {
        ExhibitTable exhibit = new ExhibitTable(code);
        exhibit.setSort_no(1);
        exhibit.setName(context, "Water Lilies");
        exhibit.setHearing_limit(hearingLimit);
        exhibit.setVoice_file(context, VOICE, "http://127.0.0.1/voice.mp3");
        ExhibitDAO.insertOrUpdate(context, exhibit);
        return ExhibitDAO.selectByCode(context, code);
    }

    private WorksDetailActivity open(ExhibitTable exhibit) {
        // The static exhibit is set before the build so it is already in place when setup()
        // creates the screen whose class getClass chose.
        WorksDetailActivity.setExhibitTable(exhibit);
        return Robolectric.buildActivity(WorksDetailActivity.getClass(exhibit)).setup().get();
    }

    @Test
    public void playStartsSoundServiceWithDecryptedAudioAndTheEndClosesTheScreen() throws Exception {
        // With soundEndExitFlg set, the end of playback must finish the screen, which the last
        // assertion checks.
        WorksDetailActivity.soundEndExitFlg = true;
        WorksDetailActivity activity = open(exhibit("E1", null));
        assertEquals("Water Lilies", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());

        activity.findViewById(R.id.play_button).performClick();

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        // The default of true makes the check fail if the extra is missing, so the intent must say
        // "don't pause" explicitly.
        assertFalse(started.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, true));
        assertArrayEquals(VOICE, Files.readAllBytes(SoundService.tempMp3.toPath()));
        // The play icon now shows two heavy vertical bars, a pause sign.
        assertEquals("\u275A\u275A", ((TextView) activity.findViewById(R.id.play_icon)).getText().toString());
        assertTrue(WorksDetailActivity.key_play_flg);

        // The service plays it; at the end the play flag drops and the screen closes.
        Robolectric.buildService(SoundService.class, started).create().startCommand(0, 1);
        assertTrue(SoundService.mediaPlayer.isPlaying());
        // Firing the completion listener simulates the track reaching its end.
        shadowOf(SoundService.mediaPlayer).invokeCompletionListener();
        assertFalse(WorksDetailActivity.key_play_flg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void workLockedUntilCheckInShowsMessageAndDoesNotPlay() {
        // With the listening flag off and a hearing limit of 1, the work is locked until check-in.
        PreferenceUtil.setListeningFlg(context, false);
        WorksDetailActivity activity = open(exhibit("E2", 1));

        activity.findViewById(R.id.play_button).performClick();
        // Idling the main looper lets the posted dialog show before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(context).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please check in at the entrance."));
        assertFalse(WorksDetailActivity.key_play_flg);
    }
}
