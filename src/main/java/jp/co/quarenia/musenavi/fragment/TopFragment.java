/*
 * Builds the facility tab from the first facility row in local storage. It fills the information
 * fields, shows the facility's spot on a map and prepares the audio guide, hiding each section
 * whose data is empty. If there is no facility row, the sections stay as laid out and only the
 * progress bar is hidden. Playback runs in FacilitySoundService, which this screen shares through
 * static fields. The fragment writes the voice data to a cache file, passes the file together with
 * its seek bar, play icon and scrolling text to the service, and flips the static key_play_flg on
 * each play tap.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.service.FacilitySoundService;
import jp.co.quarenia.musenavi.util.SoundUtil;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 施設タブ（施設の案内と施設の音声ガイド）
 */
public class TopFragment extends BaseFragment {

    @BindView(R.id.image_view) ImageView mImageView;

    @BindView(R.id.text_info_title) TextView mTextInfoTitle;

    @BindView(R.id.text) TextView mText;

    /**
     * Shows the HTML description; it is used instead of mText whenever HTML is present.
     */
    @BindView(R.id.web_view) WebView mWeb_view;

    @BindView(R.id.text_address_title) TextView mTextAddressTitle;

    @BindView(R.id.text_address) TextView mTextAddress;

    @BindView(R.id.button_map) Button mButtonMap;

    @BindView(R.id.text_tel_title) TextView mTextTelTitle;

    @BindView(R.id.text_tel) TextView mTextTel;

    @BindView(R.id.text_tel_msg) TextView mTextTelMsg;

    @BindView(R.id.text_open_hours_title) TextView mTextOpenHoursTitle;

    @BindView(R.id.text_open_hours) TextView mTextOpenHours;

    @BindView(R.id.text_open_term) TextView mTextOpenTerm;

    @BindView(R.id.text_admission_fee_title) TextView mTextAdmissionFeeTitle;

    @BindView(R.id.text_admission_fee) TextView mTextAdmissionFee;

    @BindView(R.id.text_admission_fee_remarks) TextView mTextAdmissionFeeRemarks;

    @BindView(R.id.text_closed_title) TextView mTextClosedTitle;

    @BindView(R.id.text_closed) TextView mTextClosed;

    @BindView(R.id.text_official_url_title) TextView mTextOfficialUrlTitle;

    @BindView(R.id.text_official_url) TextView mTextOfficialUrl;

    @BindView(R.id.progressBar) ProgressBar mProgressBar;

    /**
     * Outer scroll view; the map's touch listener stops it from taking drags meant for the map.
     */
    @BindView(R.id.scrollView) ObservableScrollView mScrollView;

    @BindView(R.id.map_layout) FrameLayout mMapLayout;

    @BindView(R.id.textScrollView) ScrollTextView mTextScrollView;

    @BindView(R.id.audioTextScrollView) HorizontalScrollView mAudioTextScrollView;

    @BindView(R.id.audioTextLayout) LinearLayout mAudioTextLayout;

    @BindView(R.id.playEndTime) TextView mPlayEndTime;

    @BindView(R.id.audioLayout) LinearLayout mAudioLayout;

    @BindView(R.id.seekBar) SeekBar mSeekBar;

    @BindView(R.id.play_icon) FontAwesomeText mPlayIcon;

    @BindView(R.id.address_separator) View addressSeparator;

    @BindView(R.id.tel_separator) View telSeparator;

    @BindView(R.id.open_hours_separator) View openHoursSeparator;

    @BindView(R.id.closed_separator) View closedSeparator;

    @BindView(R.id.admission_fee_separator) View admissionFeeSeparator;

    @BindView(R.id.official_url_separator) View officialUrlSeparator;

    /** 施設音声の再生中フラグ（再生終了時は FacilitySoundService が false にする） */
    public static boolean key_play_flg = false;

    /** 地図の初期ズーム */
    private static final int DEFAULT_MAP_ZOOM = 16;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder = null;

    /**
     * Stays null when no facility row exists. onClickPlay and the map button check for this; the
     * phone and URL handlers do not.
     */
    private FacilityTable facilityTable;

    /** 再生用に書き出した施設音声 */
    private File soundFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Only the first row is used. The three setup calls below all read facilityTable, so it
        // must be assigned before them.
        List<FacilityTable> facilityTables = FacilityDAO.selectAll(getContext());
        if (facilityTables != null && facilityTables.size() > 0) {
            facilityTable = facilityTables.get(0);
            setFacilityInfo();
            setMap();
            setAudio();
        }
        // Hidden in both cases, with or without a facility row.
        mProgressBar.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * 施設の情報を画面にセットする（空の項目は見出しと区切り線ごと隠す）
     */
    private void setFacilityInfo() {
        // 施設画像
        Bitmap bitmap = ImageUtil.byteArraytoBitmap(facilityTable.getImage());
        // ImageUtil returns null when the image cannot be turned into a bitmap; the image view is
        // then removed.
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // 施設の説明（HTMLがあればHTMLで表示）
        if (!StringUtil.isEmpty(facilityTable.getFacility_description_html())) {
            // HTML description takes priority over plain text, and the plain TextView is hidden.
            mWeb_view.loadDataWithBaseURL(null, facilityTable.getFacility_description_html(), Const.WEB_MIME_TYPE, Const.WEB_ENCODING, null);
            mText.setVisibility(View.GONE);
        } else if (!StringUtil.isEmpty(facilityTable.getDescription())) {
            mText.setText(facilityTable.getDescription());
            mWeb_view.setVisibility(View.GONE);
        } else {
            // The description heading is hidden only when both the HTML and the plain text are
            // empty.
            mTextInfoTitle.setVisibility(View.GONE);
            mText.setVisibility(View.GONE);
            mWeb_view.setVisibility(View.GONE);
        }

        // 住所
        if (!StringUtil.isEmpty(facilityTable.getAddress())) {
            mTextAddress.setText(facilityTable.getAddress());
        } else {
            // The map button goes with the address, because it searches the map app for that
            // address.
            hide(addressSeparator, mTextAddressTitle, mTextAddress, mButtonMap);
        }

        // 電話番号
        if (!StringUtil.isEmpty(facilityTable.getTel())) {
            mTextTel.setText(facilityTable.getTel());
            // The extra phone message is shown only together with a number.
            setTextOrHide(mTextTelMsg, facilityTable.getTel_add_msg());
        } else {
            hide(telSeparator, mTextTelTitle, mTextTel, mTextTelMsg);
        }

        // 営業時間
        if (!StringUtil.isEmpty(facilityTable.getOpen_hours()) || !StringUtil.isEmpty(facilityTable.getOpen_hours_txt())) {
            // The section stays if either field has text; each line is then shown or hidden on its
            // own. For example, hours set and text empty shows only mTextOpenHours.
            setTextOrHide(mTextOpenHours, facilityTable.getOpen_hours());
            setTextOrHide(mTextOpenTerm, facilityTable.getOpen_hours_txt());
        } else {
            // Both fields are empty, so the heading and separator are hidden as well.
            hide(openHoursSeparator, mTextOpenHoursTitle, mTextOpenHours, mTextOpenTerm);
        }

        // 入館料
        if (!StringUtil.isEmpty(facilityTable.getAdmission_fee()) || !StringUtil.isEmpty(facilityTable.getAdmission_fee_remarks())) {
            // Same rule as opening hours: the fee or the remarks alone keep the section.
            setTextOrHide(mTextAdmissionFee, facilityTable.getAdmission_fee());
            setTextOrHide(mTextAdmissionFeeRemarks, facilityTable.getAdmission_fee_remarks());
        } else {
            hide(admissionFeeSeparator, mTextAdmissionFeeTitle, mTextAdmissionFee, mTextAdmissionFeeRemarks);
        }

        // 休館日
        if (!StringUtil.isEmpty(facilityTable.getClosed())) {
            mTextClosed.setText(facilityTable.getClosed());
        } else {
            // Closed days have a single field, so an empty value hides the whole group.
            hide(closedSeparator, mTextClosedTitle, mTextClosed);
        }

        // 公式サイト
        if (!StringUtil.isEmpty(facilityTable.getOfficial_url())) {
            mTextOfficialUrl.setText(facilityTable.getOfficial_url());
        } else {
            // Empty URL hides the group, and the link handler then cannot be tapped.
            hide(officialUrlSeparator, mTextOfficialUrlTitle, mTextOfficialUrl);
        }
    }

    /**
     * 施設のスポットの位置を地図に表示する（位置がなければ地図を隠す）
     */
    private void setMap() {
        // Null when any step from the facility to its spot and position is missing or cannot be
        // parsed.
        final LatLng position = getFacilityPosition();
        if (position == null) {
            // With no position, the map container is removed and no map fragment is created.
            mMapLayout.setVisibility(View.GONE);
            return;
        }
        // 子フラグメントはビューができてから追加する
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                // A new map fragment is created on each call, inside the posted runnable, so the
                // child manager is used after the view exists.
                WorkaroundMapFragment fragment = new WorkaroundMapFragment();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Put into the map_layout container; commit applies it asynchronously.
                transaction.add(R.id.map_layout, fragment);
                transaction.commit();
                // 地図を触っている間はスクロールビューにスクロールさせない
                fragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        if (mScrollView != null) {
                            // Tells the outer scroll view not to intercept this gesture, so a drag
                            // pans the map instead of scrolling the page. The null check covers a
                            // touch that arrives after unbinding.
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                });
                // The marker and camera are set only once the map is ready.
                fragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The stored scale is used when present; with a null scale the zoom is 16.
                        int zoom = facilityTable.getGoogle_map_scale() != null ? facilityTable.getGoogle_map_scale() : DEFAULT_MAP_ZOOM;
                        googleMap.addMarker(new MarkerOptions()
                                .position(position)
                                .title(facilityTable.getName()));
                        // Moves the camera directly, without animation, to the marker position.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
                    }
                });
            }
        }));
    }

    /**
     * 施設のスポットの位置（"緯度∀経度"）を取得する
     * @return 位置、無ければ null
     */
    private LatLng getFacilityPosition() {
        // The chain is facility spot_id, then SpotTable, then position_id, then PositionTable, and
        // each missing link ends in null.
        if (StringUtil.isEmpty(facilityTable.getSpot_id())) {
            return null;
        }
        SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
        if (spotTable == null) {
            return null;
        }
        PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
        if (positionTable == null || StringUtil.isEmpty(positionTable.getPosition())) {
            return null;
        }
        try {
            // The position string holds latitude and longitude separated by "∀". For example,
            // "35.68∀139.76" gives LatLng(35.68, 139.76).
            String[] location = positionTable.getPosition().split("∀");
            return new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        } catch (Exception e) {
            // A missing second part (index out of range) or a non-numeric part
            // (NumberFormatException) gives null, and the map is then hidden.
            return null;
        }
    }

    /**
     * 施設の音声ガイドを準備する（音声がなければ隠す）
     */
    private void setAudio() {
        // The voice text is shown in the scrolling line; without it only the text strip is hidden
        // and the player stays.
        if (!StringUtil.isEmpty(facilityTable.getFacility_voice_text())) {
            mTextScrollView.setText(facilityTable.getFacility_voice_text());
        } else {
            mAudioTextScrollView.setVisibility(View.GONE);
        }

        // The service still holds a player, either playing or paused. The views are reconnected to
        // it instead of writing the file again.
        if (FacilitySoundService.mediaPlayer != null) {
            // 再生中（一時停止中を含む）の音声に画面をつなぎ直す
            attachSound();
            // 読み上げ文の位置はレイアウト後に再生位置へ合わせる
            mTextScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, when the text width and scroll range are
                    // known.
                    FacilitySoundService.updateScrollText();
                }
            });
            // The icon comes from the static flag, so it shows the state set by the last tap or by
            // the service.
            mPlayIcon.setIcon(key_play_flg ? "fa-pause" : "fa-play");
            // The end time comes from the service's fileLength, not from the file.
            mPlayEndTime.setText(SoundUtil.formatPlayTime(FacilitySoundService.fileLength));
            return;
        }
        // With no player, nothing is playing, so the flag is reset in case an earlier value
        // remained.
        key_play_flg = false;
        mPlayIcon.setIcon("fa-play");

        byte[] voice = facilityTable.getFacility_voice_file(getContext());
        // Null when there are no voice bytes or writing fails.
        soundFile = writeSoundFile(voice);
        if (soundFile == null) {
            // The whole player area is hidden when there is no sound file.
            mAudioLayout.setVisibility(View.GONE);
            return;
        }
        int duration = SoundUtil.getSoundDuration(soundFile);
        // The seek bar range is the sound length from SoundUtil, starting at 0.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(0);
        mPlayEndTime.setText(SoundUtil.formatPlayTime(duration));
    }

    /**
     * 画面の部品を FacilitySoundService に渡す
     */
    private void attachSound() {
        // Must run before the service is started, so it updates this instance's views rather than
        // views from an earlier, destroyed view.
        FacilitySoundService.setSeekBar(mSeekBar);
        FacilitySoundService.setPlayIcon(mPlayIcon);
        FacilitySoundService.setMScrollTextView(mTextScrollView);
    }

    /**
     * 再生ボタン
     */
    @OnClick(R.id.play_button)
    void onClickPlay() {
        // With no player in the service, the file must be supplied again before starting.
        if (FacilitySoundService.mediaPlayer == null) {
            // サービスが止まっていれば最初から読み込ませる
            key_play_flg = false;
            // Rewrites the file only if an earlier attempt did not produce one.
            if (soundFile == null && facilityTable != null) {
                soundFile = writeSoundFile(facilityTable.getFacility_voice_file(getContext()));
            }
            if (soundFile == null) {
                // No sound is available, so the tap does nothing and the flag is left unchanged.
                return;
            }
            // Passes the file through the service's static field, not through the intent.
            FacilitySoundService.audioFile = soundFile;
        }
        attachSound();
        Intent intent = new Intent(getContext(), FacilitySoundService.class);
        // The service receives the state before the tap: true when playback was running, false
        // when stopped or paused.
        intent.putExtra(Const.EXTRA_KEY_PAUSE_FLG, key_play_flg);
        getContext().startService(intent);
        // Toggled after starting the service. According to its comment, the flag is set back to
        // false by the service when playback ends.
        key_play_flg = !key_play_flg;
        mPlayIcon.setIcon(key_play_flg ? "fa-pause" : "fa-play");
    }

    /**
     * 地図ボタン（住所を地図アプリで開く）
     */
    @OnClick(R.id.button_map)
    void onClick() {
        // No facility row means no address to search.
        if (facilityTable == null) {
            return;
        }
        // geo:0,0 with a q parameter asks a map app to search for the encoded address instead of
        // using coordinates.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(facilityTable.getAddress())));
        startActivity(intent);
    }

    /**
     * 電話番号（ダイアルを開く）
     */
    @OnClick(R.id.text_tel)
    void onClickTelNum() {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + facilityTable.getTel()));
        startActivity(intent);
    }

    /**
     * 公式サイト
     */
    @OnClick(R.id.text_official_url)
    void onClickUrlIcon() {
        // The stored URL is parsed as it is; no scheme is added.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facilityTable.getOfficial_url()));
        startActivity(intent);
    }

    /**
     * 復号した施設音声を再生用の一時ファイルに書き出す
     * @return 書き出したファイル、失敗したら null
     */
    private File writeSoundFile(byte[] voice) {
        // Null or empty data returns null, which tells callers to hide or skip playback.
        if (voice == null || voice.length == 0) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            // A fixed name in the cache directory, so each write replaces the previous file.
            File file = new File(getContext().getCacheDir(), Const.AUDIO_FILE_NAME_TOP + "facility.mp3");
            fos = new FileOutputStream(file);
            fos.write(voice);
            return file;
        } catch (Exception e) {
            // Any write error gives null, the same as missing data.
            return null;
        } finally {
            if (fos != null) {
                // A failure to close is ignored; the method has already returned the file or null.
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Empty or null text hides the view instead of showing a blank line.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (StringUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Hides each view passed in, which is used to remove a heading, its value and its separator
     * together.
     */
    private static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views; the unbinder is then set to null so a second call does
        // nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
