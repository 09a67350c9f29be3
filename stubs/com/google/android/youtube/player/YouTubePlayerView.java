/*
 * Stand-in for YouTubePlayerView of the YouTube Android Player API, which no registry here serves.
 * A player is not rebuilt: initialize() at once hands the listener a player that only records the
 * style and the video it is asked for, and this view shows the id of that video as text.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** The stand-in player handed to the listener (not in the real API). */
    public StandInPlayer getPlayer() {
        return player;
    }

    /** Records what the app asks of the player (not in the real API). */
    public class StandInPlayer implements YouTubePlayer {
        private PlayerStyle style;
        private String videoId;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            setText(videoId);
        }

        public PlayerStyle getPlayerStyle() {
            return style;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
