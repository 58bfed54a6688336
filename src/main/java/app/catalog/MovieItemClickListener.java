/*
 * Plays one movie on click from a start position fixed at construction, so every click starts from
 * that same position.
 */
package app.catalog;

import android.view.View;

import com.veldera.app.ui.vod.MovieDetailActivity;

public final class MovieItemClickListener implements View.OnClickListener {

    public final MovieDetailActivity activity;
    public final String itemId;
    public final long startPosition;

    public MovieItemClickListener(MovieDetailActivity activity, String itemId, long startPosition) {
        this.activity = activity;
        this.itemId = itemId;
        this.startPosition = startPosition;
    }

    @Override
    public final void onClick(View v) {
        activity.playMovie(this.itemId, this.startPosition);
    }
}
