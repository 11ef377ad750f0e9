/*
 * Connects the seven bound view fields of LocalMapActivity to views found under a source view. It
 * routes clicks on the left, right and list buttons to the activity's handlers. The three
 * clickable views are kept in fields so unbind can detach their listeners after nulling the
 * activity's references.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapActivity_ViewBinding implements Unbinder {
  private LocalMapActivity target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View leftButtonView;
  private View rightButtonView;
  private View listButtonView;

  @UiThread
  public LocalMapActivity_ViewBinding(LocalMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalMapActivity_ViewBinding(final LocalMapActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", LocalMapView.class);
    View view;
    // Each clickable view is found once, then cast for the field and given a listener. A missing
    // id or wrong type fails at bind time, with both the field and the method named in the
    // message.
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'onClickLeftButton'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", RelativeLayout.class);
    leftButtonView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable runnable
    // runs on the main thread, so a double tap cannot step the map twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLeftButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClickRightButton'");
    target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", RelativeLayout.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRightButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.list_button, "field 'mListButton' and method 'onClickListButton'");
    target.mListButton = Utils.castView(view, R.id.list_button, "field 'mListButton'", RelativeLayout.class);
    listButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mMarkerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'mMarkerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMapActivity target = this.target;
    // Unbinding twice fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mImage = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mListButton = null;
    target.mProgressBar = null;
    target.mMarkerLayout = null;

    // Listeners are removed so the views no longer hold callbacks into the released activity.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    listButtonView.setOnClickListener(null);
    listButtonView = null;
  }
}
