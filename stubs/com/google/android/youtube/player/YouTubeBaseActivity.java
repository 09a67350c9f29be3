/*
 * Stand-in for YouTubeBaseActivity of the YouTube Android Player API, which no registry here serves.
 * The app only uses it as the base class of its player screen, so it is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
