package com.veldera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import app.popup.PlaylistState;
import coil.Coil;
import com.veldera.app.data.model.Playlist;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import licence.ActivationResult;
import licence.ActivationStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startBuildsEveryServiceAndKeepsTheIdentity() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertNotNull(app.getPlaylists());
        assertNotNull(app.getLicence());
        assertNotNull(app.getEpg());
        assertNotNull(app.getContent());
        assertTrue(app.getIdentity().second.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertTrue(app.getIdentity().third.matches("[A-HJ-NP-Z2-9]{8}"));
        assertSame(app.newImageLoader().getClass(), Coil.imageLoader(app).getClass());

        SharedPreferences prefs = app.getPrefs().sharedPreferences;
        String mac = app.getIdentity().second, key = app.getIdentity().third;
        long firstLaunch = prefs.getLong("first_launch_at", 0);
        app.onCreate(); // a second start reads the stored key and first launch back
        assertEquals(mac, app.getIdentity().second);
        assertEquals(key, app.getIdentity().third);
        assertEquals(firstLaunch, prefs.getLong("first_launch_at", 0));
    }

    @Test
    public void freshInstallRunsItsTrialAndTheRefusingPortalActivatesNothing() throws Exception {
        App app = App.instance;
        StandIns standIns = new StandIns();
        try {
            ActivationResult trial = app.getLicence().getActivation();
            assertEquals(ActivationStatus.TRIAL, trial.status);
            assertEquals(Integer.valueOf(7), trial.count);
            assertTrue(trial.isActivated());

            ActivationResult checked = app.getLicence().checkActivation();
            assertEquals(ActivationStatus.TRIAL, checked.getStatus());

            List before = (List) app.getPlaylists().savedPlaylists;
            try {
                app.getLicence().refresh();
                fail("the portal refuses every device");
            } catch (IOException expected) {
                assertSame(before, app.getPlaylists().savedPlaylists);
            }

            app.getPrefs().sharedPreferences.edit().putLong("first_launch_at", System.currentTimeMillis() - 8L * 86_400_000).commit();
            ActivationResult expired = app.getLicence().checkActivation();
            assertEquals(ActivationStatus.TRIAL_EXPIRED, expired.status);
            assertFalse(expired.isActivated());

            app.getPrefs().sharedPreferences.edit().putString("portal_url", "http://127.0.0.1:1").commit();
            try {
                app.getLicence().checkActivation();
                fail("an unreachable portal raises for the caller");
            } catch (IOException expected) {
                // the caller shows the service-down message
            }
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void playlistsStoreReadsItsJsonAndResolvesTheActivePlaylist() {
        App app = App.instance;
        SharedPreferences prefs = app.getPrefs().sharedPreferences;
        prefs.edit()
                .putString("portal_playlists_json", "[{\"id\":\"p1\",\"name\":\"Portal\",\"type\":\"XTREAM\",\"host\":\"http://h\",\"source\":\"PORTAL\"}]")
                .putString("local_playlists_json", "[{\"id\":\"l1\",\"name\":\"Mine\",\"type\":\"M3U\",\"url\":\"http://m\"},"
                        + "{\"id\":\"l2\",\"name\":\"Other\",\"type\":\"M3U\",\"url\":\"http://o\"}]")
                .commit();
        PlaylistState store = new PlaylistState(app, app.getPrefs());
        assertEquals("Portal", ((Playlist) ((List) store.savedPlaylists).get(0)).getName());
        assertEquals(2, ((List) store.localPlaylists).size());
        assertEquals("p1", store.getActivePlaylist().getId());
        prefs.edit().putString("active_playlist_id", "l2").commit();
        assertEquals("l2", store.getActivePlaylist().getId());
        prefs.edit().putString("active_playlist_id", "gone").remove("portal_playlists_json").commit();
        assertEquals("l1", new PlaylistState(app, app.getPrefs()).getActivePlaylist().getId());
        prefs.edit().putString("local_playlists_json", "not json").commit();
        assertEquals("demo", new PlaylistState(app, app.getPrefs()).getActivePlaylist().getId());

        List<String> heard = new ArrayList<>();
        ((List) store.listeners).add((kotlin.jvm.functions.Function0<Object>) () -> heard.add("first"));
        ((List) store.listeners).add((kotlin.jvm.functions.Function0<Object>) () -> heard.add("second"));
        store.notifyListeners();
        assertEquals(List.of("first", "second"), heard);
    }
}
