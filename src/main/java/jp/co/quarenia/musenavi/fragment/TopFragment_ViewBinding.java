/*
 * Binds the views of an inflated layout to a TopFragment's fields and connects four clickable
 * views to the fragment's handler methods. The constructor looks up each view by resource id
 * through ButterKnife's Utils, which throws if a required view is missing or has the wrong type.
 * It also keeps its own references to the clickable views. unbind reverses the work: it nulls
 * every bound field on the fragment and detaches the listeners through those references. It may
 * run only once per binding.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.ObservableScrollView;
import jp.co.quarenia.musenavi.view.ScrollTextView;

public class TopFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It is null once unbind has run, and unbind checks that
   * to reject a second call.
   */
  private TopFragment target;

  /**
   * This and the three fields below hold the clickable views. unbind needs them to remove
   * listeners after the fragment's own fields are nulled; the play button has no fragment field at
   * all.
   */
  private View buttonMapView;

  private View textTelView;

  private View textOfficialUrlView;

  private View playButtonView;

  @UiThread
  public TopFragment_ViewBinding(final TopFragment target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception message when the id is absent or the
    // view is not an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTextInfoTitle = Utils.findRequiredViewAsType(source, R.id.text_info_title, "field 'mTextInfoTitle'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mWeb_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWeb_view'", WebView.class);
    target.mTextAddressTitle = Utils.findRequiredViewAsType(source, R.id.text_address_title, "field 'mTextAddressTitle'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
    // A view that is both a field and a click target is found once, then cast, so that one View
    // instance gets both the field and the listener. Its description names both uses for error
    // messages.
    view = Utils.findRequiredView(source, R.id.button_map, "field 'mButtonMap' and method 'onClick'");
    target.mButtonMap = Utils.castView(view, R.id.button_map, "field 'mButtonMap'", Button.class);
    buttonMapView = view;
    // The listener captures the constructor's final target parameter rather than this.target.
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTextTelTitle = Utils.findRequiredViewAsType(source, R.id.text_tel_title, "field 'mTextTelTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_tel, "field 'mTextTel' and method 'onClickTelNum'");
    target.mTextTel = Utils.castView(view, R.id.text_tel, "field 'mTextTel'", TextView.class);
    textTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTelNum();
      }
    });
    target.mTextTelMsg = Utils.findRequiredViewAsType(source, R.id.text_tel_msg, "field 'mTextTelMsg'", TextView.class);
    target.mTextOpenHoursTitle = Utils.findRequiredViewAsType(source, R.id.text_open_hours_title, "field 'mTextOpenHoursTitle'", TextView.class);
    target.mTextOpenHours = Utils.findRequiredViewAsType(source, R.id.text_open_hours, "field 'mTextOpenHours'", TextView.class);
    target.mTextOpenTerm = Utils.findRequiredViewAsType(source, R.id.text_open_term, "field 'mTextOpenTerm'", TextView.class);
    target.mTextAdmissionFeeTitle = Utils.findRequiredViewAsType(source, R.id.text_admission_fee_title, "field 'mTextAdmissionFeeTitle'", TextView.class);
    target.mTextAdmissionFee = Utils.findRequiredViewAsType(source, R.id.text_admission_fee, "field 'mTextAdmissionFee'", TextView.class);
    target.mTextAdmissionFeeRemarks = Utils.findRequiredViewAsType(source, R.id.text_admission_fee_remarks, "field 'mTextAdmissionFeeRemarks'", TextView.class);
    target.mTextClosedTitle = Utils.findRequiredViewAsType(source, R.id.text_closed_title, "field 'mTextClosedTitle'", TextView.class);
    target.mTextClosed = Utils.findRequiredViewAsType(source, R.id.text_closed, "field 'mTextClosed'", TextView.class);
    target.mTextOfficialUrlTitle = Utils.findRequiredViewAsType(source, R.id.text_official_url_title, "field 'mTextOfficialUrlTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_official_url, "field 'mTextOfficialUrl' and method 'onClickUrlIcon'");
    target.mTextOfficialUrl = Utils.castView(view, R.id.text_official_url, "field 'mTextOfficialUrl'", TextView.class);
    textOfficialUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUrlIcon();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ObservableScrollView.class);
    target.mMapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mMapLayout'", FrameLayout.class);
    target.mTextScrollView = Utils.findRequiredViewAsType(source, R.id.textScrollView, "field 'mTextScrollView'", ScrollTextView.class);
    target.mAudioTextScrollView = Utils.findRequiredViewAsType(source, R.id.audioTextScrollView, "field 'mAudioTextScrollView'", HorizontalScrollView.class);
    target.mAudioTextLayout = Utils.findRequiredViewAsType(source, R.id.audioTextLayout, "field 'mAudioTextLayout'", LinearLayout.class);
    target.mPlayEndTime = Utils.findRequiredViewAsType(source, R.id.playEndTime, "field 'mPlayEndTime'", TextView.class);
    target.mAudioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'mAudioLayout'", LinearLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", FontAwesomeText.class);
    // The separators are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.addressSeparator = Utils.findRequiredView(source, R.id.address_separator, "field 'addressSeparator'");
    target.telSeparator = Utils.findRequiredView(source, R.id.tel_separator, "field 'telSeparator'");
    target.openHoursSeparator = Utils.findRequiredView(source, R.id.open_hours_separator, "field 'openHoursSeparator'");
    target.closedSeparator = Utils.findRequiredView(source, R.id.closed_separator, "field 'closedSeparator'");
    target.admissionFeeSeparator = Utils.findRequiredView(source, R.id.admission_fee_separator, "field 'admissionFeeSeparator'");
    target.officialUrlSeparator = Utils.findRequiredView(source, R.id.official_url_separator, "field 'officialUrlSeparator'");
    // The play button only has a handler and no fragment field, so only the listener reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.play_button, "method 'onClickPlay'");
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and checked first, so a repeated unbind throws
    // IllegalStateException before touching anything.
    TopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before any field is nulled, so a later call fails fast.
    this.target = null;

    target.mImageView = null;
    target.mTextInfoTitle = null;
    target.mText = null;
    target.mWeb_view = null;
    target.mTextAddressTitle = null;
    target.mTextAddress = null;
    target.mButtonMap = null;
    target.mTextTelTitle = null;
    target.mTextTel = null;
    target.mTextTelMsg = null;
    target.mTextOpenHoursTitle = null;
    target.mTextOpenHours = null;
    target.mTextOpenTerm = null;
    target.mTextAdmissionFeeTitle = null;
    target.mTextAdmissionFee = null;
    target.mTextAdmissionFeeRemarks = null;
    target.mTextClosedTitle = null;
    target.mTextClosed = null;
    target.mTextOfficialUrlTitle = null;
    target.mTextOfficialUrl = null;
    target.mProgressBar = null;
    target.mScrollView = null;
    target.mMapLayout = null;
    target.mTextScrollView = null;
    target.mAudioTextScrollView = null;
    target.mAudioTextLayout = null;
    target.mPlayEndTime = null;
    target.mAudioLayout = null;
    target.mSeekBar = null;
    target.mPlayIcon = null;
    target.addressSeparator = null;
    target.telSeparator = null;
    target.openHoursSeparator = null;
    target.closedSeparator = null;
    target.admissionFeeSeparator = null;
    target.officialUrlSeparator = null;

    // Listeners are removed through this object's view references, because the fragment's fields
    // have just been set to null. Without this, the views would keep listeners that call into the
    // fragment.
    buttonMapView.setOnClickListener(null);
    buttonMapView = null;
    textTelView.setOnClickListener(null);
    textTelView = null;
    textOfficialUrlView.setOnClickListener(null);
    textOfficialUrlView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
