/*
 * Plays one local audio file from a started service and keeps a seek bar, a play icon and a
 * scrolling text view in step with playback. Screens pass their widgets to the static setters,
 * then start the service. onStartCommand builds the shared static MediaPlayer from audioFile on
 * first use, then pauses or plays according to the intent's pause extra. While audio plays, a
 * handler task that reposts itself copies the position into the seek bar once a second, and user
 * drags move both the player and the text scroll. onDestroy resets audio routing, releases the
 * player and clears the seek bar, icon, length and file.
 */
package jp.co.quarenia.musenavi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

public class FacilitySoundService extends Service {

    /**
     * Shared by every instance and by the static listeners; null means no prepared player, which
     * onStartCommand and seekUpdation both test.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Duration in milliseconds, taken right after prepare. It is the seek bar maximum and the
     * divisor for the scroll fraction: progress 30000 of 120000 gives 0.25. It stays 0 before the
     * first start and after destroy.
     */
    public static int fileLength;

    private static Handler seekHandler = new Handler();

    /**
     * Re-enters seekUpdation, which reposts this task only while playing, so the ticks stop by
     * themselves after a pause or completion.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Must be set before the first start, because setSoundFile opens it directly.
     */
    public static File audioFile;

    private static SeekBar mSeekBar;

    private static FontAwesomeText mPlayIcon;

    private static ScrollTextView mScrollTextView;

    public static void setMScrollTextView(ScrollTextView mScrollTextView) {
        FacilitySoundService.mScrollTextView = mScrollTextView;
    }

    /**
     * When a player already exists, a newly supplied bar takes the current max and position and
     * gets the drag listener, so it controls the running audio.
     */
    public static void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (mediaPlayer != null) {
            mSeekBar.setMax(fileLength);
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            setSeekBarListner();
        }
    }

    /**
     * Reattaches the completion listener only when a player exists; otherwise setSoundFile
     * attaches it after prepare.
     */
    public static void setPlayIcon(FontAwesomeText playIcon) {
        mPlayIcon = playIcon;
        if (mediaPlayer != null) {
            setPlayIconListner();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Later steps call into both widgets, so a start without them stops the service at once.
        if (mSeekBar == null || mPlayIcon == null) {
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        // The player is built only on the first start; later starts reuse it and only toggle
        // between play and pause.
        if (mediaPlayer == null) {
            setSoundFile();
            // setSoundFile nulls the player when preparing fails, so an unreadable file stops the
            // service here instead of reaching the calls below.
            if (mediaPlayer == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            fileLength = mediaPlayer.getDuration();
            // Playback begins at whatever the bar already shows; a bar at 45000 starts the audio
            // 45 seconds in.
            mediaPlayer.seekTo(mSeekBar.getProgress());
        }
        setSeekBarListner();

        // A true pause extra pauses; a missing or false extra plays.
        if (intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false)) {
            pauseSound();
        } else {
            startSound();
        }
        // Starts the once-a-second bar refresh, which ends at once if playback was just paused.
        seekUpdation();
        return START_REDELIVER_INTENT;
    }

    /**
     * Stream type and routing are set before setDataSource and a synchronous prepare, so
     * getDuration is valid as soon as this returns.
     */
    private void setSoundFile() {
        try {
            AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            boolean isEnableEarpiecePlayback
                    = getResources().getBoolean(R.bool.enable_earpiece_playback);
            Log.d("test", "isEnableEarpiecePlayback=" + isEnableEarpiecePlayback);
            // A boolean resource picks the route: the voice-call stream in call mode with the
            // speakerphone off, or the music stream in normal mode with the speakerphone on.
            // Bluetooth SCO is started in both branches.
            if (isEnableEarpiecePlayback) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                manager.setMode(AudioManager.MODE_IN_CALL);
                manager.setSpeakerphoneOn(false);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                manager.setMode(AudioManager.MODE_NORMAL);
                manager.setSpeakerphoneOn(true);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            }
            FileInputStream fis = new FileInputStream(audioFile);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            setPlayIconListner();
        } catch (IOException e) {
            Log.e("FacilitySoundService", "audio file could not be prepared", e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing when already playing, so repeated play intents don't restart the scroll.
     */
    private void startSound() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (mScrollTextView != null) {
                // Position 0 starts the scroll from the beginning. Any other position resumes it
                // at position / duration: 60000 of 240000 resumes at 0.25.
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();
                } else {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.updateMXPaused((float) (1.0 * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()));
                    mScrollTextView.restartScroll();
                }
            }
        }
    }

    private void pauseSound() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mScrollTextView != null) {
                mScrollTextView.pauseScroll(true);
            }
        }
    }

    /**
     * Refreshes the bar and reschedules itself only while playing; once the player is gone it
     * stops the service.
     */
    public void seekUpdation() {

        if (mediaPlayer != null && mSeekBar != null) {
            if (mediaPlayer.isPlaying()) {
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekHandler.postDelayed(run, 1000);
            }
        } else {
            if(mediaPlayer == null) {
                stopSelf();
                return;
            }
        }

    }

    /**
     * Replaces any earlier listener on the bar; mSeekBar must be set first.
     */
    public static void setSeekBarListner() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags act here. The bar refresh also fires this callback, with
                // fromUser false, and must not seek the player back.
                if (fromUser) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        mSeekBar.setProgress(progress);
                    }
                    if (mScrollTextView != null) {
                        // The dragged position sets the scroll fraction. When not playing, the
                        // scroll view jumps to the paused offset, clamped at 0; while playing, the
                        // animated scroll restarts from that offset.
                        mScrollTextView.updateMXPaused((float) (1.0 * progress / fileLength));
                        if (mediaPlayer == null || mediaPlayer.isPlaying() == false) {
                            mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
                        } else {
                            mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                            mScrollTextView.restartScroll();
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Runs the same scroll sync as a drag, but from the bar's current progress, so code outside
     * the listener can realign the text.
     */
    public static void updateScrollText() {
        if (mScrollTextView != null) {
            mScrollTextView.updateMXPaused((float) (1.0 * mSeekBar.getProgress() / fileLength));
            if (mediaPlayer == null || mediaPlayer.isPlaying() == false) {
                mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
            } else {
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                mScrollTextView.restartScroll();
            }
        }
    }

    /**
     * Needs a non-null player.
     */
    public static void setPlayIconListner() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end the player is paused and rewound to 0, while the bar is set to its
                // full length. The icon returns to play and the TopFragment flag is cleared.
                FacilitySoundService.mediaPlayer.pause();
                FacilitySoundService.mediaPlayer.seekTo(0);
                mSeekBar.setProgress(fileLength);
                if (mScrollTextView != null) {
                    mScrollTextView.pauseScroll(false);
                    mScrollTextView.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT);
                }
                mPlayIcon.setIcon("fa-play");
                TopFragment.key_play_flg = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Audio mode, speaker and Bluetooth SCO are reset before release so the in-call routing set
        // for earpiece playback does not outlive the service.
        AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        manager.setMode(AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(true);
        manager.setBluetoothScoOn(false);
        manager.stopBluetoothSco();
        if (mediaPlayer != null) {
            // Pausing before release also pauses the scroll view.
            pauseSound();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With the widgets cleared, a later start stops at the first check until new widgets are
        // supplied.
        mSeekBar = null;
        mPlayIcon = null;
        fileLength = 0;
        audioFile = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
