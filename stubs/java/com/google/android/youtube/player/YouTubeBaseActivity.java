/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a jar Google hands out, not
 * served by any registry): the Activity that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
