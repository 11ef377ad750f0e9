/*
 * Binds the YouTubePlayerView in a SimpleYoutubePlayerActivity layout to its youTubePlayerView
 * field and clears that field on unbind. The one-argument constructor searches from the window's
 * decor view, and the lookup fails if the id is missing or the view is not a YouTubePlayerView.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import jp.co.quarenia.musenavi.R;

public class SimpleYoutubePlayerActivity_ViewBinding implements Unbinder {
  private SimpleYoutubePlayerActivity target;

  @UiThread
  public SimpleYoutubePlayerActivity_ViewBinding(SimpleYoutubePlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleYoutubePlayerActivity_ViewBinding(SimpleYoutubePlayerActivity target,
      View source) {
    this.target = target;

    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleYoutubePlayerActivity target = this.target;
    // A second unbind throws here, because the first one clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youTubePlayerView = null;
  }
}
