/*
 * Covers the licence gate, the activation screen and the home screen, with an M3U playlist from
 * StandIns as the active source. expireTrial moves the stored first-launch time back so the next
 * screen built sees an expired trial, and each test builds fresh activities after changing that
 * state. Started screens are read back one at a time from the Robolectric shadow, so each click is
 * checked against the single Intent it started. Network work is awaited with waitUntil, and the
 * activation check is also run against a local HTTP server that answers late with an error.
 */
package com.veldera.app.ui;

import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;
import com.veldera.app.ui.activation.ActivationActivity;
import com.veldera.app.ui.epg.EpgActivity;
import com.veldera.app.ui.home.HomeActivity;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.playlists.PlaylistsActivity;
import com.veldera.app.ui.series.SeriesActivity;
import com.veldera.app.ui.settings.SettingsActivity;
import com.veldera.app.ui.vod.MoviesActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceAndHomeTest {
    private StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns();
        StandIns.activate(standIns.m3u(null));
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /**
     * 86,400,000 ms is one day, so the first launch moves eight days back, past the seven days the
     * trial screen reports. commit() writes synchronously, so the next activity built already
     * reads the expired state.
     */
    private static void expireTrial() {
        App.instance.getPrefs().sharedPreferences.edit()
                .putLong("first_launch_at", System.currentTimeMillis() - 8L * 86_400_000).commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started; each call takes the next Intent off the queue, so
     * repeated calls check successive launches.
     */
    private static Class<?> started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * A missing class becomes an AssertionError, so the helpers need no checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gateSendsToActivationOnlyWhenTheLicenceIsNotActive() throws Exception {
        SettingsActivity inTrial = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(shadowOf(inTrial).getNextStartedActivity());
        expireTrial();
        SettingsActivity expired = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ActivationActivity.class, started(expired));
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        assertNull(shadowOf(activation).getNextStartedActivity());
        // The manifest must declare activation as singleTop, so repeated redirects reuse the one
        // on top instead of stacking copies.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ActivationActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }

    @Test
    public void activationScreenShowsTrialAndExpiredStates() throws Exception {
        ActivationActivity trial = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        assertEquals(App.instance.getIdentity().second, text(trial, R.id.activation_device_id));
        assertEquals("Trial: 7 days left", text(trial, R.id.status_message));
        assertEquals(ContextCompat.getColor(trial, R.color.warning), ((TextView) trial.findViewById(R.id.status_message)).getCurrentTextColor());
        assertEquals(View.VISIBLE, trial.findViewById(R.id.btn_continue_trial).getVisibility());
        assertTrue(trial.findViewById(R.id.btn_continue_trial).isFocused());
        expireTrial();
        ActivationActivity expired = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        assertEquals(View.VISIBLE, expired.findViewById(R.id.btn_subscribe).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.btn_continue_trial).getVisibility());
        assertEquals(ContextCompat.getColor(expired, R.color.error), ((TextView) expired.findViewById(R.id.status_message)).getCurrentTextColor());
        // Opened only to show licence details, the screen hides Subscribe even during the trial.
        ActivationActivity infoOnly = Robolectric.buildActivity(ActivationActivity.class, new Intent().putExtra("info_only", true)).setup().get();
        assertEquals(View.GONE, infoOnly.findViewById(R.id.btn_subscribe).getVisibility());
    }

    @Test
    public void checkAgainRunsOffTheMainThreadAndEnablesItsButtonAgain() throws Exception {
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        ActivationActivity activation = controller.get();
        View check = activation.findViewById(R.id.btn_check_again);
        // The screen may run a check of its own at start; waiting for the button to be enabled
        // keeps that from overlapping the check under test.
        waitUntil(check::isEnabled);
        // a portal that is down answers late with an error
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
                // answer now
            }
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            App.instance.getPrefs().sharedPreferences.edit().putString("portal_url", "http://127.0.0.1:" + down.getAddress().getPort()).commit();
            check.performClick();
            // The button is disabled as soon as the click returns while the server is still in its
            // 300 ms sleep, so the check runs off the main thread, and the button is enabled again
            // when it ends.
            assertFalse(check.isEnabled());
            waitUntil(check::isEnabled);
            assertEquals(activation.getString(R.string.msg_activation_service_down), ShadowToast.getTextOfLatestToast());
            // A failed check reports the outage but keeps the screen open so the user can try
            // again.
            assertFalse(activation.isFinishing());
            // leaving the screen while a check runs cancels it without a message
            int toasts = ShadowToast.shownToastCount();
            check.performClick();
            // Destroying the screen mid-check still ends with the button enabled, and the
            // unchanged toast count shows a cancelled check reports nothing.
            controller.pause().stop().destroy();
            waitUntil(check::isEnabled);
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            // Stopped in finally so the server's port is released even when an assertion fails.
            down.stop(0);
        }
    }

    @Test
    public void continueSubscribeRetryAndBack() throws Exception {
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // Continue must bring back a home screen that is already running instead of stacking a new
        // one, hence exactly CLEAR_TOP with SINGLE_TOP and no other flags.
        activation.findViewById(R.id.btn_continue_trial).performClick();
        Intent home = shadowOf(activation).getNextStartedActivity();
        assertEquals(HomeActivity.class, classOf(home));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        ActivationActivity other = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // Retry opens the portal's activation page in a browser, with this device's MAC address as
        // the mac query value.
        other.findViewById(R.id.btn_retry).performClick();
        Intent browser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(standIns.portalBase + "/activate?mac=" + App.instance.getIdentity().second, browser.getData().toString());
        // During the trial Subscribe just closes the screen.
        other.findViewById(R.id.btn_subscribe).performClick();
        assertTrue(other.isFinishing());
        expireTrial();
        ActivationActivity expired = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // Back still closes the expired screen; the gate stops it again the next time a guarded
        // screen opens.
        expired.onBackPressed();
        assertTrue(expired.isFinishing());
    }

    @Test
    public void homeButtonsOpenEachScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two arrays pair up by index; since started() takes one Intent per click, a button
        // opening the wrong screen fails at its own step.
        int[] buttons = {R.id.btnLiveTV, R.id.btnMovies, R.id.btnSeries, R.id.btnEpg, R.id.btnPlaylists, R.id.btnSettings};
        Class<?>[] screens = {LiveTvActivity.class, MoviesActivity.class, SeriesActivity.class, EpgActivity.class, PlaylistsActivity.class,
                SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(home));
        }
        assertEquals("User: " + App.instance.getIdentity().third, text(home, R.id.tvUser));
        assertEquals("https://support.example", text(home, R.id.tvSupport));
        home.findViewById(R.id.btnInfo).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivationActivity.class, classOf(info));
        assertTrue(info.getBooleanExtra("info_only", false));
    }

    @Test
    public void homeStatusFollowsTheLicenceAndTheActivePlaylist() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waiting for the first refresh to start means the status views have been filled before
        // they are read.
        waitUntil(() -> home.isRefreshing);
        assertEquals("Trial: 7 days left", text(home, R.id.tvLicenceStatus));
        expireTrial();
        // With no local playlists and an expired trial, a direct updateStatusViews() must show the
        // expired message, the no-playlist text and a tinted licence icon.
        App.instance.getPlaylists().localPlaylists = java.util.Collections.emptyList();
        home.updateStatusViews();
        assertEquals(home.getString(R.string.activation_message_expired), text(home, R.id.tvLicenceStatus));
        assertEquals(home.getString(R.string.no_playlist_selected), text(home, R.id.tvCurrentPlaylist));
        assertNotNull(((ImageView) home.findViewById(R.id.licenceIcon)).getColorFilter());
    }

    @Test
    public void refreshCardChecksDropsCachesAndOpensActivationWhenExpired() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.isRefreshing);
        // Loaded content is put in place first so the refresh can be seen dropping it.
        App.instance.getContent().loadedContent = StandIns.await((scope, cont) -> App.instance.getContent().refreshAll((kotlin.coroutines.Continuation) cont));
        expireTrial();
        float turned = home.findViewById(R.id.btnRefresh).getRotation();
        home.findViewById(R.id.btnRefresh).performClick();
        // A refresh clears the loaded content, reports success, and then opens activation because
        // the licence check finds the trial expired.
        waitUntil(() -> App.instance.getContent().loadedContent == null);
        waitUntil(() -> home.getString(R.string.refresh_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivationActivity.class, started(home));
        App.instance.getPrefs().sharedPreferences.edit().putString("portal_url", "http://127.0.0.1:1").commit();
        home.refreshPlaylists(true, true);
        waitUntil(() -> home.getString(R.string.refresh_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void speedCardMeasuresTheActiveSourceAndThePeriodicRefreshStopsOnPause() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btnSpeedTest).performClick();
        // The speed test downloads from whichever source is active; the first run, on the working
        // M3U playlist, reports a speed.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Download speed:"));
        // Switching the active playlist to a path that answers 404 shows the HTTP status reaching
        // the toast.
        StandIns.activate(new Playlist("local-404", "Gone", PlaylistType.M3U, standIns.base + "/gone.m3u", null, null, null,
                null, PlaylistSource.LOCAL, false, null, 0L));
        home.findViewById(R.id.btnSpeedTest).performClick();
        waitUntil(() -> "Speed test failed: HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        // While the screen is resumed, a periodic refresh stays queued on the handler; pausing
        // must remove it so nothing runs in the background.
        assertTrue(home.handler.hasCallbacks(home.refreshRunnable));
        controller.pause();
        assertFalse(home.handler.hasCallbacks(home.refreshRunnable));
    }
}
