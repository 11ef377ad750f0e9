package jp.co.quarenia.musenavi.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class TopFragmentTest {

    private static final byte[] VOICE = "voice guide of the museum".getBytes();

    private Application context;

    @Before
    public void setUp() {
        AppHost.server().reset();
        context = RuntimeEnvironment.getApplication();
        PreferenceUtil.setDBKey(context, HexUtil.byte2Str(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32}));
        AndroidKeyStoreManager.getInstance(context).clearKey();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    @After
    public void tearDown() {
        FacilitySoundService.mediaPlayer = null;
        TopFragment.key_play_flg = false;
    }

    @Test
    public void facilityTextsShowEmptySectionsHideAndPlayStartsFacilitySound() throws Exception {
        FacilityTable facility = new FacilityTable("F1");
        facility.setName("Museum");
        facility.setHeader_image(new byte[]{1});
        facility.setDescription("A museum of modern art.");
        facility.setAddress("1-1 Ueno, Tokyo");
        facility.setTel("03-0000-0000");
        facility.setOpen_hours("9:30-17:00");
        facility.setFacility_voice_text("Welcome to the museum.");
        facility.setFacility_voice_file(context, VOICE, "http://127.0.0.1/facility.mp3");
        FacilityDAO.insertOrUpdate(context, facility);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopFragment fragment = new TopFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        assertEquals("A museum of modern art.", text(view, R.id.text));
        assertEquals("1-1 Ueno, Tokyo", text(view, R.id.text_address));
        assertEquals("03-0000-0000", text(view, R.id.text_tel));
        assertEquals("01:05", text(view, R.id.playEndTime));
        // Sections without a value hide with their title and separator.
        assertEquals(View.GONE, view.findViewById(R.id.text_admission_fee_title).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.admission_fee_separator).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_closed).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.official_url_separator).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_tel_msg).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_open_hours_title).getVisibility());

        view.findViewById(R.id.play_button).performClick();

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(FacilitySoundService.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, true));
        assertArrayEquals(VOICE, Files.readAllBytes(FacilitySoundService.audioFile.toPath()));
        assertTrue(TopFragment.key_play_flg);
        assertEquals("\u275A\u275A", text(view, R.id.play_icon));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
