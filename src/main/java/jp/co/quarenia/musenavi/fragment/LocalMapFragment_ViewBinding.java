/*
 * Copies the views of the inflated layout into LocalMapFragment's fields and sends clicks on the
 * two arrow buttons to its handlers. unbind undoes this: it clears those fields and removes the
 * listeners. A second call to unbind throws.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapFragment_ViewBinding implements Unbinder {
  private LocalMapFragment target;

  /**
   * The button views are kept so that unbind can detach their click listeners.
   */
  private View leftButtonView;
  private View rightButtonView;

  @UiThread
  public LocalMapFragment_ViewBinding(final LocalMapFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, naming the
    // field in the message.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", LocalMapView.class);
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClickLeftButton'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", RelativeLayout.class);
    leftButtonView = view;
    // The debouncing listener drops extra taps that arrive before the current click has been
    // handled, so a quick double tap reaches onClickLeftButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClickRightButton'");
    target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", RelativeLayout.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mMarkerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'mMarkerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMapFragment target = this.target;
    // A cleared target marks bindings already released, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer holds the destroyed views.
    target.header = null;
    target.guideMessage = null;
    target.mImage = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mProgressBar = null;
    target.mMarkerLayout = null;

    // Listeners are removed because they capture target and would keep the fragment reachable from
    // the views.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
