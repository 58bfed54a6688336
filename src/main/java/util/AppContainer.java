package util;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import com.veldera.app.App;

/**
 * Access to the App and its services from anywhere, and the app's player.
 */
public final class AppContainer {
    private AppContainer() {
    }

    public static App get() {
        return App.instance;
    }

    /** The App, as the activation check names it. */
    public static App app() {
        return App.instance;
    }

    /** An ExoPlayer whose buffer follows the "buffer_level" setting: 0 low, 1 normal, 2 high. */
    public static ExoPlayer buildPlayer(Context context) {
        int level = App.instance.getPrefs().sharedPreferences.getInt("buffer_level", 1);
        int minMs = level == 0 ? 5_000 : level == 2 ? 30_000 : 15_000;
        int maxMs = level == 0 ? 20_000 : level == 2 ? 120_000 : 50_000;
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minMs, maxMs, Math.min(2_500, minMs), Math.min(5_000, minMs))
                .build();
        return new ExoPlayer.Builder(context).setLoadControl(loadControl).build();
    }

    /** A media item with its title; live items play from the live edge. */
    public static MediaItem createMediaItem(String url, String title, boolean live) {
        MediaItem.Builder builder = new MediaItem.Builder().setUri(url)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        if (live) {
            builder.setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().build());
        }
        return builder.build();
    }
}
