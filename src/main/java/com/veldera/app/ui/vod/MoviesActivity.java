/*
 * Supplies the shared catalog screen with movie data: the "movie:" key prefix, the movies title,
 * the VOD categories and one CatalogItem per movie. Selecting an item opens MovieDetailActivity
 * for that movie.
 */
package com.veldera.app.ui.vod;

import android.content.Intent;

import app.catalog.CatalogBaseActivity;
import app.catalog.CatalogItem;

import android.text.TextUtils;
import kotlin.collections.ArraysKt;

import com.veldera.app.R;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Movie catalog: VOD categories and the full movie list. */
public final class MoviesActivity extends CatalogBaseActivity {

    public final String keyPrefix = "movie:";
    public final int titleResId = R.string.title_movies;

    @Override
    public final String getKeyPrefix() { return keyPrefix; }

    @Override
    public final int getTitleRes() { return titleResId; }

    @Override
    public final List buildCategories(LoadedContent content) {
        return content.getVodCategories();
    }

    @Override
    public final ArrayList loadItems(LoadedContent content) {
        // Each movie keeps its id, name, poster and category, and gets a subtitle made from its
        // year and starred rating.
        Iterable movies = content.getMovies();
        ArrayList result = new ArrayList();
        for (Object m : movies) {
            Movie movie = (Movie) m;
            String[] parts = { movie.getYear(),
                    movie.getRating() != null ? "★ " + movie.getRating() : null };
            // Null parts are dropped, so "2010" and "7.5" give "2010  ★ 7.5", and neither gives an
            // empty subtitle.
            String subtitle = TextUtils.join("  ", ArraysKt.filterNotNull(parts));
            result.add(new CatalogItem(movie.getId(), movie.getName(), movie.getPoster(),
                    movie.getCategoryId(), movie.getCategoryName(), subtitle));
        }
        return result;
    }

    @Override
    public final void onItemSelected(CatalogItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The id extra is the key MovieDetailActivity looks up in the movies-by-id map.
        startActivity(new Intent(this, MovieDetailActivity.class).putExtra("id", item.id));
    }
}
