/*
 * Hosts a YouTube player view: onCreate inflates the layout, stores the "video_id" intent extra in
 * a public field and initializes the player with a string resource and a YoutubePlayerListener
 * built on this activity. The id is stored before initialize is called.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayerView;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.configurator.ui.YoutubePlayerListener;
import app.schedule.util.ScheduleUtility;

import com.google.android.youtube.player.YouTubeBaseActivity;

public class YoutubePlayerActivity extends YouTubeBaseActivity {

    public String videoId;
    public YouTubePlayerView playerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player_view);

        playerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerView);

        videoId = getIntent().getStringExtra("video_id");
        // Initialization reports back through the listener, which receives this activity as its
        // context.
        playerView.initialize(getResources().getString(R.string.google_maps_key), new YoutubePlayerListener(YoutubePlayerActivity.this));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Applies the saved locale to the base context; on API 25 and below the resources'
        // configuration is also updated directly.
        ScheduleUtility.logVerbose("YoutubePlayerActivity", "[Localize] " + "attachBaseContext " + " called " + ScheduleUtility.getSavedLanguage(newBase));
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase),
                    getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity, without passing the press to the superclass.
        finish();
    }
}
