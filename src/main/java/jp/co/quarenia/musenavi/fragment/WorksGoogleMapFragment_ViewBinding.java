/*
 * Finds the fragment's progress bar and map layout in the inflated view and assigns them to its
 * fields, then clears them on unbind.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class WorksGoogleMapFragment_ViewBinding implements Unbinder {
  private WorksGoogleMapFragment target;

  @UiThread
  public WorksGoogleMapFragment_ViewBinding(WorksGoogleMapFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mMapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mMapLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksGoogleMapFragment target = this.target;
    // Unbinding twice throws because the target is cleared on the first call; the fragment calls
    // unbind once in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mMapLayout = null;
  }
}
