/*
 * Holds one playlist's parsed channels, movies and series, their category lists and an EPG
 * address, and derives six lookup maps from the three item lists. Each map sits behind a Kotlin
 * Lazy whose initializer is a ContentLambda built with this instance and a distinct index. The
 * first call to a map getter computes that map, and every later call returns the same instance.
 * The lists are kept as passed, so a change to a list after its maps were built does not show up
 * in them.
 */
package com.veldera.app.data.model;

import content.ContentLambda;

import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The full, parsed contents of one playlist, ready for the UI to browse.
 *
 * Holds the flat lists ([channels], [movies], [series]) plus lookup maps keyed by category and
 * by id, built lazily on first access.
 */
public final class LoadedContent {

    private final Playlist playlist;
    private final List<Category> liveCategories;
    private final List<Channel> channels;
    private final List<Category> vodCategories;
    private final List<Movie> movies;
    private final List<Category> seriesCategories;
    private final List<Series> series;
    private final String epgUrl;

    /**
     * Kotlin's lazy with no mode argument is synchronized, so concurrent first reads compute the
     * map only once, and nothing is built at construction.
     */
    private final Lazy channelsByCategory$delegate = LazyKt.lazy(new ContentLambda(this, 0));

    private final Lazy channelById$delegate = LazyKt.lazy(new ContentLambda(this, 3));

    private final Lazy moviesByCategory$delegate = LazyKt.lazy(new ContentLambda(this, 1));

    private final Lazy seriesByCategory$delegate = LazyKt.lazy(new ContentLambda(this, 2));

    private final Lazy movieById$delegate = LazyKt.lazy(new ContentLambda(this, 4));

    private final Lazy seriesById$delegate = LazyKt.lazy(new ContentLambda(this, 5));

    /**
     * Every argument except epgUrl is null-checked and a null throws at once, while epgUrl may be
     * null. The lists are stored by reference, not copied.
     */
    public LoadedContent(final Playlist playlist, final List<Category> liveCategories,
                        final List<Channel> channels, final List<Category> vodCategories,
                        final List<Movie> movies, final List<Category> seriesCategories,
                        final List<Series> series, final String epgUrl) {
        super();
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        Intrinsics.checkNotNullParameter(liveCategories, "liveCategories");
        Intrinsics.checkNotNullParameter(channels, "channels");
        Intrinsics.checkNotNullParameter(vodCategories, "vodCategories");
        Intrinsics.checkNotNullParameter(movies, "movies");
        Intrinsics.checkNotNullParameter(seriesCategories, "seriesCategories");
        Intrinsics.checkNotNullParameter(series, "series");
        this.playlist = playlist;
        this.liveCategories = liveCategories;
        this.channels = channels;
        this.vodCategories = vodCategories;
        this.movies = movies;
        this.seriesCategories = seriesCategories;
        this.series = series;
        this.epgUrl = epgUrl;
    }

    /** All live channels grouped by their category id. */
    public final Map<String, List<Channel>> getChannelsByCategory() {
        // Looking up a category id that has no channels returns null, not an empty list, because
        // buckets exist only for ids that some channel carries.
        return (Map<String, List<Channel>>) this.channelsByCategory$delegate.getValue();
    }

    /** Channels by id. */
    public final Map<String, Channel> getChannelById() {
        // Returns null for an id that no channel in the list has.
        return (Map<String, Channel>) this.channelById$delegate.getValue();
    }

    /** Movies by the category they're filed under. */
    public final Map<String, List<Movie>> getMoviesByCategory() {
        // As with channels, an id with no movies yields null.
        return (Map<String, List<Movie>>) this.moviesByCategory$delegate.getValue();
    }

    /** Movies by id. */
    public final Map<String, Movie> getMovieById() {
        return (Map<String, Movie>) this.movieById$delegate.getValue();
    }

    /** Series by the category they're filed under. */
    public final Map<String, List<Series>> getSeriesByCategory() {
        return (Map<String, List<Series>>) this.seriesByCategory$delegate.getValue();
    }

    /** Series by id. */
    public final Map<String, Series> getSeriesById() {
        return (Map<String, Series>) this.seriesById$delegate.getValue();
    }

    public final List<Category> getLiveCategories() {
        return this.liveCategories;
    }

    public final List<Category> getSeriesCategories() {
        return this.seriesCategories;
    }

    public final String getEpgUrl() {
        return this.epgUrl;
    }

    public final Playlist getPlaylist() {
        return this.playlist;
    }

    public final List<Channel> getChannels() {
        return this.channels;
    }

    public final List<Category> getVodCategories() {
        return this.vodCategories;
    }

    public final List<Movie> getMovies() {
        return this.movies;
    }

    public final List<Series> getSeries() {
        return this.series;
    }

    /**
     * Each static builder computes a new map on every call and leaves the cached Lazy value
     * untouched.
     */
    public static Map buildSeriesByCategory(final LoadedContent content) {
        return seriesByCategory_delegate$lambda$5(content);
    }

    public static Map buildChannelById(final LoadedContent content) {
        return channelById_delegate$lambda$7(content);
    }

    public static Map buildChannelsByCategory(final LoadedContent content) {
        return channelsByCategory_delegate$lambda$1(content);
    }

    public static Map buildSeriesById(final LoadedContent content) {
        return seriesById_delegate$lambda$11(content);
    }

    public static Map buildMoviesByCategory(final LoadedContent content) {
        return moviesByCategory_delegate$lambda$3(content);
    }

    public static Map buildMovieById(final LoadedContent content) {
        return movieById_delegate$lambda$9(content);
    }

    /**
     * Groups channels by category id in one pass. The LinkedHashMap keeps categories in the order
     * their first channel appears, and each bucket keeps list order. For channels A in category 1,
     * B in 2 and C in 1, the result is {1: [A, C], 2: [B]}. An empty channel list gives an empty
     * map.
     */
    private static final Map channelsByCategory_delegate$lambda$1(final LoadedContent content) {
        final Iterable items = content.channels;
        final Map result = new LinkedHashMap();
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            final String key = ((Channel)element).getCategoryId();
            Object bucket = result.get(key);
            if (bucket == null) {
                final ArrayList arrayList = new ArrayList();
                result.put(key, arrayList);
                bucket = arrayList;
            }
            ((List)bucket).add(element);
        }
        return result;
    }

    /**
     * Indexes channels by id. Because put overwrites, the last channel with a duplicate id wins,
     * while the key keeps the position of its first insertion.
     */
    private static final Map channelById_delegate$lambda$7(final LoadedContent content) {
        final Iterable items = content.channels;
        // Pre-sizes the table from the list size so the entries fit without rehashing;
        // collectionSizeOrDefault uses the real size because a List is a Collection. An empty list
        // gives mapCapacity(0) = 1, which the floor raises to 16.
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(items, 10));
        final Map result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            result.put(((Channel)element).getId(), element);
        }
        return result;
    }

    /**
     * Same single-pass grouping as for channels, keyed by each movie's category id.
     */
    private static final Map moviesByCategory_delegate$lambda$3(final LoadedContent content) {
        final Iterable items = content.movies;
        final Map result = new LinkedHashMap();
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            final String key = ((Movie)element).getCategoryId();
            Object bucket = result.get(key);
            if (bucket == null) {
                final ArrayList arrayList = new ArrayList();
                result.put(key, arrayList);
                bucket = arrayList;
            }
            ((List)bucket).add(element);
        }
        return result;
    }

    /**
     * Same indexing as for channels: the last movie with a given id wins.
     */
    private static final Map movieById_delegate$lambda$9(final LoadedContent content) {
        final Iterable items = content.movies;
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(items, 10));
        final Map result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            result.put(((Movie)element).getId(), element);
        }
        return result;
    }

    /**
     * Same grouping as for channels, keyed by each series' category id.
     */
    private static final Map seriesByCategory_delegate$lambda$5(final LoadedContent content) {
        final Iterable items = content.series;
        final Map result = new LinkedHashMap();
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            final String key = ((Series)element).getCategoryId();
            Object bucket = result.get(key);
            if (bucket == null) {
                final ArrayList arrayList = new ArrayList();
                result.put(key, arrayList);
                bucket = arrayList;
            }
            ((List)bucket).add(element);
        }
        return result;
    }

    /**
     * Same indexing as for channels: the last series with a given id wins.
     */
    private static final Map seriesById_delegate$lambda$11(final LoadedContent content) {
        final Iterable items = content.series;
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(items, 10));
        final Map result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            result.put(((Series)element).getId(), element);
        }
        return result;
    }
}
