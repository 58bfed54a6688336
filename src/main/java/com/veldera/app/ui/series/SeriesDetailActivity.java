package com.veldera.app.ui.series;

import E2.x_2;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.H_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.veldera.app.App;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.Series;

import j2.f_2;
import j2.g_2;
import j2.p_2;

import java.util.ArrayList;
import java.util.List;

import p1.a_2;
import p1.j_2;

import app.series.load.ContentAdapter;
import app.series.load.ContentClickListener;
import app.series.load.SeriesInfoLoader;

import util.AppContainer;
import util.Dialogs;

import z1.h_2;

/**
 * Detail screen for one series: a season list and the episodes of the selected season.
 */
public final class SeriesDetailActivity extends BaseActivity {
    public Series series;
    public List episodes = p_2.h;
    public List seasons = p_2.h;
    /**
     * Season 1 stays the selection until filterEpisodes picks another.
     */
    public int selectedSeason = 1;
    public final ContentAdapter seasonAdapter;
    public final ContentAdapter episodeAdapter;

    public SeriesDetailActivity() {
        // Listener mode 0 is bound to the season adapter and mode 1 to the episode adapter.
        ContentClickListener seasonClick = new ContentClickListener(this, 0);
        this.seasonAdapter = new ContentAdapter(2131558461, seasonClick);
        ContentClickListener episodeClick = new ContentClickListener(this, 1);
        this.episodeAdapter = new ContentAdapter(2131558457, episodeClick);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558436);
        App app = App.instance;
        LoadedContent content = AppContainer.getApp().getContent().getActiveContent();
        // The screen closes at once if no content is loaded or no series matches the id, including
        // a missing extra. Every later step relies on series being set.
        if (content == null) {
            finish();
            return;
        }
        String stringExtra = getIntent().getStringExtra("id");
        Series s = content.getSeriesById().get(stringExtra);
        if (s == null) {
            finish();
            return;
        }
        this.series = s;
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
        // Meta line: year, star-prefixed rating and category name, separated by a spaced dot.
        String[] items2 = new String[3];
        items2[0] = yearStr;
        Series series4 = this.series;
        String rating = series4.getRating();
        String rStr = rating != null ? "★ " + rating : null;
        items2[1] = rStr;
        Series series5 = this.series;
        String cat = series5.getCategoryName();
        items2[2] = cat;
        String joined = g_2.C(f_2.m0(items2), "   ·   ", null, null, null, 62);
        metaView.setText(joined);
        ImageView poster = (ImageView) findViewById(2131362069);
        Series series6 = this.series;
        String posterUrl = series6.getPoster();
        j_2 imageLoader = a_2.a(poster.getContext());
        h_2 builder = new h_2(poster.getContext());
        builder.c = posterUrl;
        builder.d(poster);
        // The poster uses the same drawable as placeholder and error image. The backdrop loads the
        // same poster URL without either.
        builder.c(2131230966);
        builder.b(2131230966);
        imageLoader.b(builder.a());
        ImageView backdrop = (ImageView) findViewById(2131362065);
        Series series7 = this.series;
        String posterUrl2 = series7.getPoster();
        j_2 imageLoader2 = a_2.a(backdrop.getContext());
        h_2 builder2 = new h_2(backdrop.getContext());
        builder2.c = posterUrl2;
        builder2.d(backdrop);
        imageLoader2.b(builder2.a());
        RecyclerView seasonList = (RecyclerView) findViewById(2131362159);
        boolean isLandscape = seasonList.getResources().getBoolean(2131034114);
        // The boolean resource chooses the season list orientation: true gives vertical (1), false
        // gives horizontal (0).
        seasonList.setLayoutManager(new LinearLayoutManager(this, isLandscape ? 1 : 0, false));
        seasonList.setAdapter(this.seasonAdapter);
        Dialogs.styleList(seasonList);
        RecyclerView list = (RecyclerView) findViewById(2131361968);
        list.setLayoutManager(new LinearLayoutManager(this, 1, false));
        list.setAdapter(this.episodeAdapter);
        Dialogs.styleList(list);
        // 0 is VISIBLE; this view is shown before the loader starts.
        findViewById(2131362091).setVisibility(0);
        // The loader starts last, after both adapters are attached to their lists.
        x_2.m(H_2.c(this), null, new SeriesInfoLoader(this, null), 3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Episode rows are redrawn every time the screen comes back to the foreground.
        this.episodeAdapter.refresh();
    }

    /**
     * Example: playlist "p1", series "s9" and episode "e3" give "ep:p1:s9:e3". With no active
     * playlist id, the same episode gives "ep::s9:e3".
     */
    public final String buildEpisodeKey(Episode episode) {
        App app = App.instance;
        LoadedContent activeContent = AppContainer.getApp().getContent().getActiveContent();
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

    /**
     * Refreshes the season list so it redraws the new selection. The episode list then keeps only
     * episodes of that season, and it is empty if none match.
     */
    public final void filterEpisodes(int season) {
        this.selectedSeason = season;
        this.seasonAdapter.refresh();
        Iterable source = this.episodes;
        ArrayList filtered = new ArrayList();
        for (Object element : source) {
            Episode ep = (Episode) element;
            if (ep.getSeason() == season) {
                filtered.add(element);
            }
        }
        ContentAdapter contentAdapter = this.episodeAdapter;
        contentAdapter.items = filtered;
        contentAdapter.refresh();
    }
}
