/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry).
 * A plain stand-in of the player: initialize() hands a player to the listener; loadVideo() checks
 * the video id (11 characters of A-Z a-z 0-9 - _), reports loading, loaded and started, and shows
 * the id in the view, since this host has no YouTube service to stream from.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView screen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setText("YouTube");
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty key fails here, while any other key succeeds with no check by the
                // real service, and wasRestored is always false.
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {

        private int fullscreenControlFlags;
        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenControlFlags |= flag;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void loadVideo(final String videoId) {
            // No video is streamed: a valid id yields onLoading, onLoaded and onVideoStarted in
            // one go, and onAdStarted, onVideoEnded and the fullscreen listener are never called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onLoading();
                    if (videoId == null || !videoId.matches("[A-Za-z0-9_-]{11}")) {
                        screen.setText("YouTube: cannot play " + videoId);
                        if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        return;
                    }
                    screen.setText("YouTube: " + videoId);
                    if (stateListener != null) {
                        stateListener.onLoaded(videoId);
                        stateListener.onVideoStarted();
                    }
                }
            });
        }
    }
}
