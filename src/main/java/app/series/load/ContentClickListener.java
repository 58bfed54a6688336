/*
 * Receives the series rows' clicks and selection queries, switching on mode. Mode 0 treats items
 * as Integer seasons; mode 1 treats them as episodes.
 */
package app.series.load;

import android.view.View;

import app.activation.ActionClickListener;

import com.veldera.app.ui.series.SeriesDetailActivity;

/** Mode 0: a season row shows that season's episodes. Mode 1: an episode row plays its season from it. */
public final class ContentClickListener {
    public final SeriesDetailActivity activity;
    public final int mode;

    public ContentClickListener(SeriesDetailActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void onItemClick(View view, Object item) {
        if (mode == 0) {
            activity.filterEpisodes((Integer) item);
        } else {
            // The episode is passed to ActionClickListener with kind 7, whose onClick runs at once
            // with the clicked view.
            new ActionClickListener(activity, 7, item).onClick(view);
        }
    }

    public boolean isSelected(Object item) {
        // True only in mode 0, when the item equals activity.selectedSeason.
        return mode == 0 && (Integer) item == activity.selectedSeason;
    }
}
