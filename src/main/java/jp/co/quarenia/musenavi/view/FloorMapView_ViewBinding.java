/*
 * Connects FloorMapView's package-private imageView and markerLayout fields to views found by id
 * under a source view, and unbind sets those fields back to null. ButterKnife.bind in FloorMapView
 * reaches this class by its name.
 */
package jp.co.quarenia.musenavi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class FloorMapView_ViewBinding implements Unbinder {
  private FloorMapView target;

  @UiThread
  public FloorMapView_ViewBinding(FloorMapView target) {
    // With one argument, the target itself is the view tree that is searched.
    this(target, target);
  }

  @UiThread
  public FloorMapView_ViewBinding(FloorMapView target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw; the quoted field name appears
    // in that message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'imageView'", ImageView.class);
    target.markerLayout = Utils.findRequiredViewAsType(source, R.id.marker_layout, "field 'markerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloorMapView target = this.target;
    // target is cleared on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.markerLayout = null;
  }
}
