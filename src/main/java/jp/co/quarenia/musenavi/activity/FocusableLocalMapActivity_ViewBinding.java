/*
 * Binds the toolbar of FocusableLocalMapActivity from its layout and clears it again on unbind.
 * The one-argument constructor searches the window's decor view, and unbind may run only once.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

public class FocusableLocalMapActivity_ViewBinding implements Unbinder {
  private FocusableLocalMapActivity target;

  @UiThread
  public FocusableLocalMapActivity_ViewBinding(FocusableLocalMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FocusableLocalMapActivity_ViewBinding(FocusableLocalMapActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FocusableLocalMapActivity target = this.target;
    // A second unbind finds target already null and fails here, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
