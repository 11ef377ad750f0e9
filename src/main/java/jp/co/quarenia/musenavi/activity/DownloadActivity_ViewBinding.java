/*
 * Connects DownloadActivity's view fields to its layout and routes taps on the download and skip
 * buttons to the activity's handler methods. The constructor finds each required view, checks its
 * type and stores it. It keeps the two button views so unbind can detach their listeners. unbind
 * clears every field and listener once, and a repeat call throws IllegalStateException. Until
 * then, the listeners hold the activity through target.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  /**
   * The download button view, held only so unbind can remove its click listener.
   */
  private View view2131230825;

  /**
   * The skip button view, held for the same reason.
   */
  private View view2131230830;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView then checks the type. The same
    // view is stored in the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
    target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", Button.class);
    view2131230825 = view;
    // The debouncing listener ignores further clicks until the main thread runs a posted reset, so
    // a fast double tap calls onClickDownloadButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_skip_button, "field 'mDownloadSkipButton' and method 'onClickDownloadSkipButton'");
    target.mDownloadSkipButton = Utils.castView(view, R.id.download_skip_button, "field 'mDownloadSkipButton'", Button.class);
    view2131230830 = view;
    // Same pattern for the skip button, which calls onClickDownloadSkipButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadSkipButton();
      }
    });
    // The remaining views only fill fields and get no listeners.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mDownloadWebView = Utils.findRequiredViewAsType(source, R.id.download_web_view, "field 'mDownloadWebView'", WebView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'mDownloadProgressBar'", ProgressBar.class);
    target.mDownloadButtonProgress = Utils.findRequiredViewAsType(source, R.id.download_button_progress, "field 'mDownloadButtonProgress'", ProgressBar.class);
    target.downloadText = Utils.findRequiredViewAsType(source, R.id.download_text, "field 'downloadText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadButton = null;
    target.mDownloadSkipButton = null;
    target.mToolBar = null;
    target.mDownloadWebView = null;
    target.mScrollView = null;
    target.mProgressBar = null;
    target.mDownloadProgressBar = null;
    target.mDownloadButtonProgress = null;
    target.downloadText = null;

    // Listeners are removed as well as fields, so after unbind the buttons no longer reach the
    // activity through target.
    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;
  }
}
