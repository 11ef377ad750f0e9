/*
 * Checks photo search from the main screen's drawer across three outcomes: a single recognised
 * exhibit opens its detail, whose guide audio plays and closes the detail on completion; several
 * results open a chooser; nothing recognised shows a message dialog. The photograph helper fakes
 * the camera by taking the capture request, serving a picture file at the requested output URI,
 * answering RESULT_OK and returning the activity started next. setUp grants the needed permissions
 * and gives every MediaPlayer a fixed duration. tearDown resets the static player, playback flag,
 * exhibit code and result list that would otherwise leak into later tests.
 */
package jp.co.quarenia.musenavi.news;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.co.quarenia.musenavi.AppHost;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SelectExhibitActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.service.SoundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo search from the drawer; NATIVE graphics so the camera picture is a real JPEG for the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSearchTest {

    private Application app;
    private Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source reports a 4000 ms duration and zero preparation delay, so the player
        // SoundService creates can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @After
    public void tearDown() {
        // These are static fields shared by all tests in the process; clearing them keeps one
        // test's playback or results out of the next.
        SoundService.mediaPlayer = null;
        WorksDetailActivity.key_play_flg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
        SelectExhibitActivity.setNecResultList(null);
        if (main != null) {
            main.finish();
        }
    }

    @Test
    public void photoGivesExhibitDetailPlayingToTheEndOrChooserOrMessage() {
        main = AppHost.openMain();

        // One exhibit: its detail opens and plays, and closes when the guide ends.
        Intent started = photograph("stubs/data/files/img/exhibit_E0001.png");
        // A single recognised exhibit goes straight to WorksDetailActivity, not to the chooser.
        assertEquals(WorksDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = AppHost.start(started);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("光の庭"));
        // Robolectric only records the start of SoundService, so the test builds the service from
        // the same intent and runs onStartCommand to begin playback.
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), sound.getComponent().getClassName());
        Robolectric.buildService(SoundService.class, sound).create().startCommand(0, 1);
        assertTrue(SoundService.mediaPlayer.isPlaying());
        // Firing the completion listener plays the guide to its end; the detail must then be
        // finishing.
        shadowOf(SoundService.mediaPlayer).invokeCompletionListener();
        assertTrue(detail.isFinishing());

        // Several results with URLs: the chooser lists them.
        started = photograph("stubs/data/files/img/news_1.png");
        assertEquals(SelectExhibitActivity.class.getName(), started.getComponent().getClassName());
        ListView list = AppHost.start(started).findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());

        // Nothing recognised: message 0017.
        assertEquals(null, photograph("stubs/data/files/img/localmap_1f.png"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("作品を認識できませんでした。"));
    }

    /** Taps the drawer's photo search, answers the camera with the picture, and returns the screen started. */
    private Intent photograph(String picture) {
        main.findViewById(R.id.recognition_area).performClick();
        // The camera request is taken from the activity's for-result queue, because receiveResult
        // below must answer that exact intent.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The same camera start also sits in the application's queue; discarding it here keeps the
        // wait below from mistaking it for the screen that recognition opens.
        shadowOf(app).getNextStartedActivity();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Any read of the camera's output URI now yields the given file; a missing file surfaces
        // as IllegalStateException because the supplier cannot throw a checked exception.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // Resetting first means any dialog seen by the wait below was shown for this photo.
        ShadowDialog.reset();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A one-element array lets the lambda keep the intent it pulled, since captured locals
        // must be effectively final.
        Intent[] next = {null};
        // The wait ends on whichever comes first, a started activity or a dialog; in the dialog
        // case the returned intent is null.
        AppHost.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != null);
        return next[0];
    }
}
