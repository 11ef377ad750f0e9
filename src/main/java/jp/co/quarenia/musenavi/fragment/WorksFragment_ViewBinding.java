/*
 * Binds eight views of an inflated layout to a WorksFragment's fields and connects the download
 * and map buttons to the fragment's click handlers. The constructor resolves each view by resource
 * id, and it throws if a required view is missing or has the wrong type. unbind nulls every field,
 * removes both listeners and may run only once.
 */
package jp.co.quarenia.musenavi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class WorksFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private WorksFragment target;

  /**
   * This and mapButtonView keep the clickable views, so their listeners can still be removed after
   * the fragment's fields are cleared.
   */
  private View downloadButtonView;

  private View mapButtonView;

  @UiThread
  public WorksFragment_ViewBinding(final WorksFragment target, View source) {
    this.target = target;

    View view;
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'mCardLayout'", LinearLayout.class);
    target.mMapIcon = Utils.findRequiredViewAsType(source, R.id.map_icon, "field 'mMapIcon'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // The view is found once and then cast to RelativeLayout, so the same instance is stored in
    // the field and receives the listener. The description names both the field and the method for
    // error messages.
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", RelativeLayout.class);
    downloadButtonView = view;
    // The listener calls the constructor's final target parameter, and the debouncing base class
    // ignores a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_button, "field 'mMapButton' and method 'onClickMapButton'");
    target.mMapButton = Utils.castView(view, R.id.map_button, "field 'mMapButton'", RelativeLayout.class);
    mapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMapButton();
      }
    });
    target.guideMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guideMessage'", TextView.class);
    target.worksGrid = Utils.findRequiredViewAsType(source, R.id.works_grid, "field 'worksGrid'", GridView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksFragment target = this.target;
    // Reading the target into a local and checking it first makes a repeated unbind throw
    // IllegalStateException before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mMapIcon = null;
    target.mProgressBar = null;
    target.mDownloadButton = null;
    target.mMapButton = null;
    target.guideMessage = null;
    target.worksGrid = null;
    target.scrollView = null;

    // Listeners are detached through the stored views, because the fragment's button fields have
    // already been set to null.
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;
  }
}
