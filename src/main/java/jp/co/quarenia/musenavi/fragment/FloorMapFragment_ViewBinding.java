/*
 * Connects a FloorMapFragment to its inflated layout. The constructor looks up each view by id,
 * casts it and stores it in the fragment's fields. It also attaches click listeners to the two
 * arrow buttons that call the fragment's click methods. unbind reverses all of this by nulling the
 * fields and removing the listeners, and it may run only once.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.FloorMapView;

public class FloorMapFragment_ViewBinding implements Unbinder {
  private FloorMapFragment target;

  private View leftButtonView;
  private View rightButtonView;

  @UiThread
  public FloorMapFragment_ViewBinding(final FloorMapFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, so the layout must contain every id listed here.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", FloorMapView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    View view;
    // The same view object is kept in leftButtonView, so unbind can still detach its listener
    // after the fragment field has been cleared.
    view = Utils.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClickLeftButton'");
    target.leftButton = Utils.castView(view, R.id.left_button, "field 'leftButton'", RelativeLayout.class);
    leftButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another one immediately, so a rapid
    // double tap moves only one map.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLeftButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onClickRightButton'");
    target.rightButton = Utils.castView(view, R.id.right_button, "field 'rightButton'", RelativeLayout.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRightButton(clicked);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloorMapFragment target = this.target;
    // A second call throws instead of passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.mapLayout = null;
    target.progressBar = null;
    target.guideMessage = null;
    target.line = null;
    target.leftButton = null;
    target.rightButton = null;
    target.scrollView = null;

    // Removing the listeners stops a late click from calling into a fragment whose view fields are
    // now null.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
