/*
 * Plays one audio file, the file in tempMp3, through a shared static MediaPlayer and keeps a
 * screen's seek bar, time label, play icon and optional scrolling text in step with it. Screens
 * hand their views to the static setters before starting the service, and onStartCommand stops at
 * once unless both the seek bar and the play icon are set. Each start intent builds the player if
 * needed, then starts or pauses it according to its extras, and seekUpdation then reposts itself
 * every 100 ms while sound plays. The completion listener resets the icon and tells
 * SoundEndListener. onDestroy restores audio routing, releases the player and clears the shared
 * state.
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
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 音声ファイル再生のサービスクラス
 *
 */

public class SoundService extends Service {

    /*MusicPlayer に関する変数*/
    public static MediaPlayer mediaPlayer;
    /**
     * The file setSoundFile opens; it must be set before the service starts, and onDestroy resets
     * it to null.
     */
    public static File tempMp3;

    /*シークバーに関する変数*/
    private static SeekBar mSeekBar;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * the update loop runs there.
     */
    private static Handler seekHandler = new Handler();
    private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    /**
     * Each run calls seekUpdation, which posts this Runnable again while playing, so together they
     * form the 100 ms refresh loop.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /* その他画面構成objects */
    private static FontAwesomeText mPlayIcon;
    private static TextView mCurrentPlayTime;
    private static ScrollTextView mScrollTextView;

    /**
     * Called first in onCompletion, before the icon and seek bar are reset.
     */
    private static SoundEndListener soundEndListener;

    /*サウンド判定フラグ*/
    /*シアターモードのサウンド判定フラグ*/
    private static boolean isTheaterMode = false;
    /* 動的ガイドのサウンド再生完了判定フラグ*/
    private static boolean completeFlg = false;

    /*動的ガイドのスクロールの一時停止位置を保持*/
    public static int pausedScrollPosition;
    /**
     * Duration in milliseconds of the prepared file. It is the seek bar maximum and the divisor
     * for scroll fractions, and onDestroy sets it back to 0.
     */
    public static int fileLength;


    /**
     * Optional: startSound, pauseSound and the seek listener skip all scroll work while this is
     * null.
     */
    public static void setMScrollTextView(ScrollTextView s) {
        mScrollTextView = s;
    }

    /**
     * seekUpdation and the seek bar listener write to this label without a null check, so it
     * should be set before playback.
     */
    public static void setMCurrentPlayTime(TextView textView) {
        mCurrentPlayTime = textView;
    }

    public static SoundEndListener getSoundEndListener() {
        return soundEndListener;
    }

    public static void setSoundEndListener(SoundEndListener s) {
        soundEndListener = s;
    }

    /**
     * A screen created while the player already exists gets the current length, position and drag
     * listener here. Otherwise onStartCommand attaches the listener.
     */
    public static void setSeekBar(SeekBar mSeekBar) {
        SoundService.mSeekBar = mSeekBar;
        if (mediaPlayer != null) {
            SoundService.mSeekBar.setMax(fileLength);
            SoundService.mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            setSeekBarListner();
        }
    }

    /**
     * Registers the completion listener again on a running player; that listener sets this icon
     * when the sound ends.
     */
    public static void setPlayIcon(FontAwesomeText mPlayIcon) {
        SoundService.mPlayIcon = mPlayIcon;
        if (mediaPlayer != null) {
            setPlayIconListner();
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both views are read without null checks later on, so the service ends here when either
        // is missing.
        if (mSeekBar == null || mPlayIcon == null) {
            stopSelf();
            return START_REDELIVER_INTENT;
        }
        // Theater mode decides whether each start rebuilds the player and whether completion
        // rewinds it.
        isTheaterMode = intent.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false);

        // On the first start the player is built and seeked to the seek bar's current progress, so
        // playback resumes where the bar stands.
        if (mediaPlayer == null) {
            this.setSoundFile();
            if (mediaPlayer == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            fileLength = mediaPlayer.getDuration();
            mediaPlayer.seekTo(mSeekBar.getProgress());
        } else if (isTheaterMode) {
            // In theater mode every start releases the old player and prepares tempMp3 again, so a
            // newly set file is picked up.
            mediaPlayer.release();
            this.setSoundFile();
            if (mediaPlayer == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            fileLength = mediaPlayer.getDuration();
            mediaPlayer.seekTo(mSeekBar.getProgress());
        }
        // Attached on every start so that drags on the current seek bar reach the current player.
        this.setSeekBarListner();
        // The pause extra, false by default, chooses between pausing and playing.
        boolean isPauseFlg = intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false);
        if (isPauseFlg) {
            this.pauseSound();
        } else {
            this.startSound();
        }

        // Starts the refresh loop; while paused, seekUpdation posts nothing and the loop stays
        // idle.
        this.seekUpdation();
        // START_REDELIVER_INTENT asks the system to deliver this intent again if the process is
        // killed.
        return SoundService.START_REDELIVER_INTENT;
    }

    /**
     * サービスで再生するサウンドファイルをMediaPlayerに設定する<br>
     *
     * @param：なし
     * @return：なし
     */
    private void setSoundFile() {
        try {
            final AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // reset() leaves the new player idle, ready for setDataSource.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            // A boolean resource chooses the route. Earpiece playback uses the voice-call stream
            // with in-call mode and the speakerphone off; the other branch uses the music stream
            // with normal mode and the speakerphone on. Both branches start Bluetooth SCO.
            boolean playEarpiece = getResources().getBoolean(R.bool.enable_earpiece_playback);
            Log.d("test", "isEnableEarpiecePlayback=" + playEarpiece);
            if (playEarpiece) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                //BluetoothSCOの設定
                manager.setMode(AudioManager.MODE_IN_CALL);
                manager.setSpeakerphoneOn(false);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //BluetoothSCOの設定
                manager.setMode(AudioManager.MODE_NORMAL);
                manager.setSpeakerphoneOn(true);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            }

            try {
                // Blocks the calling thread for 500 ms before the file is opened; an interrupt is
                // ignored.
                Thread.sleep(500);
            } catch (Exception e) {

            }
            // Opening the file and preparing it are synchronous; on an IOException the player is
            // released and left null, so the caller stops the service.
            FileDescriptor fd = new FileInputStream(tempMp3).getFD();

            mediaPlayer.setDataSource(fd);
            // prepare() runs synchronously, so getDuration is valid as soon as this method returns
            // to onStartCommand.
            mediaPlayer.prepare();
            // Each new player needs the completion listener registered again.
            setPlayIconListner();
        } catch (IOException e) {
            Log.e("SoundService", "audio file could not be prepared", e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * サービスでサウンド再生をする<br>
     *
     * @param ：なし
     * @return：なし
     */
    private void startSound() {
        // Has no effect on a player that is already playing, apart from clearing completeFlg.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (mScrollTextView != null) {
                // A position of 0 means a fresh start, so scrolling begins from the left edge.
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();
                } else {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    // The scroll offset is set from the played fraction; for example 30000 ms of
                    // 120000 ms gives 0.25.
                    mScrollTextView.updateMXPaused((float) ((mediaPlayer.getCurrentPosition() * 1.0) / mediaPlayer.getDuration()));
                    // completeFlg means the last run reached its end, so the bar and the scroll
                    // start over instead of resuming.
                    if (completeFlg) {
                        mSeekBar.setProgress(0);
                        mScrollTextView.startScroll();

                    } else {
                        mScrollTextView.restartScroll();
                    }
                }
            }
        }
        // Cleared even when nothing was started, so one completion affects at most one later
        // start.
        completeFlg = false;
    }

    /**
     * サービスでサウンド一時停止をする<br>
     *
     * @param ：なし
     * @return：なし
     */
    private void pauseSound() {
        // Only a playing player is paused, so a repeated pause request changes nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mScrollTextView != null) {
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                mScrollTextView.updateMXPaused((float) ((mediaPlayer.getCurrentPosition() * 1.0) / mediaPlayer.getDuration()));
                // Stores the scroll offset at the moment of pausing in the shared static field.
                pausedScrollPosition = mScrollTextView.getMXPaused();
                mScrollTextView.pauseScroll(true);
            }
        }
    }

    /**
     * 再生中はシークバーと再生時間の表示を定期的に更新する<br>
     *
     * @param ：なし
     * @return：なし
     */
    public void seekUpdation() {
        try {
            if (mediaPlayer != null && mSeekBar != null) {
                // When not playing, nothing is reposted, so a pause ends the refresh loop until
                // the next start calls this method again.
                if (mediaPlayer.isPlaying()) {

                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));

                    // Posting before the label update keeps the loop going on the 100 ms cadence.
                    seekHandler.postDelayed(run, 100L);
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                }
            } else {
                // A null player means there is nothing to show, so the service stops itself. A
                // null seek bar with a live player only skips the update.
                if (mediaPlayer == null) {
                    stopSelf();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * シークバーの操作リスナーを設定する<br>
     *
     * @param ：なし
     * @return：なし
     */
    public static void setSeekBarListner() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Only user drags move the player; the service's own setProgress calls come back
                // with fromTouch false and are ignored.
                if (fromTouch) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        mSeekBar.setProgress(progress);

                        mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));

                    }
                    if (mScrollTextView != null) {
                        // Fraction of the bar, for example progress 60000 with fileLength 240000
                        // gives 0.25.
                        mScrollTextView.updateMXPaused((float) ((progress * 1.0) / fileLength));
                        // While playing, the scroll restarts from the new offset; while paused,
                        // the scroll view jumps straight to it, clamped so it never goes below 0.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                            mScrollTextView.restartScroll();
                        } else {
                            mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag while paused, the new position is stored in
                // WorksDetailActivity.pauseTime.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    WorksDetailActivity.pauseTime = mediaPlayer.getCurrentPosition();
                }
            }
        });
    }

    /**
     * サウンドの再生が完了した時に呼ばれるリスナー<br>
     *
     * @param ：なし
     * @return：なし
     */
    public static void setPlayIconListner() {
        // Needs a non-null player; callers only reach this once a player exists.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (soundEndListener != null) {
                    soundEndListener.soundEnd();
                }

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Read by the next startSound to restart the bar and scroll from the beginning.
                completeFlg = true;
                mPlayIcon.setIcon("fa-play");
                WorksDetailActivity.key_play_flg = false;

                if (!isTheaterMode) {

                    // Outside theater mode the player goes back to 0 while the bar stays full and
                    // the scroll stays at its right end. The screen shows a finished state, and
                    // the next play starts from the beginning.
                    mediaPlayer.seekTo(0);
                    mSeekBar.setProgress(fileLength);
                    if (mScrollTextView != null) {
                        mScrollTextView.pauseScroll(false);
                        mScrollTextView.getHorizontalScrollView().fullScroll(View.FOCUS_RIGHT);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        final AudioManager manager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // Restores normal audio mode, speakerphone and Bluetooth SCO that setSoundFile may have
        // switched to in-call routing.
        manager.setMode(AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(true);
        manager.setBluetoothScoOn(false);
        manager.stopBluetoothSco();
        if (mediaPlayer != null) {
            // Pausing first stores the scroll position in pausedScrollPosition before the player
            // is released.
            this.pauseSound();
            mediaPlayer.release();
            mediaPlayer = null;
        }


        // Only the seek bar and play icon are cleared, so the next start needs both set again; the
        // label, scroll view and listener are kept.
        mSeekBar = null;
        mPlayIcon = null;
        fileLength = 0;
        tempMp3 = null;

        super.onDestroy();
    }
}
