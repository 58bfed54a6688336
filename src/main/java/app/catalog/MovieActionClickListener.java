/*
 * Toggles the shown movie's favorite state for the loaded playlist, then has MovieDetailActivity
 * update the button.
 */
package app.catalog;

import android.view.View;
import android.widget.Button;

import app.iptv.api.PreferencesHolder;
import util.AppContainer;

import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;
import com.veldera.app.ui.vod.MovieDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MovieActionClickListener implements View.OnClickListener {

    public final MovieDetailActivity activity;
    public final LoadedContent content;
    public final Button button;

    public MovieActionClickListener(Button button, LoadedContent content, MovieDetailActivity activity) {
        this.activity = activity;
        this.content = content;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        MovieDetailActivity ui = this.activity;
        PreferencesHolder prefs = AppContainer.get().getPrefs();
        LoadedContent container = this.content;
        String playlistId = container.getPlaylist().getId();
        Movie movie = ui.movie;
        if (movie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("movie");
            throw null;
        }
        // The key is "movie:" plus the movie id, the prefixed form that catalog screens filter
        // with getKeyPrefix(). If the detail screen's movie field is still unset, this throws
        // before anything is stored.
        prefs.toggleFavorite(playlistId, "movie:" + movie.getId());
        MovieDetailActivity.updateFavoriteButton(this.button, container, ui);
    }
}
