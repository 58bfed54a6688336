package app.ui.adapters;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import android.view.View;
import android.widget.TextView;

import com.veldera.app.R;
import com.veldera.app.ui.live.LiveTvActivity;

import java.util.List;
import java.util.Locale;

/**
 * Only onPlaybackStateChanged and onPlayerError react to the player; every other callback is left empty. The error overlay is
 * shown by onPlayerError and stays up until onPlaybackStateChanged reports STATE_READY.
 */
public final class LiveTvPlayerListener implements Player.Listener {
    public final LiveTvActivity activity;

    public LiveTvPlayerListener(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Playback is ready, so the error overlay is hidden
        if (state == Player.STATE_READY) {
            // GONE, so the hidden overlay also gives up its layout space.
            this.activity.findViewById(R.id.playback_error_overlay).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // Underscores become spaces, and the lowercasing uses Locale.ROOT so the text does not
        // change with the device language, as it would for the Turkish dotless i.
        String str = kotlin.text.StringsKt.removePrefix(error.getErrorCodeName(), "ERROR_CODE_").replace('_', ' ');
        String str2 = str.toLowerCase(Locale.ROOT);
        LiveTvActivity liveTvActivity = this.activity;
        // These view calls must run on the UI thread, like any Android view
        // update.
        liveTvActivity.findViewById(R.id.playback_error_overlay).setVisibility(View.VISIBLE);
        ((TextView) liveTvActivity.findViewById(R.id.playback_error_text)).setText(liveTvActivity.getString(R.string.live_error_code, str2));
    }

    public final void E(boolean flag) {
    }

    public final void a(int value) {
    }

    public final void e(int value) {
    }

    public final void h(boolean flag) {
    }

    public final void i(int first, int second) {
    }

    public final void j(int value) {
    }

    public final void p(boolean flag) {
    }

    public final void q() {
    }

    public final void s(boolean flag) {
    }

    public final void u(List values) {
    }

    public final void w(int value, boolean flag) {
    }

    public final void y(int value, boolean flag) {
    }
}
