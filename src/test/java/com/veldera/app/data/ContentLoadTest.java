package com.veldera.app.data;

import static com.veldera.app.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.veldera.app.App;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;
import com.veldera.app.data.model.MovieInfo;
import com.veldera.app.data.model.Program;
import com.veldera.app.data.model.Series;
import com.veldera.app.data.model.SeriesInfo;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentLoadTest {
    private StandIns standIns;
    /**
     * Taken from the application instead of being created here, so the tests exercise the same
     * repository and caches the app uses.
     */
    private ContentRepository content;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns();
        content = App.instance.getContent();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    private LoadedContent load() throws Exception {
        // Calls the suspend function refreshAll from Java by handing it await's continuation; the
        // raw Continuation cast stands in for the Kotlin type Java cannot name.
        return await((scope, cont) -> content.refreshAll((Continuation) cont));
    }

    private static List<String> names(List<Category> categories) {
        // Formats each category as name:count, for example "News, UK:1", so a whole list can be
        // compared in one assertion.
        return CollectionsKt.map(categories, c -> c.getName() + ":" + c.getCount());
    }

    @Test
    public void m3uLoadsThroughTheGenericLoaderAndItsDiskCache() throws Exception {
        StandIns.activate(standIns.m3u(null));
        LoadedContent loaded = load();
        List<Channel> channels = loaded.getChannels();
        assertEquals(Arrays.asList("News One", "Channel UK", "Music Three"), CollectionsKt.map(channels, Channel::getName));
        // Channel numbers keep playlist order (7, 2, 3) rather than being sorted.
        assertEquals(Arrays.asList(7, 2, 3), CollectionsKt.map(channels, Channel::getNum));
        assertEquals("news1.example", channels.get(0).getEpgId());
        assertEquals(Arrays.asList(0, 1, 5), CollectionsKt.map(channels, Channel::getCatchupDays));
        // A group title that contains a comma, "News, UK", stays a single category.
        assertEquals(Arrays.asList("News:1", "News, UK:1", "Music:1"), names(loaded.getLiveCategories()));
        List<Movie> movies = loaded.getMovies();
        assertEquals(Arrays.asList("Great Film (1999)", "Cartoon Clip"), CollectionsKt.map(movies, Movie::getName));
        assertEquals("1999", movies.get(0).getYear());
        assertEquals(Arrays.asList("Movies:1", "Kids:1"), names(loaded.getVodCategories()));
        Series longStory = loaded.getSeries().get(0);
        assertEquals("Long Story", longStory.getName());
        assertEquals(Arrays.asList("Second", "New Start"), CollectionsKt.map(longStory.getEpisodes(), Episode::getTitle));
        assertEquals(Arrays.asList(1, 2), CollectionsKt.map(longStory.getEpisodes(), Episode::getSeason));
        assertEquals(standIns.base + "/logos/show.png", longStory.getPoster());
        Episode third = loaded.getSeries().get(1).getEpisodes().get(0);
        // The second series' first episode is season 1, episode 3.
        assertEquals("Other Tale S1E3", loaded.getSeries().get(1).getName() + " S" + third.getSeason() + "E" + third.getNum());
        assertEquals(Arrays.asList("Shows:1", "TV Series:1"), names(loaded.getSeriesCategories()));
        assertEquals(standIns.base + "/guide.xml", loaded.getEpgUrl());

        // the disk cache answers within its TTL once the server is gone
        standIns.xtream.stop();
        // With the server stopped and the in-memory copy cleared, only the disk cache can answer
        // this load.
        content.loadedContent = null;
        assertEquals(3, load().getChannels().size());
        // a cache file of another playlist id is not used
        File cache = new File(App.instance.getCacheDir(), "content_" + "local-m3u".hashCode() + ".json");
        assertTrue(cache.exists());
        // Rewriting the id stored inside the file makes it look like another playlist's cache. The
        // load then has neither a server nor a usable cache and must throw IOException, leaving
        // loadedContent null.
        java.nio.file.Files.writeString(cache.toPath(), java.nio.file.Files.readString(cache.toPath()).replace("\"local-m3u\"", "\"other\""));
        content.loadedContent = null;
        try {
            load();
            fail("no server and no usable cache");
        } catch (IOException expected) {
            assertNull(content.loadedContent);
        }
    }

    @Test
    public void playlistEpgAddressWinsOverTheHeader() throws Exception {
        // An EPG address of only spaces counts as absent, so the guide named in the playlist
        // header is used instead.
        StandIns.activate(standIns.m3u("  "));
        assertEquals(standIns.base + "/guide.xml", load().getEpgUrl());
        StandIns.activate(standIns.m3u("http://guide.example/epg.xml"));
        // parsePlaylist is called directly with the repository as its first argument; an explicit
        // playlist address replaces the header's guide.
        assertEquals("http://guide.example/epg.xml", ContentRepository.parsePlaylist(content, standIns.m3u("http://guide.example/epg.xml")).getEpgUrl());
    }

    @Test
    public void xtreamLoadsCategoriesStreamsAndDetails() throws Exception {
        StandIns.activate(standIns.xtream("wrong"));
        try {
            load();
            fail("wrong password");
        } catch (IOException refused) {
            // A refused login surfaces as an IOException that carries this exact user-facing
            // message.
            assertEquals("Wrong username or password", refused.getMessage());
        }
        StandIns.activate(standIns.xtream("secret"));
        LoadedContent loaded = load();
        assertEquals(Arrays.asList("News:1", "Sports:1", "Other:1"), names(loaded.getLiveCategories()));
        // Xtream channel ids are the stream id prefixed with "x", for example 101 becomes "x101".
        assertEquals(Arrays.asList("x101", "x102", "x103"), CollectionsKt.map(loaded.getChannels(), Channel::getId));
        Channel sport = loaded.getChannels().get(1);
        assertEquals("Sports", sport.getGroup());
        assertEquals(Integer.valueOf(102), sport.getXtreamStreamId());
        assertEquals(3, loaded.getChannels().get(0).getCatchupDays());
        // Both movies fall in one category, so a single entry with a count of 2 is expected.
        assertEquals(Arrays.asList("Action:2"), names(loaded.getVodCategories()));
        Movie film = loaded.getMovies().get(0);
        assertEquals("Action", film.getCategoryName());
        assertEquals("2001", film.getYear());
        assertEquals("mkv", film.getContainerExt());
        // For Xtream the guide URL is built from the server base with xmltv.php and the username
        // and password as query parameters.
        assertEquals(standIns.base + "/xmltv.php?username=demo&password=secret", loaded.getEpgUrl());

        SeriesInfo info = content.fetchSeriesInfo(loaded.getSeries().get(0));
        assertEquals(Arrays.asList(1, 2), info.getSeasons());
        // Details list every episode across seasons in order, and episode ids are strings, for
        // example "3011".
        assertEquals(Arrays.asList("Pilot", "Second", "New Start"), CollectionsKt.map(info.getEpisodes(), Episode::getTitle));
        assertEquals("3011", info.getEpisodes().get(0).getXtreamEpisodeId());
        assertEquals("Drama", info.getGenre());

        MovieInfo movieInfo = content.fetchMovieInfo(film);
        assertEquals("2001-05-01", movieInfo.getReleaseDate());
        assertEquals("/images/backdrop201.jpg", movieInfo.getBackdrop());
        assertNull(content.fetchMovieInfo(loaded.getMovies().get(1)));
    }

    @Test
    public void guideParsesMatchesReusesAndFallsBack() throws Exception {
        StandIns.activate(standIns.xtream("secret"));
        LoadedContent loaded = load();
        await((scope, cont) -> content.refreshEpg((Continuation) cont));
        GuideRepository guide = App.instance.getEpg();
        List<Program> news = guide.programmesByChannel.get("news1.example");
        assertEquals(Arrays.asList("Morning News", "Weather"), CollectionsKt.map(news, Program::getTitle));
        // the +0200 offset is taken off: the first programme began 30 minutes ago
        assertTrue(Math.abs(news.get(0).getStart() - (System.currentTimeMillis() - 30 * 60_000)) < 120_000);
        // Channel x103 has no XMLTV entry, so no key is made for it.
        assertFalse(guide.programmesByChannel.containsKey("stream-103"));
        // Channel matching as these cases show: ids compare case-insensitively; names are trimmed;
        // a "UK:" prefix and an "HD" suffix are ignored; "NEWS-ONE" still matches "News One"; a
        // name with no guide entry gives null.
        assertEquals("news1.example", guide.resolveChannelId("NEWS1.Example", "x"));
        assertEquals("news1.example", guide.resolveChannelId(null, " News One "));
        assertEquals("news1.example", guide.resolveChannelId(null, "UK: News One HD"));
        assertEquals("news1.example", guide.resolveChannelId(null, "NEWS-ONE"));
        assertNull(guide.resolveChannelId(null, "Sport Two HD"));

        // reused for six hours: no reload even with the server gone
        long loadedAt = guide.lastUpdateMillis;
        standIns.xtream.stop();
        await((scope, cont) -> content.refreshEpg((Continuation) cont));
        // An unchanged lastUpdateMillis shows the guide was reused and not reloaded or cleared.
        assertEquals(loadedAt, guide.lastUpdateMillis);
        // The stopped server cannot be restarted, so a new StandIns with fresh servers replaces it
        // before the next load.
        standIns = new StandIns();
        StandIns.activate(standIns.xtream("secret"));
        content.loadedContent = null;
        loaded = load();

        // the Xtream short EPG stands in when XMLTV has nothing for the channel
        Channel music = loaded.getChannels().get(2);
        // XMLTV has nothing for the third channel, so these programmes must come from the Xtream
        // short EPG.
        List<Program> programs = await((scope, cont) -> content.getChannelPrograms(music, (Continuation) cont));
        assertEquals("Top Hits", programs.get(0).getTitle());
        assertEquals("Music videos", programs.get(0).getDescription());

        // clearCache empties the guide map and the in-memory content and deletes every epg_ and
        // content_ file in the cache directory.
        content.clearCache();
        assertTrue(guide.programmesByChannel.isEmpty());
        assertNull(content.loadedContent);
        assertEquals(0, App.instance.getCacheDir().listFiles((dir, name) -> name.startsWith("epg_") || name.startsWith("content_")).length);
    }

    @Test
    public void gzipGuidesLoadAndOversizedOnesAreRefused() throws Exception {
        // The guide address ends in .gz; two programmes for news1.example show it was decompressed
        // and parsed.
        StandIns.activate(standIns.m3u(standIns.base + "/guide.xml.gz"));
        load();
        await((scope, cont) -> content.refreshEpg((Continuation) cont));
        assertEquals(2, App.instance.getEpg().programmesByChannel.get("news1.example").size());

        // Port 0 lets the OS pick a free port; the server declares a body of 41943041 bytes, one
        // byte over 40 MiB (41943040), and sends none.
        HttpServer huge = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        huge.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 41943041L);
            exchange.close();
        });
        huge.start();
        File target = new File(App.instance.getCacheDir(), "epg_huge.xml");
        try {
            // downloadGuide must refuse from the declared length alone, throwing "guide too
            // large…" and leaving no target file behind.
            GuideRepository.downloadGuide(App.instance.getEpg(), "http://127.0.0.1:" + huge.getAddress().getPort() + "/", target);
            fail("over 40 MiB");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("guide too large"));
            assertFalse(target.exists());
        } finally {
            huge.stop(0);
        }
    }
}
