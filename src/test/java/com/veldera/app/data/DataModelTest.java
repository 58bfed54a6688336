/*
 * Unit checks of the data layer's pure helpers, with no Android or network involved. They cover
 * M3U attribute extraction and the title patterns for season/episode and year, and category
 * counting. They also cover the selectors and copiers used for sorting and renaming models, the
 * lookup maps LoadedContent builds, and CatalogItem equality. Small factories build Channel and
 * Episode values with only the fields under test set.
 */
package com.veldera.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.catalog.CatalogItem;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;
import org.junit.Test;

public class DataModelTest {

    private static Channel channel(String id, String categoryId) {
        // Builds a channel whose fifth constructor argument is the category id, which the tests
        // read back through getCategoryId.
        return new Channel(id, 1, "Ch " + id, null, categoryId, "", "http://x/" + id, null, 0, null);
    }

    private static Episode episode(String id, int season, int num) {
        return new Episode(id, season, num, "T" + id, null, null, null, null, null, null);
    }

    @Test
    public void attributesAndTitlePatterns() {
        // The group value keeps its comma. The logo value opens a quote that never closes, so
        // extraction yields null instead of a partial value.
        String line = "#EXTINF:-1 tvg-id=\"bbc1.uk\" group-title=\"News, UK\" tvg-logo=\"broken,BBC One";
        assertEquals("bbc1.uk", MediaPatterns.extractAttribute(line, "tvg-id"));
        assertEquals("News, UK", MediaPatterns.extractAttribute(line, "group-title"));
        assertNull(MediaPatterns.extractAttribute(line, "tvg-logo"));
        assertNull(MediaPatterns.extractAttribute(line, "tvg-chno"));

        MatchResult se = MediaPatterns.seasonEpisodePattern.find("Show Name s1 - e12 Pilot", 0);
        // The match tolerates spaces and a dash between the parts; its groups are the whole match,
        // the season and the episode.
        assertEquals(Arrays.asList("s1 - e12", "1", "12"), se.getGroupValues());
        MatchResult word = MediaPatterns.seasonEpisodeWordPattern.find("Show Season 2 x Episode 7", 0);
        assertEquals("7", word.getGroupValues().get(2));
        // A bare number with no s/e markers, as in "Sports 24", is not read as an episode.
        assertNull(MediaPatterns.seasonEpisodePattern.find("Sports 24", 0));
        assertEquals("1999", MediaPatterns.yearPattern.find("The Film (1999)", 0).getGroupValues().get(1));
        assertEquals(true, MediaPatterns.videoExtensions.contains("mkv"));
    }

    @Test
    public void categoriesAreCountedInOrderOfFirstAppearance() {
        ArrayList<String> groups = new ArrayList<>(Arrays.asList("News", "Sport", "News", "Kids", "News"));
        // Counts follow first appearance: News 3, Sport 1, Kids 1, with each category's id equal
        // to its name.
        assertEquals(Arrays.asList(new Category("News", "News", 3), new Category("Sport", "Sport", 1),
                new Category("Kids", "Kids", 1)), MediaPatterns.countCategories(groups));
    }

    @Test
    public void episodesSortBySeasonThenNumber() {
        List<Episode> episodes = Arrays.asList(episode("a", 2, 1), episode("b", 1, 3), episode("c", 1, 1));
        // Selectors 3 and 4 give the episode's season and number, and compareBy applies them in
        // that order. c (1,1) comes before b (1,3), and both come before a (2,1).
        Function1[] selectors = {new SortKeySelector(3), new SortKeySelector(4)};
        List<Episode> sorted = CollectionsKt.sortedWith(episodes, ComparisonsKt.compareBy(selectors));
        assertEquals(Arrays.asList("c", "b", "a"), CollectionsKt.map(sorted, e -> e.getId()));
        // Selector 0 applied to a channel returns its category id.
        assertEquals("cat", new SortKeySelector(0).invoke(channel("1", "cat")));
    }

    @Test
    public void copierReplacesGroupOrCategoryName() {
        // Copier 0 replaces a channel's group but keeps its category id; copier 1 replaces a
        // movie's category name and keeps its other fields, such as stream id 9.
        Channel copied = (Channel) new ModelCopier(0).invoke(channel("1", "7"), "Sports");
        assertEquals("Sports", copied.getGroup());
        assertEquals("7", copied.getCategoryId());
        Movie movie = new Movie("m1", "Film", null, "3", "", "http://x/m1.mp4", null, null, 9, "2001", "mkv", 0L);
        Movie renamed = (Movie) new ModelCopier(1).invoke(movie, "Drama");
        assertEquals("Drama", renamed.getCategoryName());
        assertEquals(Integer.valueOf(9), renamed.getXtreamStreamId());
    }

    @Test
    public void loadedContentMapsGroupAndIndexOnce() {
        Playlist playlist = new Playlist("p", "P", PlaylistType.M3U, "http://x", null, null, null, null,
                com.veldera.app.data.model.PlaylistSource.LOCAL, false, null, 0L);
        Channel a = channel("a", "2"), b = channel("b", "1"), c = channel("c", "2"), a2 = channel("a", "9");
        LoadedContent content = new LoadedContent(playlist, Collections.emptyList(), Arrays.asList(a, b, c, a2),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), null);
        // Category keys keep first-appearance order, so "2", "1", "9", with each category's
        // channels in list order.
        assertEquals(Arrays.asList("2", "1", "9"), new ArrayList<>(content.getChannelsByCategory().keySet()));
        assertEquals(Arrays.asList(a, c), content.getChannelsByCategory().get("2"));
        // When two channels share the id "a", the later one wins in the id map, and the same map
        // instance is returned each time.
        assertSame(a2, content.getChannelById().get("a"));
        assertSame(content.getChannelById(), content.getChannelById());
        assertEquals(0, content.getMoviesByCategory().size());
    }

    @Test
    public void catalogItemsDifferByAnyField() {
        CatalogItem item = new CatalogItem("1", "Film", null, "c", "Cat", "2001");
        assertEquals(item, new CatalogItem("1", "Film", null, "c", "Cat", "2001"));
        assertEquals(item.hashCode(), new CatalogItem("1", "Film", null, "c", "Cat", "2001").hashCode());
        // Changing only the year from "2001" to null makes the items unequal.
        assertNotEquals(item, new CatalogItem("1", "Film", null, "c", "Cat", null));
    }
}
