package app.configurator.ui;

import android.os.RemoteException;

import com.jallenix.SongMeterMiniConfigurator.Activity.YoutubePlayerActivity;

public class YoutubePlayerListener implements d.c.a.c.a.d_2.a_2 {
    public final YoutubePlayerActivity activity;

    public YoutubePlayerListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(d.c.a.c.a.d_2.c_2 provider, d.c.a.c.a.d_2 youTubePlayer, boolean wasRestored) {
        // Only a fresh player is set up; a restored one is left as is, so the video is not
        // reloaded.
        if (!wasRestored) {
            d.c.a.c.a.d_2.b_2 style = d.c.a.c.a.d_2.b_2.DEFAULT;
            d.c.a.c.a.g.l player = (d.c.a.c.a.g.l) youTubePlayer;
            try {
                player.b.C(style.name());
            } catch (RemoteException e) {
                // The remote failure is wrapped and rethrown, so the video is never requested
                // after a failed style call.
                throw new d.c.a.c.a.g.j(e);
            }
            String videoId = activity.videoId;
            try {
                player.b.f0(videoId, 0);
            } catch (RemoteException e) {
                throw new d.c.a.c.a.g.j(e);
            }
        }
    }

    @Override
    public void a(d.c.a.c.a.d_2.c_2 provider, d.c.a.c.a.c_2 youTubeInitializationResult) {
    }
}
