/*
 * Plays a list of URLs passed as intent string arrays, with matching titles and resume keys, in an
 * ExoPlayer attached to a PlayerView. The player is built and loaded in onStart and released in
 * onStop. Before release, the current item index and position are written back into the intent, so
 * the next onStart resumes at that point. dispatchKeyEvent maps remote keys to playback: media
 * keys act whenever a player exists, while D-pad seek and select act only when the controller is
 * not fully visible. Each stop also saves the item's position under its resume key.
 */
package com.veldera.app.ui.player;


import util.Dialogs;
import util.AppContainer;


import base.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import com.veldera.app.R;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;


import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.Arrays;

import playback.PlayerEventListener;

/**
 * Full-screen player with remote-key seek.
 *
 * D-pad keys (controller hidden):
 *   DPAD_LEFT  → rewind 15 s
 *   DPAD_RIGHT → forward 30 s
 *   DPAD_CENTER / ENTER → show controller
 *   Back → hide controller when it is visible
 *
 * Resume: stores the position in ms under the item's resume key.
 */
public final class PlayerActivity extends BaseActivity {

    /**
     * Null between onStop and the next onStart. Methods that touch it either check for null first
     * or are reached only after such a check in dispatchKeyEvent.
     */
    public ExoPlayer   player;
    public PlayerView  playerView;

    /**
     * Parallel arrays indexed by playlist item. Titles and resume keys are read through
     * ArraysKt.getOrNull with a null check afterwards.
     */
    public String[]    urls, titles, resumeKeys;

    @Override
    public final boolean useController() { return true; }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.popup_player);

        playerView = findViewById(R.id.playerView);

        // A missing urls extra becomes an empty array, which ends the activity a few lines below.
        String[] extraUrls = getIntent().getStringArrayExtra("urls");
        urls = extraUrls != null ? extraUrls : new String[]{};

        // Missing titles / resume keys default to empty strings, one per url
        String[] extraTitles = getIntent().getStringArrayExtra("titles");
        // Defaults are sized to match urls, but supplied titles or resume keys can be shorter,
        // which is why later reads go through getOrNull.
        if (extraTitles == null) {
            extraTitles = new String[urls.length];
            Arrays.fill(extraTitles, "");
        }
        titles = extraTitles;

        String[] extraResumeKeys = getIntent().getStringArrayExtra("resume_keys");
        if (extraResumeKeys == null) {
            extraResumeKeys = new String[urls.length];
            Arrays.fill(extraResumeKeys, "");
        }
        resumeKeys = extraResumeKeys;

        // Calling finish inside onCreate leads straight to onDestroy without onStart, so onStart
        // never builds a player for an empty list.
        if (urls.length == 0) {
            finish(); return;
        }

        // Controller visibility listener
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> findViewById(R.id.tvTitle).setVisibility(visibility));

        // Phones are locked to landscape, either way up by sensor. Tablets keep the default
        // orientation.
        if (!Dialogs.isTablet(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Because onStop always releases and clears the player, this check rebuilds it on every
        // start.
        if (player == null) {
            player = AppContainer.buildPlayer(this);
            playerView.setPlayer(player);

            ArrayList items = new ArrayList<>(urls.length);
            for (int i = 0; i < urls.length; i++) {
                // getOrNull yields null for an index past the end of titles, so the media item
                // gets a null title instead of an exception.
                items.add(AppContainer.createMediaItem(urls[i], (String) ArraysKt.getOrNull(titles, i), false));
            }

            int start = getIntent().getIntExtra("start_index", 0);
            long ms   = getIntent().getLongExtra("start_ms", 0);
            // A stored 0 maps to C.TIME_UNSET, so the item starts at its default position. For
            // example, start_index 2 with start_ms 61,000 starts the third item at 61 s.
            long startPosition = ms > 0 ? ms : C.TIME_UNSET;

            player.setMediaItems(items, start, startPosition);
            // The listener is attached before prepare, so it sees the state changes from loading.
            // playWhenReady starts playback once the media is ready.
            player.addListener(new PlayerEventListener(this, player));
            player.prepare();
            player.setPlayWhenReady(true);
            updateTitle();
        }
    }

    // ── Lifecycle: stop player, save resume ───────────────────────────────────
    @Override
    public final void onStop() {
        super.onStop();
        // The resume position is saved before release because it reads the live player's current
        // index and position.
        saveResumePosition(false);
        if (player != null) {
            // Written back into this activity's own intent, so the next onStart rebuilds the list
            // at the same item and time.
            getIntent().putExtra("start_index", player.getCurrentMediaItemIndex());
            getIntent().putExtra("start_ms", player.getCurrentPosition());
        }
        if (player != null) { player.release(); }
        player = null;
        // Detaches the now-released player from the view.
        playerView.setPlayer(null);
    }

    // ── Key event handling ────────────────────────────────────────────────────
    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {
        // Key-up events pass straight through. A held key keeps sending key-down events, so
        // holding D-pad left or right keeps seeking.
        if (e.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(e);
        if (player == null) return super.dispatchKeyEvent(e);

        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only to hide a fully visible controller. Otherwise it falls
                // through to the default handling.
                if (playerView.isControllerFullyVisible()) {
                    PlayerControlView controls = playerView.findViewById(androidx.media3.ui.R.id.exo_controller);
                    if (controls != null) controls.hide();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY: player.setPlayWhenReady(true);  return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:player.setPlayWhenReady(false); return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (player.getPlayWhenReady()) player.setPlayWhenReady(false);
                else            player.setPlayWhenReady(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // While the controller is fully visible, select and D-pad keys break to the
                // default handling, so they reach the controller's own buttons.
                if (!playerView.isControllerFullyVisible()) {
                    playerView.showController();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!playerView.isControllerFullyVisible()) {
                    // Clamped at zero: at 9,000 ms the target is -6,000, so the seek goes to 0.
                    // The controller is shown so the new position can be seen.
                    long back = player.getCurrentPosition() - 15_000;
                    player.seekTo(Math.max(0, back));
                    playerView.showController();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!playerView.isControllerFullyVisible()) {
                    // The forward seek is not clamped here, so the target may pass the item's
                    // duration.
                    player.seekTo(player.getCurrentPosition() + 30_000);
                    playerView.showController();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Next and previous are consumed even when there is no item to move to. The key
                // then does nothing instead of reaching the default handling.
                if (nextItemIndex() != -1) {
                    player.seekToNextMediaItem();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (previousItemIndex() != -1) player.seekToPreviousMediaItem();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Fast-forward and rewind use the same 30 s and 15 s steps as D-pad right and
                // left, but do not show the controller.
                player.seekTo(player.getCurrentPosition() + 30_000);   return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                long pos = player.getCurrentPosition() - 15_000;
                player.seekTo(Math.max(0, pos));       return true;
        }
        return super.dispatchKeyEvent(e);
    }

    // Index of the next item in the timeline, or -1 when there is none
    private int nextItemIndex() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) return -1;
        int current = player.getCurrentMediaItemIndex();
        int repeatMode = player.getRepeatMode();
        // Repeat-one is treated as no repeat when stepping between items
        int stepMode = repeatMode == Player.REPEAT_MODE_ONE ? Player.REPEAT_MODE_OFF : repeatMode;
        // Under repeat-all, the last item steps to the first. Under repeat-one, the timeline would
        // return the current item itself, which is why that mode is mapped to off. When shuffle is
        // on, the shuffled order is followed.
        return timeline.getNextWindowIndex(current, stepMode, player.getShuffleModeEnabled());
    }

    // Index of the previous item in the timeline, or -1 when there is none
    private int previousItemIndex() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) return -1;
        int current = player.getCurrentMediaItemIndex();
        int repeatMode = player.getRepeatMode();
        // Repeat-one is treated as no repeat when stepping between items
        int stepMode = repeatMode == Player.REPEAT_MODE_ONE ? Player.REPEAT_MODE_OFF : repeatMode;
        // Mirror of nextItemIndex: under repeat-all the first item steps back to the last, and -1
        // comes back at the start when repeat is off.
        return timeline.getPreviousWindowIndex(current, stepMode, player.getShuffleModeEnabled());
    }

    // ── Resume handling ───────────────────────────────────────────────────────
    public final void saveResumePosition(boolean finished) {
        // Within this class, only onStop calls this, and it passes finished as false.
        if (player == null) return;
        // getOrNull returns null when the current index is beyond resumeKeys. A null or empty key
        // means the item is not tracked, and nothing is written.
        String key = (String) ArraysKt.getOrNull(resumeKeys, player.getCurrentMediaItemIndex());
        if (key == null || key.isEmpty()) return;

        long pos = player.getCurrentPosition();
        long dur = player.getDuration();

        // Within the last 20 s, the stored position resets to 0. With a 600,000 ms duration,
        // 590,000 ms is past the 580,000 ms cutoff, so 0 is stored. dur > 0 skips that test when
        // the duration is unknown. A position of 5,000 ms or less writes nothing and keeps any
        // earlier value.
        if (finished || (dur > 0 && pos > dur - 20_000)) {
            AppContainer.get().getPrefs().putResumePosition(key, 0L);
        } else if (pos > 5_000) {
            AppContainer.get().getPrefs().putResumePosition(key, pos);
        }
    }

    /**
     * Shows the current item's title. With no player it uses index 0, and it shows an empty string
     * when titles has no entry at that index.
     */
    public final void updateTitle() {
        TextView t = findViewById(R.id.tvTitle);
        int idx    = player != null ? player.getCurrentMediaItemIndex() : 0;
        String title = (String) ArraysKt.getOrNull(titles, idx);
        t.setText(title != null ? title : "");
    }
}
