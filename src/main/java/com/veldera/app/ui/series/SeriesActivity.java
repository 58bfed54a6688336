/*
 * Catalog screen for series. It gives the base catalog activity the series categories, a key
 * prefix and a title, and turns each series into a catalog item. A series with an episode list
 * gets a formatted count of its distinct seasons as its subtitle; any other series gets its year
 * and rating. Selecting an item opens the detail screen with the series id.
 */
package com.veldera.app.ui.series;

import android.content.Intent;

import app.catalog.CatalogBaseActivity;
import app.catalog.CatalogItem;

import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Series;

import android.text.TextUtils;
import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class SeriesActivity extends CatalogBaseActivity {
    public final int titleRes = 2131755167;
    /**
     * Returned by getKeyPrefix, and kept apart from the prefixes of other catalog screens by its
     * own text.
     */
    public final String keyPrefix = "series:";

    @Override
    public final List buildCategories(LoadedContent loadedContent) {
        return loadedContent.getSeriesCategories();
    }

    @Override
    public final String getKeyPrefix() {
        return this.keyPrefix;
    }

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public final ArrayList loadItems(LoadedContent loadedContent) {
        Iterable<Series> series = loadedContent.getSeries();
        ArrayList list = new ArrayList();
        for (Series show : series) {
            String subtitle;
            // A null episode list is handled separately, and the subtitle then falls back to year
            // and rating.
            Iterable<Episode> episodes = show.getEpisodes();
            String year;
            String rating;
            if (episodes != null) {
                ArrayList seasons = new ArrayList();
                for (Episode episode : episodes) {
                    seasons.add(Integer.valueOf(episode.getSeason()));
                }
                // Number of distinct seasons
                subtitle = getString(2131755166, Integer.valueOf(new LinkedHashSet(seasons).size()));
                if (subtitle == null) {
                    year = show.getYear();
                    rating = show.getRating();
                    subtitle = TextUtils.join("  ", ArraysKt.filterNotNull(new String[]{year, rating != null ? "★ " + rating : null}));
                }
            } else {
                // filterNotNull drops a missing year or rating; for example, year "2019" and
                // rating "8.1" give "2019  ★ 8.1", and neither gives an empty subtitle.
                year = show.getYear();
                rating = show.getRating();
                subtitle = TextUtils.join("  ", ArraysKt.filterNotNull(new String[]{year, rating != null ? "★ " + rating : null}));
            }
            list.add(new CatalogItem(show.getId(), show.getName(), show.getPoster(), show.getCategoryId(), show.getCategoryName(), subtitle));
        }
        return list;
    }

    @Override
    public final void onItemSelected(CatalogItem item) {
        // The "id" extra is what SeriesDetailActivity reads to find the series.
        startActivity(new Intent(this, SeriesDetailActivity.class).putExtra("id", item.id));
    }
}
