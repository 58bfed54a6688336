/*
 * Detail screen for one series. It looks the series up in the active content by the "id" extra,
 * fills the title, plot, meta line and images, and sets up a season list and an episode list. It
 * closes at once if no content is loaded or the id is unknown. More data is loaded by a coroutine
 * in the lifecycle scope, and episodes, seasons and selectedSeason are public fields the loader
 * and click listeners can reach through this activity. filterEpisodes narrows the shown episodes
 * to one season, and buildEpisodeKey forms a per-playlist key for an episode.
 */
package com.veldera.app.ui.series;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.Series;

import android.text.TextUtils;
import kotlin.collections.ArraysKt;
import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import coil.Coil;
import coil.ImageLoader;

import app.series.load.ContentAdapter;
import app.series.load.ContentClickListener;
import app.series.load.SeriesInfoLoader;

import util.AppContainer;
import util.Dialogs;

import coil.request.ImageRequest;

public final class SeriesDetailActivity extends BaseActivity {
    /**
     * Set only in onCreate after a successful lookup; the methods below read it without a null
     * check.
     */
    public Series series;
    /**
     * Starts empty so that filtering before anything is loaded yields an empty list rather than
     * failing.
     */
    public List episodes = Collections.emptyList();
    public List<Integer> seasons = Collections.emptyList();
    public int selectedSeason = 1;
    public final ContentAdapter seasonAdapter;
    public final ContentAdapter episodeAdapter;

    public SeriesDetailActivity() {
        // The integer tells the shared listener class which list it serves: 0 for seasons, 1 for
        // episodes.
        ContentClickListener seasonClick = new ContentClickListener(this, 0);
        this.seasonAdapter = new ContentAdapter(2131558461, seasonClick);
        ContentClickListener episodeClick = new ContentClickListener(this, 1);
        this.episodeAdapter = new ContentAdapter(2131558457, episodeClick);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558436);
        LoadedContent content = AppContainer.get().getContent().getActiveContent();
        // Without active content there is nothing to show, so the screen closes and returns before
        // any view is filled.
        if (content == null) {
            finish();
            return;
        }
        String seriesId = getIntent().getStringExtra("id");
        Series found = content.getSeriesById().get(seriesId);
        // An id that is not in the content's series map also closes the screen.
        if (found == null) {
            finish();
            return;
        }
        this.series = found;
        TextView title = (TextView) findViewById(2131362258);
        Series series = this.series;
        title.setText(series.getName());
        TextView plotView = (TextView) findViewById(2131362250);
        Series series2 = this.series;
        String plot = series2.getPlot();
        if (plot == null) {
            plot = "";
        }
        plotView.setText(plot);
        TextView metaView = (TextView) findViewById(2131362244);
        Series series3 = this.series;
        String yearStr = series3.getYear();
        // Missing parts are dropped before joining; for example, year "2020", no rating and
        // category "Drama" give "2020   ·   Drama".
        String[] metaParts = new String[3];
        metaParts[0] = yearStr;
        Series series4 = this.series;
        String rating = series4.getRating();
        String ratingText = rating != null ? "★ " + rating : null;
        metaParts[1] = ratingText;
        Series series5 = this.series;
        String cat = series5.getCategoryName();
        metaParts[2] = cat;
        String joined = TextUtils.join("   ·   ", ArraysKt.filterNotNull(metaParts));
        metaView.setText(joined);
        ImageView poster = (ImageView) findViewById(2131362069);
        Series series6 = this.series;
        String posterUrl = series6.getPoster();
        ImageLoader imageLoader = Coil.imageLoader(poster.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(poster.getContext());
        builder.data(posterUrl);
        builder.target(poster);
        // The same drawable serves as placeholder and as error image; the backdrop request below
        // sets neither.
        builder.placeholder(2131230966);
        builder.error(2131230966);
        imageLoader.enqueue(builder.build());
        ImageView backdrop = (ImageView) findViewById(2131362065);
        Series series7 = this.series;
        // The backdrop is loaded from the poster URL as well.
        String backdropUrl = series7.getPoster();
        ImageLoader backdropLoader = Coil.imageLoader(backdrop.getContext());
        ImageRequest.Builder backdropRequest = new ImageRequest.Builder(backdrop.getContext());
        backdropRequest.data(backdropUrl);
        backdropRequest.target(backdrop);
        backdropLoader.enqueue(backdropRequest.build());
        RecyclerView seasonList = (RecyclerView) findViewById(2131362159);
        boolean isLandscape = seasonList.getResources().getBoolean(2131034114);
        // The boolean resource chooses the season list orientation: true gives vertical, false
        // gives horizontal.
        seasonList.setLayoutManager(new LinearLayoutManager(this, isLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        seasonList.setAdapter(this.seasonAdapter);
        Dialogs.setupRecycler(seasonList);
        RecyclerView list = (RecyclerView) findViewById(2131361968);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(this.episodeAdapter);
        Dialogs.setupRecycler(list);
        // This view is shown before the loader starts.
        findViewById(2131362091).setVisibility(View.VISIBLE);
        // The loader runs in the lifecycle scope, so it is cancelled if the activity is destroyed
        // before it finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SeriesInfoLoader(this).load((Continuation) cont));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds the episode rows so they reflect any state that changed while another screen was
        // in front.
        this.episodeAdapter.notifyDataSetChanged();
    }

    /**
     * For example, playlist "p1", series "s9" and episode "e4" give "ep:p1:s9:e4"; with no
     * content, no playlist or no playlist id, the key is "ep::s9:e4".
     */
    public final String buildEpisodeKey(Episode episode) {
        LoadedContent activeContent = AppContainer.get().getContent().getActiveContent();
        String playlistId = "";
        if (activeContent != null) {
            Playlist playlist = activeContent.getPlaylist();
            if (playlist != null) {
                String id = playlist.getId();
                if (id != null) {
                    playlistId = id;
                }
            }
        }
        Series series = this.series;
        return "ep:" + playlistId + ":" + series.getId() + ":" + episode.getId();
    }

    public final void filterEpisodes(int season) {
        this.selectedSeason = season;
        // The season list is redrawn first so that the new selectedSeason is shown as selected.
        this.seasonAdapter.notifyDataSetChanged();
        Iterable source = this.episodes;
        ArrayList filtered = new ArrayList();
        // Keeps the original order; for example, episodes in seasons 1, 2 and 1 filtered for
        // season 1 give the first and third episodes.
        for (Object element : source) {
            Episode ep = (Episode) element;
            if (ep.getSeason() == season) {
                filtered.add(element);
            }
        }
        ContentAdapter contentAdapter = this.episodeAdapter;
        contentAdapter.items = filtered;
        contentAdapter.notifyDataSetChanged();
    }

    /** Focuses the first season once the season list has laid it out. */
    public final void focusFirstSeason() {
        // getChildAt(0) is the first child currently laid out, and it is null while the list has
        // none, which the check below skips.
        android.view.View first = ((RecyclerView) findViewById(2131362159)).getChildAt(0);
        if (first != null) {
            first.requestFocus();
        }
    }
}
