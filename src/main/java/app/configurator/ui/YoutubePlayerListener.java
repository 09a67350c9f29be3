/*
 * Initialisation callback for the YouTube player in the player activity. On a fresh start it
 * applies the default player style and loads the activity's video ID.
 */
package app.configurator.ui;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import com.jallenix.SongMeterMiniConfigurator.Activity.YoutubePlayerActivity;

public class YoutubePlayerListener implements YouTubePlayer.OnInitializedListener {
    public final YoutubePlayerActivity activity;

    public YoutubePlayerListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player, for example after a configuration change, already holds its video and
        // position, so nothing is reloaded.
        if (!wasRestored) {
            YouTubePlayer.PlayerStyle style = YouTubePlayer.PlayerStyle.DEFAULT;
            youTubePlayer.setPlayerStyle(style);
            String videoId = activity.videoId;
            // loadVideo starts playback as soon as the video loads, unlike cueVideo, which only
            // prepares it.
            youTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }
}
