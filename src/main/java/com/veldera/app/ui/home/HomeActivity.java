/*
 * Builds the home screen from six navigation buttons, three action cards, and labels for user,
 * device, support, licence status and current playlist. Each navigation button is tied to a target
 * activity class. The cards share one click listener class and differ only in an index. Each
 * resume posts a refresh task to the main-thread handler, redraws the licence and playlist labels
 * from the shared app container, and starts a playlist refresh unless isRefreshing is true.
 * onPause removes the pending post, so the task is never left queued while the screen is paused.
 */
package com.veldera.app.ui.home;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import util.AppContainer;

import base.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.activation.ActionClickListener;

import homeactions.HomeButtonClickListener;
import app.home.startup.HomeStartupTask;

import com.veldera.app.R;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.ui.epg.EpgActivity;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.playlists.PlaylistsActivity;
import com.veldera.app.ui.settings.SettingsActivity;
import com.veldera.app.ui.series.SeriesActivity;
import com.veldera.app.ui.vod.MoviesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.popup.PlaylistState;

import licence.ActivationResult;

import theme.StatusColors;

import tasks.RefreshRunnable;

import app.catalog.FocusScaleListener;

/**
 * Home screen.
 * Focus-driven.
 */
public final class HomeActivity extends BaseActivity {

    /**
     * Checked in onResume so that returning to the screen does not start a second playlist refresh
     * while this flag is true.
     */
    public boolean              isRefreshing = false;
    /**
     * Bound to the main looper so that the posted refresh task runs on the UI thread.
     */
    public final Handler        handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is posted in onResume and removed in onPause, which is what lets
     * removeCallbacks find and drop it.
     */
    public final RefreshRunnable refreshRunnable = new RefreshRunnable(4, this);

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.popup_home);

        // ── Navigation buttons with focus scaling ───────────────────────────
        bindNavigation(R.id.btnLiveTV,    LiveTvActivity.class);
        bindNavigation(R.id.btnMovies,    MoviesActivity.class);
        bindNavigation(R.id.btnSeries,    SeriesActivity.class);
        bindNavigation(R.id.btnEpg,       EpgActivity.class);
        bindNavigation(R.id.btnPlaylists, PlaylistsActivity.class);
        bindNavigation(R.id.btnSettings,  SettingsActivity.class);

        // Info card
        View btnInfo = findViewById(R.id.btnInfo);
        // Cards grow to 1.1 on focus, more than the 1.03 used for navigation buttons. The three
        // cards share HomeButtonClickListener and differ only in the index passed: 0 for info, 1
        // for speed, 2 for refresh.
        btnInfo.setOnFocusChangeListener(new FocusScaleListener(1.1f));
        btnInfo.setOnClickListener(new HomeButtonClickListener(this, 0));

        // Speed card
        View btnSpeed = findViewById(R.id.btnSpeedTest);
        btnSpeed.setOnFocusChangeListener(new FocusScaleListener(1.1f));
        btnSpeed.setOnClickListener(new HomeButtonClickListener(this, 1));

        // Refresh card
        View btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnFocusChangeListener(new FocusScaleListener(1.1f));
        btnRefresh.setOnClickListener(new HomeButtonClickListener(this, 2));

        // ── Info labels ──────────────────────────────────────────────────────
        TextView tvUser = findViewById(R.id.tvUser);
        // The identity value's third element fills the user label and its second fills the device
        // label, each cast to String before formatting.
        tvUser.setText(getString(R.string.home_user,
            (String) AppContainer.get().getIdentity().third));

        TextView tvDevice = findViewById(R.id.tvDevice);
        tvDevice.setText(getString(R.string.home_device,
            (String) AppContainer.get().getIdentity().second));

        TextView tvSupport = findViewById(R.id.tvSupport);
        tvSupport.setText("https://support.example");

        // Autofocus first button for TV
        findViewById(R.id.btnLiveTV).requestFocus();
    }

    /**
     * Gives one view the small 1.03 focus scale and a click listener that carries the target
     * activity class. All six navigation buttons in onCreate use it.
     */
    public final void bindNavigation(int id, Class<?> target) {
        View v = findViewById(id);
        v.setOnFocusChangeListener(new FocusScaleListener(1.03f));
        v.setOnClickListener(new ActionClickListener(this, 2, target));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The refresh task is posted before the status redraw. The playlist refresh is skipped
        // while isRefreshing is true, so coming back to this screen mid-refresh does not stack a
        // second coroutine.
        handler.post(refreshRunnable);
        updateStatusViews();
        if (!isRefreshing) refreshPlaylists(/*showMessage*/ false, /*clear*/ false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops any pending post of the refresh task, so it does not run while the screen is
        // paused.
        handler.removeCallbacks(refreshRunnable);
    }

    public final void updateStatusViews() {
        ActivationResult res =
            AppContainer.get().getLicence().getActivationResult();

        TextView licTxt  = findViewById(R.id.tvLicenceStatus);
        ImageView licIcon= findViewById(R.id.licenceIcon);
        // Branches on the status enum's position. Position 0 shows the remaining count with the
        // warning tint, and a null count shows as 0. Position 1 shows either a formatted expiry
        // date or a fixed text, with the success tint. Any other position shows a fixed text with
        // the error tint.
        int ordinal      = res.status.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                licTxt.setText(getString(2131755174));
                licIcon.setColorFilter(StatusColors.error(this));
            } else {
                Long expiresAt;
                String text;
                // A date is shown only when the result is not permanent and has an expiry. The
                // stored seconds are multiplied by 1000 because Date takes milliseconds, so 90
                // becomes 90,000.
                if (!res.permanent && (expiresAt = res.expiresAt) != null) {
                    // Expiry is stored in seconds
                    text = getString(2131755172,
                            new SimpleDateFormat("d MMM yyyy", Locale.getDefault())
                            .format(new Date(expiresAt.longValue() * 1000)));
                } else {
                    text = getString(2131755171);
                }
                licTxt.setText(text);
                licIcon.setColorFilter(StatusColors.success(this));
            }
        } else {
            Integer remaining = res.count;
            licTxt.setText(getString(2131755175,
                    Integer.valueOf(remaining != null ? remaining.intValue() : 0)));
            licIcon.setColorFilter(StatusColors.warning(this));
        }

        TextView plTxt = findViewById(R.id.tvCurrentPlaylist);
        Playlist active =
            AppContainer.get().getPlaylists().getActivePlaylist();
        PlaylistState playlists = AppContainer.get().getPlaylists();
        // The active playlist's name is read only when at least one saved or local playlist
        // exists. With both lists empty, the placeholder string is shown instead.
        boolean noPlaylists = ((List<?>) playlists.savedPlaylists).isEmpty() &&
                              ((List<?>) playlists.localPlaylists).isEmpty();
        plTxt.setText(noPlaylists ? getString(R.string.no_playlist_selected)
                                  : active.getName());
    }

    /**
     * Spins the refresh button, then launches HomeStartupTask in the activity's lifecycle scope,
     * so the coroutine is cancelled when the activity is destroyed. The task receives clearOnError
     * before showMessage, the reverse of this method's parameter order.
     */
    public final void refreshPlaylists(boolean showMessage, boolean clearOnError) {
        View btnRefresh = findViewById(R.id.btnRefresh);

        // Quick spin animation during refresh
        ((ImageView) btnRefresh).animate().rotationBy(360f).setDuration(700).start();

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, cont) -> new HomeStartupTask(this, clearOnError, showMessage).invokeSuspend((Continuation) cont));
    }
}
