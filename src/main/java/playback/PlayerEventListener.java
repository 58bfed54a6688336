package playback;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.veldera.app.ui.player.PlayerActivity;

/**
 * Keeps the player screen in step with the player: the title follows the current item, and an
 * item that plays to its end gets its resume position reset.
 */
public final class PlayerEventListener implements Player.Listener {
    private final PlayerActivity activity;
    private final ExoPlayer player;

    public PlayerEventListener(PlayerActivity activity, ExoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        activity.updateTitle();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            activity.saveResumePosition(true);
        }
    }
}
