package com.veldera.app.data;

import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Movie;
import com.veldera.app.data.model.Series;

import java.util.List;

/**
 * Snapshot of one playlist's content together with the time it was saved. All fields are final and
 * set only in the constructor.
 */
final class ContentRepository$Cached {
    private final String playlistId;
    private final long savedAt;
    private final String epgUrl;
    private final List<Category> liveCategories;
    private final List<Channel> channels;
    private final List<Category> vodCategories;
    private final List<Movie> movies;
    private final List<Category> seriesCategories;
    private final List<Series> series;

    /**
     * Every argument except savedAt and epgUrl is checked for null; epgUrl may be null. The lists
     * are stored as given, not copied, so later changes by the caller show through the getters.
     */
    public ContentRepository$Cached(String playlistId, long savedAt, String epgUrl, List<Category> liveCategories,
            List<Channel> channels, List<Category> vodCategories, List<Movie> movies, List<Category> seriesCategories,
            List<Series> series) {
        v2.h_2.e(playlistId, "playlistId");
        v2.h_2.e(liveCategories, "liveCategories");
        v2.h_2.e(channels, "channels");
        v2.h_2.e(vodCategories, "vodCategories");
        v2.h_2.e(movies, "movies");
        v2.h_2.e(seriesCategories, "seriesCategories");
        v2.h_2.e(series, "series");
        this.playlistId = playlistId;
        this.savedAt = savedAt;
        this.epgUrl = epgUrl;
        this.liveCategories = liveCategories;
        this.channels = channels;
        this.vodCategories = vodCategories;
        this.movies = movies;
        this.seriesCategories = seriesCategories;
        this.series = series;
    }

    public final List<Channel> getChannels() {
        return this.channels;
    }

    public final String getEpgUrl() {
        return this.epgUrl;
    }

    public final List<Category> getLiveCategories() {
        return this.liveCategories;
    }

    public final List<Movie> getMovies() {
        return this.movies;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final long getSavedAt() {
        return this.savedAt;
    }

    public final List<Series> getSeries() {
        return this.series;
    }

    public final List<Category> getSeriesCategories() {
        return this.seriesCategories;
    }

    public final List<Category> getVodCategories() {
        return this.vodCategories;
    }
}
