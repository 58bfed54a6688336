package com.veldera.app.ui;

import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.ui.activation.ActivationActivity;
import com.veldera.app.ui.epg.EpgActivity;
import com.veldera.app.ui.home.HomeActivity;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.player.PlayerActivity;
import com.veldera.app.ui.playlists.PlaylistsActivity;
import com.veldera.app.ui.series.SeriesActivity;
import com.veldera.app.ui.series.SeriesDetailActivity;
import com.veldera.app.ui.settings.SettingsActivity;
import com.veldera.app.ui.vod.MovieDetailActivity;
import com.veldera.app.ui.vod.MoviesActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Every screen opens from its intent, in the trial, with content from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        return controller.setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void launcherOpensHome() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        HomeActivity home = open(HomeActivity.class, launcher);
        assertEquals("Trial: 7 days left", text(home, R.id.tvLicenceStatus));
        assertEquals("Stand-in M3U", text(home, R.id.tvCurrentPlaylist));
        assertTrue(text(home, R.id.tvDevice).contains(App.instance.getIdentity().second));
    }

    @Test
    public void activationScreenShowsTheDevice() {
        ActivationActivity activation = open(ActivationActivity.class, new Intent().putExtra("info_only", true));
        assertEquals(App.instance.getIdentity().third, text(activation, R.id.activation_device_key));
        assertEquals(standIns.portalBase + "/activate", text(activation, R.id.activation_url));
        assertEquals(View.GONE, activation.findViewById(R.id.btn_subscribe).getVisibility());
    }

    @Test
    public void liveTvListsChannels() throws Exception {
        LiveTvActivity live = open(LiveTvActivity.class, new Intent());
        waitUntil(() -> live.content != null && live.getCategoryAdapter().getItemCount() > 3);
        assertEquals("News", text(live, R.id.selected_category));
        assertEquals(1, rows(live, R.id.channelList));
    }

    @Test
    public void catalogsListMoviesAndSeries() throws Exception {
        MoviesActivity movies = open(MoviesActivity.class, new Intent());
        waitUntil(() -> movies.content != null && rows(movies, R.id.grid) > 0);
        assertEquals("Movies", text(movies, R.id.title));
        SeriesActivity series = open(SeriesActivity.class, new Intent());
        waitUntil(() -> series.content != null && rows(series, R.id.grid) > 0);
        assertEquals(5, rows(series, R.id.categoryList));
    }

    @Test
    public void detailScreensShowTheirItem() throws Exception {
        com.veldera.app.data.model.LoadedContent content =
                StandIns.await((scope, cont) -> App.instance.getContent().refreshAll((kotlin.coroutines.Continuation) cont));
        MovieDetailActivity movie = open(MovieDetailActivity.class, new Intent().putExtra("id", content.getMovies().get(0).getId()));
        assertEquals("Great Film (1999)", text(movie, R.id.title));
        SeriesDetailActivity series = open(SeriesDetailActivity.class, new Intent().putExtra("id", content.getSeries().get(0).getId()));
        waitUntil(() -> series.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
        assertEquals(2, rows(series, R.id.seasonList));
    }

    @Test
    public void epgListsChannelsWithTheirGuide() throws Exception {
        EpgActivity epg = open(EpgActivity.class, new Intent());
        waitUntil(() -> epg.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals("1 EPG channels", text(epg, R.id.lastEpgLoadTime));
        assertEquals(1, rows(epg, R.id.rv_epg_channels));
    }

    @Test
    public void playerShowsTheTitle() {
        PlayerActivity player = open(PlayerActivity.class, new Intent()
                .putExtra("urls", new String[]{standIns.base + "/movies/great.mp4"})
                .putExtra("titles", new String[]{"Great Film"}));
        assertEquals("Great Film", text(player, R.id.tvTitle));
    }

    @Test
    public void playlistsAndSettingsOpen() {
        PlaylistsActivity playlists = open(PlaylistsActivity.class, new Intent());
        assertEquals(2, rows(playlists, 2131362088));
        SettingsActivity settings = open(SettingsActivity.class, new Intent(Intent.ACTION_APPLICATION_PREFERENCES)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("Live stream format", ((TextView) settings.container.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(15, settings.container.getChildCount());
    }
}
