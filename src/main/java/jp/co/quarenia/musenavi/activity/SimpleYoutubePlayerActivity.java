/*
 * Plays one YouTube video and closes the activity when the video ends. onCreate reads the API key
 * from resources and derives a video id from the "url" intent extra; if either is empty it logs
 * and returns without initializing the player. On successful initialization, a player that was not
 * restored gets the custom fullscreen flag, both listeners and the video. Fullscreen changes only
 * record a flag, which doLayout reads on configuration changes to size the player and switch its
 * parent between horizontal and vertical.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;

public class SimpleYoutubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;

    public static final String EXTRA_URL = "url";
    /**
     * Empty until onCreate sets it; onInitializationSuccess loads whatever it holds at that time.
     */
    private String videoId = "";

    /**
     * Last fullscreen state reported by the player, read by doLayout.
     */
    private boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_youtube_player);
        ButterKnife.bind(this);

        String key = getApiKey();

        // Returning before initialize means no player callbacks arrive, so nothing plays.
        if (StringUtil.isEmpty(key)) {
            Log.e("onCreate", "API Key undefined.");
            return;
        }

        videoId = getVideoId();

        if (StringUtil.isEmpty(videoId)) {
            Log.e("onCreate", "Youtube URL undefined.");
            return;
        }

        // プレイヤー初期化
        youTubePlayerView.initialize(key, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
        if (player == null) {
            return;
        }

        // The third argument is the player's restored flag, so listeners and the video are set up
        // only for a player that was not restored.
        if (!b) {
            // フルスクリーン時のレイアウトを自前で制御
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            // イベントリスナ登録
            player.setPlayerStateChangeListener(this);
            // Without this listener the fullscreen flag never changes and doLayout always uses the
            // windowed layout.
            player.setOnFullscreenListener(this);
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String s) {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
        // Ending playback finishes the activity.
        finish();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Only stores the state; the layout changes at the next configuration change, through
        // doLayout.
        this.fullscreen = fullscreen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the player layout after each configuration change, such as a rotation, using
        // the new orientation.
        doLayout();
    }

    /**
     * The player's layout params and the orientation of the layout containing the player are
     * changed here.
     */
    private void doLayout() {
        // Youtube のプレーヤーコントロールエリアレイアウト
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) youTubePlayerView.getLayoutParams();

        if (fullscreen) {
            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            // The cast assumes the player's parent is a LinearLayout, matching the cast of its
            // layout params above.
            LinearLayout baseLayout = (LinearLayout) youTubePlayerView.getParent();

            if(getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE)
            {
                // レイアウト設定を変えた。
                playerParams.width = 0;
                playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Width 0 with weight 1 lets the player take the horizontal space its siblings
                // leave in the row.
                playerParams.weight = 1;
                baseLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            else
            {
                // レイアウト設定を変えた。
                playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Weight 0 so MATCH_PARENT alone sets the width in the vertical column.
                playerParams.weight = 0;
                baseLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    private String getApiKey() {
        return getResources().getString(R.string.youtube_api_key);
    }

    private String getVideoId() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);

        // A null or empty extra is returned unchanged, and onCreate then stops.
        if (!StringUtil.isEmpty(url)) {
            url = url.replaceAll("https://www.youtube.com/watch\\?v=", "");
            url = url.replaceAll("http://youtu.be/", "");
        }
        return url;
    }
}
