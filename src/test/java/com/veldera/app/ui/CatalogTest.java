package com.veldera.app.ui;

import static com.veldera.app.StandIns.chooseItem;
import static com.veldera.app.StandIns.enterPin;
import static com.veldera.app.StandIns.latestDialog;
import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.catalog.CatalogBaseActivity;
import app.catalog.CatalogItem;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;
import com.veldera.app.ui.player.PlayerActivity;
import com.veldera.app.ui.series.SeriesActivity;
import com.veldera.app.ui.series.SeriesDetailActivity;
import com.veldera.app.ui.vod.MovieDetailActivity;
import com.veldera.app.ui.vod.MoviesActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /**
     * Waits for both the loaded content and the hidden loading view, then idles the main looper so
     * posted UI updates run before the test reads adapters.
     */
    private <T extends CatalogBaseActivity> T open(Class<T> type) throws Exception {
        T catalog = Robolectric.buildActivity(type).setup().get();
        waitUntil(() -> catalog.content != null && catalog.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        return catalog;
    }

    private static List<Category> categories(CatalogBaseActivity catalog) {
        // Unchecked cast of the adapter's list; the tests only read from it.
        return (List<Category>) catalog.getCategoryAdapter().categories;
    }

    private static List<CatalogItem> rows(CatalogBaseActivity catalog) {
        return (List<CatalogItem>) catalog.getCatalogAdapter().items;
    }

    private static String header(CatalogBaseActivity catalog) {
        return ((TextView) catalog.findViewById(R.id.cat_title)).getText().toString();
    }

    private static void key(CatalogBaseActivity catalog, int keyCode) {
        // Only a key-down event is sent, then the main looper is idled so the handler's effects
        // are visible.
        catalog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void catalogLoadsItsCategoriesAndOpensOnTheFirstRealOne() throws Exception {
        StandIns.activate(standIns.m3u(null));
        MoviesActivity movies = open(MoviesActivity.class);
        assertEquals("Movies", ((TextView) movies.findViewById(R.id.title)).getText().toString());
        // The list starts with All, Favourites and Search entries before the real categories, and
        // the screen opens on the first real one, "Movies".
        assertEquals("All:2 Favourites:0 Search:0 Movies:1 Kids:1", String.join(" ",
                kotlin.collections.CollectionsKt.map(categories(movies), c -> c.getName() + ":" + c.getCount())));
        assertEquals("Movies", header(movies));
        assertEquals("Great Film (1999)", rows(movies).get(0).name);
        assertTrue(((GridLayoutManager) ((RecyclerView) movies.findViewById(R.id.grid)).getLayoutManager()).getSpanCount() >= 2);

        // A playlist with its PIN flag set and PIN "4321": the series screen shows no categories
        // until the PIN dialog is answered.
        Playlist locked = new Playlist("local-pin", "Locked", PlaylistType.M3U, standIns.base + "/playlist.m3u", null, null, null,
                null, PlaylistSource.LOCAL, true, "4321", 0L);
        StandIns.activate(locked);
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        waitUntil(() -> latestDialog() != null && series.content != null);
        assertEquals(0, categories(series).size());
        enterPin("4321");
        assertEquals("Shows", header(series));
        assertEquals("2 seasons", rows(series).get(0).subtitle);

        // With the server stopped and every cache cleared, the catalog cannot load, so the screen
        // finishes and reports the error in a toast.
        standIns.xtream.stop();
        App.instance.getContent().clearCache();
        MoviesActivity failed = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        waitUntil(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the catalog: "));
    }

    @Test
    public void categoriesFavouritesSearchAndLocks() throws Exception {
        StandIns.activate(standIns.m3u(null));
        MoviesActivity movies = open(MoviesActivity.class);
        CatalogItem film = rows(movies).get(0);
        movies.showItemMenu(film);
        // Menu choice 0 adds the item to favourites, stored under the playlist id as "movie:" plus
        // the item id, and the Favourites entry's count rises to 1.
        chooseItem(0);
        assertEquals(movies.getString(R.string.added_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(1, categories(movies).get(1).getCount());
        assertTrue(App.instance.getPrefs().getFavorites("local-m3u").contains("movie:" + film.id));
        movies.selectCategory(categories(movies).get(1), true);
        assertEquals(1, rows(movies).size());
        movies.showItemMenu(film);
        // The other menu choice also dismisses the dialog.
        chooseItem(1);
        assertFalse(latestDialog().isShowing());

        key(movies, KeyEvent.KEYCODE_SEARCH);
        AlertDialog search = (AlertDialog) latestDialog();
        StandIns.find(search.getWindow().getDecorView(), EditText.class).setText("CARTOON");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The query is lowercased for the header, and matching ignores case, so "CARTOON" finds
        // "Cartoon Clip".
        assertEquals("Search: cartoon", header(movies));
        assertEquals("Cartoon Clip", rows(movies).get(0).name);

        // Sets the parental PIN directly in shared preferences so the lock dialogs ask for "1111".
        App.instance.getPrefs().sharedPreferences.edit().putString("parental_pin", "1111").commit();
        // Index 4 is Kids, after All, Favourites, Search and Movies; the lock takes effect only
        // after the PIN is entered.
        movies.categoryMenu(categories(movies).get(4));
        assertFalse(movies.getCategoryAdapter().lockedIds.contains("Kids"));
        enterPin("1111");
        assertTrue(movies.getCategoryAdapter().lockedIds.contains("Kids"));
        // Selecting a locked category leaves the previous view in place until the PIN is accepted.
        movies.selectCategory(categories(movies).get(4), true);
        assertEquals("Search: cartoon", header(movies));
        enterPin("1111");
        assertEquals("Kids", header(movies));
        // Opening the menu on a locked category and entering the PIN unlocks it again.
        movies.categoryMenu(categories(movies).get(4));
        assertTrue(App.instance.getPrefs().isCategoryLocked("local-m3u", "Kids"));
        enterPin("1111");
        assertFalse(App.instance.getPrefs().isCategoryLocked("local-m3u", "Kids"));
    }

    @Test
    public void movieDetailPlaysResumesRestartsAndShowsVodInfo() throws Exception {
        StandIns.activate(standIns.xtream("secret"));
        MoviesActivity movies = open(MoviesActivity.class);
        CatalogItem film = rows(movies).get(0);
        // Resume positions are keyed "movie:<playlist id>:<item id>" in milliseconds; 45000 shows
        // as "0:45" and 125000 as "2:05".
        App.instance.getPrefs().putResumePosition("movie:local-xt:" + film.id, 45_000);
        movies.onItemSelected(film);
        Intent open = shadowOf(movies).getNextStartedActivity();
        ActivityController<MovieDetailActivity> controller = Robolectric.buildActivity(MovieDetailActivity.class, open).setup();
        MovieDetailActivity detail = controller.get();
        // The plot arrives from the VOD info request, so the test polls until that text appears.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.plot)).getText().toString().equals("A hero's first film."));
        assertEquals("Resume  0:45", ((TextView) detail.findViewById(R.id.play)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.restart).getVisibility());
        detail.findViewById(R.id.play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play URL is built as base/movie/username/password/stream id.extension.
        assertArrayEquals(new String[]{standIns.base + "/movie/demo/secret/201.mkv"}, play.getStringArrayExtra("urls"));
        assertEquals(45_000, play.getLongExtra("start_ms", 0));
        // Playing records the item as the playlist's last watched entry under "last_" plus the
        // playlist id.
        assertEquals("movie:" + film.id, App.instance.getPrefs().sharedPreferences.getString("last_local-xt", null));
        App.instance.getPrefs().putResumePosition("movie:local-xt:" + film.id, 125_000);
        // Pausing and resuming makes the screen read the resume position again, picking up the new
        // value.
        controller.pause().resume();
        assertEquals("Resume  2:05", ((TextView) detail.findViewById(R.id.play)).getText().toString());
        detail.findViewById(R.id.play).performClick();
        assertEquals(125_000, shadowOf(detail).getNextStartedActivity().getLongExtra("start_ms", 0));
        // Restart starts at 0 and also clears the saved position.
        detail.findViewById(R.id.restart).performClick();
        assertEquals(0, shadowOf(detail).getNextStartedActivity().getLongExtra("start_ms", -1));
        assertEquals(0, App.instance.getPrefs().getResumePosition("movie:local-xt:" + film.id));
        detail.findViewById(R.id.favorite).performClick();
        assertTrue(((TextView) detail.findViewById(R.id.favorite)).getText().toString().startsWith("★"));
    }

    @Test
    public void seriesDetailPlaysTheChosenSeason() throws Exception {
        StandIns.activate(standIns.xtream("secret"));
        SeriesActivity series = open(SeriesActivity.class);
        series.onItemSelected(rows(series).get(0));
        SeriesDetailActivity detail = Robolectric.buildActivity(SeriesDetailActivity.class, shadowOf(series).getNextStartedActivity()).setup().get();
        waitUntil(() -> detail.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
        // Seasons 1 and 2 are offered, and season 1's two episodes are shown first.
        assertEquals(List.of(1, 2), detail.seasonAdapter.items);
        assertEquals(2, detail.episodeAdapter.items.size());
        detail.filterEpisodes(2);
        assertEquals(1, detail.episodeAdapter.items.size());
        detail.filterEpisodes(1);
        RecyclerView episodes = detail.findViewById(2131361968);
        // The RecyclerView creates its rows only during layout, so an explicit 800×800 measure and
        // layout is needed before getChildAt returns rows.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 800, 800);
        // the rows show their state: the chosen season, the focused episode
        assertTrue(episodes.getChildAt(0).getBackground() instanceof StateListDrawable);
        // Clicking the second row sends the whole season's URLs with start_index 1, so the player
        // can continue through the season.
        episodes.getChildAt(1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertArrayEquals(new String[]{standIns.base + "/series/demo/secret/3011.mkv", standIns.base + "/series/demo/secret/3012.mp4"},
                play.getStringArrayExtra("urls"));
        assertEquals("Long Story  ·  S1E2  Second", play.getStringArrayExtra("titles")[1]);
        assertEquals(1, play.getIntExtra("start_index", -1));
        // Episode playback records the series, not the episode, as the last watched entry.
        assertEquals("series:xs301", App.instance.getPrefs().sharedPreferences.getString("last_local-xt", null));
    }
}
