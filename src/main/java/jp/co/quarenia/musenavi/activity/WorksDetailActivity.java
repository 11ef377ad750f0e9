/*
 * Shows an exhibit's photos, text fields, author, description, movie and map buttons, and drives
 * its audio guide through SoundService. The caller sets the exhibit and two flags in static
 * fields. onCreate consumes the flags, and init fills the views. setAudio then either reattaches
 * to sound the service already holds for the same exhibit, or writes the decoded voice to a temp
 * file. Play and pause are intents sent to SoundService, and static fields record which exhibit,
 * theater state, play state and pause position the service holds across screens. Before playing,
 * checkPlayable applies the expiration, check-in and voice-protect rules, and theater exhibits
 * seek to the elapsed time of the current show.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactHistoryListener;
import jp.co.quarenia.android.baasatrakuza.model.ContactHistory;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.adapter.PhotoPagerAdapter;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.SoundUtil;
import jp.co.quarenia.musenavi.util.CalendarUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.view.PhotoViewPager;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 作品詳細表示画面（音声ガイド付き）<br>
 * 呼び出し元は表示する展示を setExhibitTable で、自動再生・再生終了で閉じる指定を
 * audioAutoPlayFlg・soundEndExitFlg で渡してから起動する（Intent の extra は使わない）。
 */
public class WorksDetailActivity extends BaseActivity implements SoundEndListener {

    @BindView(R.id.tool_bar) Toolbar mToolBar;

    @BindView(R.id.scroll_view) ScrollView mScrollView;

    @BindView(R.id.photo_layout) View mPhotoLayout;

    @BindView(R.id.photo_view_pager) PhotoViewPager mPhotoViewPager;

    @BindView(R.id.photo_page_text) TextView mPhotoPageText;

    @BindView(R.id.exhibit_num_text) TextView mExhibitNumText;

    @BindView(R.id.name_title_text) TextView mNameTitleText;

    @BindView(R.id.name_text) TextView mNameText;

    @BindView(R.id.name_furi_text) TextView mNameFuriText;

    @BindView(R.id.production_date_text) TextView mProductionDateText;

    @BindView(R.id.mate_tech_text) TextView mMateTechText;

    @BindView(R.id.author_layout) View mAuthorLayout;

    @BindView(R.id.author_name_text) TextView mAuthorNameText;

    @BindView(R.id.description_text) TextView mDescriptionText;

    @BindView(R.id.description_web_view) WebView mDescriptionWebView;

    @BindView(R.id.movie_button) Button mMovieButton;

    @BindView(R.id.map_button) Button mMapButton;

    @BindView(R.id.audioLayout) LinearLayout mAudioLayout;

    @BindView(R.id.play_icon) FontAwesomeText mPlayIcon;

    @BindView(R.id.seekBar) SeekBar mSeekBar;

    @BindView(R.id.currentPlayTime) TextView mCurrentPlayTime;

    @BindView(R.id.playEndTime) TextView mPlayEndTime;

    @BindView(R.id.audioTextScrollView) HorizontalScrollView mAudioTextScrollView;

    @BindView(R.id.textScrollView) ScrollTextView mTextScrollView;

    /** 表示する展示（呼び出し元が起動前に設定する） */
    private static ExhibitTable exhibitTable;

    /** 画面を開いたらすぐ再生する（起動時に読み取って戻す） */
    public static boolean audioAutoPlayFlg = false;

    /** 再生が終わったら画面を閉じる（起動時に読み取って戻す） */
    public static boolean soundEndExitFlg = false;

    /** SoundService に音声を読み込んだ展示のコード */
    private static String key_exhibit_code;

    /** 音声再生中フラグ（再生終了時は SoundService が false にする） */
    public static boolean key_play_flg = false;

    /** 一時停止した再生位置(ms)（一時停止中のシーク終了時は SoundService が書く） */
    public static int pauseTime = 0;

    /** SoundService に読み込んだ音声がシアターコンテンツか、とその上演開始時刻(ms) */
    private static boolean key_theater_flg = false;
    /**
     * Copied from theaterMode and theaterStartTime in playSound. setAudio restores them when the
     * same exhibit is reopened while its sound is loaded.
     */
    private static long key_theater_start_time = 0;

    /** 表示中の画面 */
    private static WorksDetailActivity instance;

    /** 別の展示の音声を止めてから再生を始めるまでの待ち時間(ms)。停止したサービスの onDestroy を待つ */
    private static final long SOUND_SWITCH_DELAY = 500L;

    /** 再生用に書き出した復号済み音声ファイル */
    private static File soundTempFile;

    /** フォールバック形式（写真欄なし）で表示する */
    private boolean fallback = false;

    /** この画面で表示している展示 */
    private ExhibitTable exhibit;

    /**
     * First row of FacilityDAO.selectAll, or null when there is none. It controls photo zoom and
     * the voice-protect time limit.
     */
    private FacilityTable facilityTable;

    /**
     * Looked up from the exhibit's author_id; it stays null when that ID is empty or no row
     * matches.
     */
    private AuthorTable authorTable;

    /** この画面で再生終了時に閉じる */
    private boolean soundEndExit = false;

    /** 自動再生で開いた時刻(ms)、手動で開いた場合は 0 */
    private long autoPlayOpenTime = 0;

    /** 再生する音声ファイル（再生中の展示を開き直した場合は null） */
    private File soundFile;

    /** シアターコンテンツを再生する */
    private boolean theaterMode = false;

    /** 再生中のシアタースケジュールの開始時刻(ms) */
    private long theaterStartTime = 0;

    /**
     * Must be called before starting the screen. init copies the value into the exhibit field
     * once.
     */
    public static void setExhibitTable(ExhibitTable exhibit) {
        WorksDetailActivity.exhibitTable = exhibit;
    }

    /**
     * playSound and setAudio compare the open exhibit's code with this value to decide whether the
     * loaded sound belongs to it.
     */
    public static void setKey_exhibit_code(String code) {
        WorksDetailActivity.key_exhibit_code = code;
    }

    public static String getKey_exhibit_code() {
        return key_exhibit_code;
    }

    /**
     * onDestroy sets this back to null only if it still points to the closing screen.
     */
    public static WorksDetailActivity getInstance() {
        return instance;
    }

    /**
     * 展示に合った作品詳細画面のクラスを返す。<br>
     * 写真（image～image6）を1枚も持たない展示は、写真欄のないフォールバック形式
     * （FallbackWorksDetailActivity）で表示する。
     * @param exhibit 展示
     * @return 起動する画面のクラス
     */
    public static Class<? extends WorksDetailActivity> getClass(ExhibitTable exhibit) {
        // Checks all six image slots without a context. A null exhibit returns
        // WorksDetailActivity, whose init then finishes. For example, an exhibit with only image3
        // set returns WorksDetailActivity.
        if (exhibit != null
                && exhibit.getImage() == null && exhibit.getImage2() == null && exhibit.getImage3() == null
                && exhibit.getImage4() == null && exhibit.getImage5() == null && exhibit.getImage6() == null) {
            return FallbackWorksDetailActivity.class;
        }
        return WorksDetailActivity.class;
    }

    /**
     * フォールバック形式にする（onCreate の前に呼ぶ）
     * @param fallback true:写真欄なし
     */
    protected void setFallback(boolean fallback) {
        // Must be called before onCreate, because setExhibitInfo reads fallback during init.
        this.fallback = fallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_works_detail);

        ButterKnife.bind(this);
        instance = this;

        // 呼び出し元の指定はこの画面で消費し、次に開く画面へ持ち越さない
        boolean autoPlay = audioAutoPlayFlg;
        // Resetting both static flags means a later open that sets neither flag does not auto-play
        // or auto-close.
        audioAutoPlayFlg = false;
        soundEndExit = soundEndExitFlg;
        soundEndExitFlg = false;

        init(autoPlay);
    }

    /**
     * View初期化
     */
    private void init(boolean autoPlay) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.works_detail_title));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (exhibitTable == null) {
            // 展示が渡されていなければ閉じる
            finish();
            return;
        }
        // Copied to an instance field, so a later setExhibitTable call for another screen does not
        // change what this one shows or plays.
        exhibit = exhibitTable;
        if (autoPlay) {
            // A non-zero value is the only way checkPlayable lets a voice-protected exhibit play.
            autoPlayOpenTime = System.currentTimeMillis();
        }

        List<FacilityTable> facilityTables = FacilityDAO.selectAll(getApplicationContext());
        if (facilityTables != null && facilityTables.size() > 0) {
            // Only the first facility row is used.
            facilityTable = facilityTables.get(0);
        }

        setExhibitInfo();
        setAudio(autoPlay);
    }

    /**
     * 展示の情報を画面にセットする
     */
    private void setExhibitInfo() {
        Context context = getApplicationContext();

        // 写真
        if (fallback) {
            mPhotoLayout.setVisibility(View.GONE);
        } else {
            setPhotos();
        }

        // exhibit_num is turned into text only when present. A null becomes null text, which
        // setText hides.
        setText(mExhibitNumText, exhibit.getExhibit_num() != null ? String.valueOf(exhibit.getExhibit_num()) : null);
        setText(mNameTitleText, exhibit.getName_title(context));
        setText(mNameText, exhibit.getName(context));
        setText(mNameFuriText, exhibit.getName_furi(context));
        setText(mProductionDateText, exhibit.getProduction_date());
        setText(mMateTechText, exhibit.getMate_tech());

        // 作者
        if (!StringUtil.isEmpty(exhibit.getAuthor_id())) {
            authorTable = AuthorDAO.selectByCode(context, exhibit.getAuthor_id());
        }
        // If author_id was empty, authorTable is still null here, so the author row is hidden.
        if (authorTable != null && !StringUtil.isEmpty(authorTable.getName())) {
            mAuthorNameText.setText(authorTable.getName());
        } else {
            mAuthorLayout.setVisibility(View.GONE);
        }

        // 解説（HTMLがあればHTMLで表示）
        String html = exhibit.getDescript_html(context);
        // HTML takes priority, and exactly one of the two description views stays visible.
        if (!StringUtil.isEmpty(html)) {
            mDescriptionWebView.loadDataWithBaseURL(null, html, Const.WEB_MIME_TYPE, Const.WEB_ENCODING, null);
            mDescriptionText.setVisibility(View.GONE);
        } else {
            mDescriptionWebView.setVisibility(View.GONE);
            setText(mDescriptionText, exhibit.getDescription(context));
        }

        // 動画
        mMovieButton.setVisibility(StringUtil.isEmpty(exhibit.getMovie_url()) ? View.GONE : View.VISIBLE);

        // マップ
        boolean mapGuide = exhibit.getMap_guide_flg() != null && exhibit.getMap_guide_flg() == Const.FLG_ON;
        // The map button is shown only when map_guide_flg equals Const.FLG_ON; a null flag hides
        // it.
        mMapButton.setVisibility(mapGuide ? View.VISIBLE : View.GONE);
    }

    /**
     * 写真をページャーにセットする
     */
    private void setPhotos() {
        Context context = getApplicationContext();
        // The six slots are read in order, and entries that yield no bitmap are skipped. For
        // example, if only image and image4 decode, the pager has 2 pages.
        byte[][] images = {exhibit.getImage(context), exhibit.getImage2(context), exhibit.getImage3(context),
                exhibit.getImage4(context), exhibit.getImage5(context), exhibit.getImage6(context)};
        List<Bitmap> bitmaps = new ArrayList<>();
        for (byte[] image : images) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(image);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        // Even outside fallback mode, the photo area is hidden when no slot decodes.
        if (bitmaps.size() == 0) {
            mPhotoLayout.setVisibility(View.GONE);
            return;
        }

        // 施設の画像拡大機能フラグが1のときだけ拡大できる
        boolean canZoom = facilityTable != null && facilityTable.getExhibit_img_zoom_flg() != null
                && facilityTable.getExhibit_img_zoom_flg() == Const.FLG_ON;
        final int count = bitmaps.size();
        mPhotoViewPager.setScrollView(mScrollView);
        mPhotoViewPager.setAdapter(new PhotoPagerAdapter(bitmaps.toArray(new Bitmap[count]), canZoom));

        if (count > 1) {
            // Page numbers are 1-based: position is 0-based, so with 3 photos, position 2 shows
            // page 3 of 3. count is final so the listener can capture it.
            mPhotoPageText.setText(getString(R.string.works_detail_photo_page, 1, count));
            mPhotoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mPhotoPageText.setText(getString(R.string.works_detail_photo_page, position + 1, count));
                }
            });
        } else {
            // A single photo shows no page counter.
            mPhotoPageText.setVisibility(View.GONE);
        }
    }

    /**
     * 音声ガイドを準備する
     * @param autoPlay すぐに再生する
     */
    private void setAudio(boolean autoPlay) {
        Context context = getApplicationContext();

        String voiceText = exhibit.getVoice_text(context);
        if (!StringUtil.isEmpty(voiceText)) {
            mTextScrollView.setText(voiceText);
        } else {
            // The scrolling text row is hidden when there is no voice text.
            mAudioTextScrollView.setVisibility(View.GONE);
        }
        mPlayIcon.setIcon("fa-play");
        // The display is reset to the play icon and zero time before deciding between reattaching
        // and loading.
        mCurrentPlayTime.setText(SoundUtil.formatPlayTime(0));

        // 再生中（一時停止中を含む）の展示を開き直した場合は、その再生を引き継ぐ
        if (exhibit.getCode().equals(key_exhibit_code) && SoundService.mediaPlayer != null) {
            // Theater state comes from the statics, so later play and pause use the same mode and
            // start time as the sound already loaded.
            theaterMode = key_theater_flg;
            theaterStartTime = key_theater_start_time;
            resumeSound(autoPlay);
            return;
        }

        byte[] voice = getVoice();
        // With no voice, an empty voice, or a failed file write, the whole audio area is hidden,
        // so no play control appears.
        if (voice == null || voice.length == 0 || !loadSound(voice)) {
            // 音声のない展示
            mAudioLayout.setVisibility(View.GONE);
            return;
        }
        if (autoPlay) {
            // Auto-play runs only after the file is written and the seek bar range is set.
            playSound();
        }
    }

    /**
     * 再生する音声を取得する。<br>
     * シアターの展示は、いま上演中のシアターコンテンツを上演に合わせた位置から再生する。
     * 上演中のものがなければ展示の音声ファイル。
     * @return 復号した音声、無ければ null
     */
    private byte[] getVoice() {
        Context context = getApplicationContext();
        // The theater fields are reset first, so a result from an earlier call does not linger
        // when this call falls back to the exhibit's own file.
        theaterMode = false;
        theaterStartTime = 0;
        TheaterScheduleTable schedule = getCurrentTheaterSchedule();
        if (schedule != null) {
            // A missing contents row or an empty theater voice falls through to the exhibit's own
            // voice file.
            TheaterContentsTable contents = TheaterContentsDAO.selectByCode(context, schedule.getTheater_contents());
            byte[] voice = contents != null ? contents.getVoice_file(context) : null;
            if (voice != null && voice.length > 0) {
                theaterMode = true;
                // An unreadable start time yields 0. playSound then computes elapsed as the
                // current time, which exceeds the seek bar maximum, so no seek happens.
                theaterStartTime = parseScheduleTime(schedule.getTheater_start_time());
                return voice;
            }
        }
        return exhibit.getVoice_file(context);
    }

    /**
     * 音声を再生用の一時ファイルに書き出し、シークバーと再生時間を合わせる
     * @return true:書き出せた
     */
    private boolean loadSound(byte[] voice) {
        // writeSoundFile first deletes the previous temp file, unless SoundService.tempMp3 still
        // points to it.
        soundFile = writeSoundFile(voice);
        if (soundFile == null) {
            return false;
        }
        // The seek bar range equals the duration SoundUtil reports, and playSound compares elapsed
        // milliseconds against this maximum.
        int duration = SoundUtil.getSoundDuration(soundFile);
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(0);
        mPlayEndTime.setText(SoundUtil.formatPlayTime(duration));
        return true;
    }

    /**
     * 再生中の音声に画面をつなぎ直す
     * @param autoPlay 一時停止中なら再生する
     */
    private void resumeSound(boolean autoPlay) {
        // Attaching first means the service updates this screen's views from now on.
        attachSound();
        int duration = SoundService.fileLength;
        int position = SoundService.mediaPlayer.getCurrentPosition();
        mPlayIcon.setIcon(key_play_flg ? "fa-pause" : "fa-play");
        // While paused, the time shown is the stored pauseTime; while playing, it is the player's
        // current position.
        mCurrentPlayTime.setText(SoundUtil.formatPlayTime(key_play_flg ? position : pauseTime));
        mPlayEndTime.setText(SoundUtil.formatPlayTime(duration));

        // 読み上げ文の位置を再生位置に合わせる
        mTextScrollView.setRndDuration(duration);
        // The text scroll starts at position divided by duration; for example, 30000 of 120000
        // gives 0.25.
        mTextScrollView.updateMXPaused((float) (1.0 * position / duration));
        if (key_play_flg) {
            // Playing sound keeps the text scrolling; paused sound keeps it still and only resumes
            // when auto-play was requested.
            mTextScrollView.restartScroll();
        } else {
            mTextScrollView.pauseScroll(true);
            if (autoPlay) {
                playSound();
            }
        }
    }

    /**
     * 画面の部品を SoundService に渡す
     */
    private void attachSound() {
        // These static setters give the service references to this screen's views and to this
        // screen as the end listener.
        SoundService.setSeekBar(mSeekBar);
        SoundService.setPlayIcon(mPlayIcon);
        SoundService.setMCurrentPlayTime(mCurrentPlayTime);
        SoundService.setMScrollTextView(mTextScrollView);
        SoundService.setSoundEndListener(this);
    }

    /**
     * 再生ボタン
     */
    @OnClick(R.id.play_button)
    void onClickPlay() {
        // Pause is chosen only when this exhibit's sound is loaded and playing. Every other state
        // goes to playSound, which also handles switching away from another exhibit's sound.
        if (key_play_flg && exhibit.getCode().equals(key_exhibit_code) && SoundService.mediaPlayer != null) {
            pauseSound();
        } else {
            playSound();
        }
    }

    /**
     * 音声を再生する
     */
    private void playSound() {
        // Every play attempt, including the delayed retry below, passes through checkPlayable.
        if (!checkPlayable()) {
            return;
        }
        if (SoundService.mediaPlayer != null && !exhibit.getCode().equals(key_exhibit_code)) {
            // 別の展示の音声を止め、サービスの後始末（onDestroy）が済んでから始める
            stopService(new Intent(getApplicationContext(), SoundService.class));
            key_exhibit_code = null;
            key_play_flg = false;
            pauseTime = 0;
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        playSound();
                    }
                }
            }, SOUND_SWITCH_DELAY);
            return;
        }
        if (SoundService.mediaPlayer == null) {
            // 新しく読み込ませる。一時ファイルが消えていれば書き出し直す
            if (soundFile == null || !soundFile.exists()) {
                byte[] voice = getVoice();
                if (voice == null || voice.length == 0 || !loadSound(voice)) {
                    return;
                }
            }
            // Pointing tempMp3 at the file tells the service what to play. It also stops
            // writeSoundFile from deleting this file.
            SoundService.tempMp3 = soundFile;
            // A freshly loaded file starts from zero rather than an old pause position.
            pauseTime = 0;
        }
        attachSound();
        if (theaterMode) {
            // シアターは上演開始からの経過時間の位置から再生する
            long elapsed = System.currentTimeMillis() - theaterStartTime;
            // Example: a show started 90 s ago gives an elapsed time of 90000. With a maximum of
            // 300000, progress becomes 90000. A negative elapsed time, or one at or past the
            // maximum, leaves the seek bar untouched.
            if (elapsed > 0 && elapsed < mSeekBar.getMax()) {
                mSeekBar.setProgress((int) elapsed);
            }
        }
        // The statics are updated before the service starts, so any screen opened afterwards sees
        // this exhibit as the loaded one.
        key_exhibit_code = exhibit.getCode();
        key_theater_flg = theaterMode;
        key_theater_start_time = theaterStartTime;

        startSoundService(false);
        mPlayIcon.setIcon("fa-pause");
        key_play_flg = true;

        // Each play start is recorded as a contact history entry with the play class code.
        addContact(Const.CONTACT_CLASS_CD_PLAY);
    }

    /**
     * 音声を一時停止する
     */
    private void pauseSound() {
        attachSound();
        // Pause uses the same service intent with the pause flag set to true.
        startSoundService(true);
        if (theaterMode) {
            // シアターでは一時停止の指示でもプレーヤーが作り直され、読み上げ文は止まらないのでここで止める
            mTextScrollView.pauseScroll(false);
        }
        mPlayIcon.setIcon("fa-play");
        key_play_flg = false;
        if (SoundService.mediaPlayer != null) {
            // Stored so that a reopened screen shows the position where playback stopped.
            pauseTime = SoundService.mediaPlayer.getCurrentPosition();
        }

        addContact(Const.CONTACT_CLASS_CD_STOP);
    }

    private void startSoundService(boolean pause) {
        Intent intent = new Intent(getApplicationContext(), SoundService.class);
        // The pause flag is always sent; the theater flag is added only in theater mode.
        intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, pause);
        if (theaterMode) {
            intent.putExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, true);
        }
        startService(intent);
    }

    /**
     * 再生できるかを確認し、できなければメッセージを表示する
     * @return true:再生できる
     */
    private boolean checkPlayable() {
        Context context = getApplicationContext();

        // 有効期限切れ
        if (!StringUtil.isEmpty(exhibit.getExpiration_date_id())) {
            ExpirationDateTable expirationDateTable = ExpirationDateDAO.selectByCode(context, exhibit.getExpiration_date_id());
            // An exhibit that names an expiration row counts as expired if the row is missing or
            // the current date is outside it.
            if (expirationDateTable == null
                    || !CalendarUtil.containExpirationDate(CalendarUtil.getNowDate(), expirationDateTable)) {
                showMessage(Const.MSG_EXPIRATION_DATE_ERROR);
                return false;
            }
        }

        // 聴取制限のある展示はチェックインするまで再生できない
        if (exhibit.getHearing_limit() != null && exhibit.getHearing_limit() == Const.FLG_ON
                && !PreferenceUtil.getListeningFlg(context)) {
            // The message is shown when hearing_limit equals FLG_ON and the stored listening flag
            // is false.
            showMessage(Const.MSG_UNCHECKED_IN);
            return false;
        }

        // 音声プロテクト：解除スポットのある展示は、スポットで検知されて自動再生で開いたときだけ
        // （施設の解除時間(分)があればその間だけ）再生できる
        if (!StringUtil.isEmpty(exhibit.getVoice_protect_cancel_spot_id())) {
            // Example: with a cancel time of 10, the limit is 600000 ms. An auto-play open 8
            // minutes ago passes, and one 12 minutes ago fails. A null cancel time means no limit,
            // and a manual open (0) always fails.
            boolean cancelled = autoPlayOpenTime != 0;
            if (cancelled && facilityTable != null && facilityTable.getVoice_protect_cancel_time() != null) {
                cancelled = System.currentTimeMillis() - autoPlayOpenTime
                        <= facilityTable.getVoice_protect_cancel_time() * 60L * 1000L;
            }
            if (!cancelled) {
                showMessage(Const.MSG_VOICE_PROTECT_CANCEL);
                return false;
            }
        }
        return true;
    }

    /**
     * メッセージテーブルのメッセージをダイアログで表示する
     * @param code メッセージコード
     */
    private void showMessage(String code) {
        // If no message row matches the code, nothing is shown, though the caller still gets false
        // from checkPlayable.
        MessageTable messageTable = MessageDAO.selectByCode(getApplicationContext(), code);
        if (messageTable == null) {
            return;
        }
        // "<br />" tags become newlines for the plain-text dialog, and a null body becomes an
        // empty string.
        String body = messageTable.getBody() != null ? messageTable.getBody().replaceAll("<br />", "\n") : "";
        new MyAlertDialog().showAlertDialog(this,
                messageTable.getTitle(),
                body,
                getString(R.string.ok),
                null,
                null,
                null);
    }

    /**
     * コンタクト履歴登録処理
     */
    private void addContact(String contactClassCode) {
        Context context = getApplicationContext();

        ContactHistory ct = new ContactHistory();
        // Every play and stop entry uses the fixed method code "0009", with the exhibit's name,
        // spot ID, code and current language in the free fields.
        ct.setContactMethodClassCd("0009");
        ct.setContactClassCd(contactClassCode);
        ct.setRemarks(exhibit.getName(context));
        ct.setFreeEntry01(exhibit.getSpot_id());
        ct.setFreeEntry02(exhibit.getCode());
        ct.setFreeEntry03(PreferenceUtil.getLanguageId(context));

        // The result is ignored, because the listener body is empty.
        RKZClient.getInstance().addContactHistory(PreferenceUtil.getRegistUserAccessToken(context),
                ct, new OnAddContactHistoryListener() {
                    @Override
                    public void onAddContactHistory(RKZResponseStatus rkzResponseStatus) {
                    }
                });
    }

    /**
     * 再生が終わったとき（SoundService から呼ばれる）
     */
    @Override
    public void soundEnd() {
        // The shared state is reset so the next play starts from zero.
        key_play_flg = false;
        pauseTime = 0;
        // soundEndExit comes from soundEndExitFlg as consumed in onCreate.
        if (soundEndExit) {
            finish();
        }
    }

    /**
     * 作者
     */
    @OnClick(R.id.author_layout)
    void onClickAuthor() {
        // The author row is hidden when there is no author name, so this is reached with the table
        // that filled the row.
        AuthorDetailActivity.setAuthorTable(authorTable);
        startActivity(new Intent(getApplicationContext(), AuthorDetailActivity.class));
    }

    /**
     * 動画
     */
    @OnClick(R.id.movie_button)
    void onClickMovie() {
        // A YouTube movie type opens the in-app player. Any other type sends an ACTION_VIEW intent
        // with a video MIME type.
        if (Const.MovieType.getType(exhibit.getMovie_type()) == Const.MovieType.YOUTUBE) {
            Intent intent = new Intent(getApplicationContext(), SimpleYoutubePlayerActivity.class);
            intent.putExtra(SimpleYoutubePlayerActivity.EXTRA_URL, exhibit.getMovie_url());
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(exhibit.getMovie_url()), "video/*");
            startActivity(intent);
        }
    }

    /**
     * マップ（展示の位置を示す館内マップ）
     */
    @OnClick(R.id.map_button)
    void onClickMap() {
        Intent intent = new Intent(getApplicationContext(), FocusableLocalMapActivity.class);
        // Only the exhibit code is passed; the map screen resolves the location from it.
        intent.putExtra(FocusableLocalMapActivity.EXTRA_EXHIBIT_CODE, exhibit.getCode());
        startActivity(intent);
    }

    /**
     * 展示のシアターでいま上演中のスケジュールを取得する
     * @return 上演中のスケジュール、無ければ null
     */
    private TheaterScheduleTable getCurrentTheaterSchedule() {
        // Exhibits without a theater never enter theater mode.
        if (StringUtil.isEmpty(exhibit.getTheater())) {
            return null;
        }
        List<TheaterScheduleTable> schedules = TheaterScheduleDAO.select(getApplicationContext(), exhibit.getTheater());
        if (schedules == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (TheaterScheduleTable schedule : schedules) {
            long start = parseScheduleTime(schedule.getTheater_start_time());
            long end = parseScheduleTime(schedule.getTheater_end_time());
            // A schedule matches when its start is readable and already reached, and its end is
            // either unreadable (0) or still ahead. The first match in DAO order wins. Example:
            // start 10:00, end 10:30, now 10:15 matches; now 10:30 does not.
            if (start != 0 && start <= now && (end == 0 || now < end)) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * スケジュールの時刻（"yyyy-MM-dd HH:mm[:ss]" または当日の "HH:mm[:ss]"）を ms にする
     * @return 時刻(ms)、読めなければ 0
     */
    private static long parseScheduleTime(String time) {
        if (StringUtil.isEmpty(time)) {
            return 0;
        }
        // Longer formats come first because SimpleDateFormat.parse stops without consuming
        // trailing text. Trying "yyyy-MM-dd HH:mm" first would drop the seconds of a full
        // timestamp. Strict (non-lenient) parsing rejects out-of-range fields.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};
        for (String format : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            try {
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(sdf.parse(time.trim()));
                // A time-only result carries a 1970 date. It is therefore moved onto today, so
                // "14:30" becomes today at 14:30:00.000.
                if (format.startsWith("HH")) {
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                    today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                    today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
                    today.set(Calendar.MILLISECOND, 0);
                    return today.getTimeInMillis();
                }
                return parsed.getTimeInMillis();
            } catch (ParseException e) {
                // 次の形式で読む
            }
        }
        return 0;
    }

    /**
     * 復号した音声を再生用の一時ファイルに書き出す（SoundService が使っていない前の一時ファイルは消す）
     * @return 書き出したファイル、失敗したら null
     */
    private File writeSoundFile(byte[] voice) {
        // soundTempFile is static, so a file written by another screen is deleted here too, unless
        // the service is playing it.
        if (soundTempFile != null && soundTempFile != SoundService.tempMp3) {
            soundTempFile.delete();
            soundTempFile = null;
        }
        FileOutputStream fos = null;
        try {
            // The file is created in the cache directory with the Const prefix. Any exception
            // returns null, which callers treat as having no playable voice.
            File file = File.createTempFile(Const.AUDIO_FILE_NAME_TOP, ".mp3", getCacheDir());
            fos = new FileOutputStream(file);
            fos.write(voice);
            soundTempFile = file;
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Empty text hides the view; otherwise the text is set. Views are never shown again here,
     * because each screen fills them only once.
     */
    private static void setText(TextView textView, String text) {
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // 画面を閉じても音声は続ける。終了通知だけはこの画面に送らない
        if (SoundService.getSoundEndListener() == this) {
            SoundService.setSoundEndListener(null);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
