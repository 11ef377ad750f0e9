/*
 * Checks spoken commands after check-in. The ListeningService started during check-in is built and
 * run, then say feeds it recognizer results: "ストップ" with nothing playing stops no service,
 * unrelated speech opens nothing, a play phrase naming a work opens its detail and starts
 * SoundService, and "ストップ" then stops SoundService and finishes the detail. nextStarted picks the
 * wanted service out of the started-service queue. setUp and tearDown clear the process-wide
 * command cache and the static playback state on both sides of the test.
 */
package jp.co.quarenia.musenavi.play;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.service.ListeningService;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands after check-in: the ListeningService MainActivity starts hears the visitor. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private Application context;
    private Activity main;
    private ServiceController<ListeningService> listening;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every data source reports a 4000 ms duration and zero preparation delay, so the player
        // SoundService creates can be started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The commands are cached for the process; this visitor's download holds them.
        VoiceCommandUtil.setVoiceCommandList(null);
    }

    @After
    public void tearDown() {
        // The controller is null if the test failed before building the service; otherwise destroy
        // runs the service's onDestroy.
        if (listening != null) {
            listening.destroy();
        }
        VoiceCommandUtil.setVoiceCommandList(null);
        WorksDetailActivity.audioAutoPlayFlg = false;
        WorksDetailActivity.key_play_flg = false;
        WorksDetailActivity.setKey_exhibit_code(null);
        SoundService.mediaPlayer = null;
        // getInstance is static, so a detail left open by a failed assertion is finished here.
        if (WorksDetailActivity.getInstance() != null) {
            WorksDetailActivity.getInstance().finish();
        }
        if (main != null) {
            main.finish();
        }
    }

    /**
     * Pops the application's started-service queue until an intent for the given class turns up,
     * discarding any others; it returns null once the queue is empty, which callers assert
     * against.
     */
    private Intent nextStarted(Class<?> service) {
        Intent next;
        do {
            next = shadowOf(context).getNextStartedService();
        } while (next != null && !service.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** The recognizer reports what the visitor said as its final result. */
    private void say(String words) {
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION holds the candidate transcripts; a single entry makes the given
        // words the only candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        // Both events go to the most recently created recognizer, the ready event before the
        // results.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Running idle after the results lets the caller assert on what they caused.
        jp.co.quarenia.musenavi.AppHost.idle();
    }

    @Test
    public void playAndStopCommandsOpenAndCloseTheWork() {
        main = AutoPlayTest.checkedInMain();
        Intent start = nextStarted(ListeningService.class);
        assertTrue("check-in starts the listening service", start != null);
        // Robolectric only records startService; building the controller and running
        // onStartCommand makes the service actually listen.
        listening = Robolectric.buildService(ListeningService.class, start).create().startCommand(0, 1);

        // Nothing is playing: the stop command stops nothing. Other words do nothing.
        say("ストップ");
        // With nothing playing, no service stop is recorded.
        assertNull(shadowOf(context).getNextStoppedService());
        say("こんにちは");
        assertNull(AutoPlayTest.startedDetail());
        assertTrue(AutoPlayTest.contacts().stream().noneMatch(c -> c.startsWith("007")));

        say("光の庭を再生して");
        WorksDetailActivity detail = AutoPlayTest.startedDetail();
        assertEquals("光の庭", AutoPlayTest.name(detail));
        Intent sound = nextStarted(SoundService.class);
        assertTrue("the detail plays", sound != null);
        Robolectric.buildService(SoundService.class, sound).create().startCommand(0, 1);
        // Registers SoundService as running with the ActivityManager shadow, so a lookup of
        // running services during the next command finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, SoundService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        say("ストップ");
        assertEquals(SoundService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        List<String> contacts = AutoPlayTest.contacts();
        // contacts.toString() is the failure message, so a miss prints every recorded entry; the
        // stop must record 0073 with exhibit code E0001 and 0074 with null.
        assertTrue(contacts.toString(), contacts.contains("0073/E0001") && contacts.contains("0074/null"));
    }
}
