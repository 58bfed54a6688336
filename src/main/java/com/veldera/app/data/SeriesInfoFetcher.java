package com.veldera.app.data;

import E2.u_2;

import app.iptv.api.XtreamApiMapper;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.Series;
import com.veldera.app.data.model.SeriesInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds SeriesInfo for one series: from the episodes already attached to the series when there
 * are any, otherwise from the Xtream get_series_info response.
 */
public final class SeriesInfoFetcher extends n2.g_2 implements u2.p_2 {
    public final Series $series;

    public final ContentRepository this$0;

    public SeriesInfoFetcher(Series series, ContentRepository contentRepository, l2.d_2 continuation) {
        super(continuation);
        this.$series = series;
        this.this$0 = contentRepository;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        return ((SeriesInfoFetcher) g((u_2) scope, (l2.d_2) continuation)).j(i2.j_2.a);
    }

    @Override
    public final l2.d_2 g(Object value, l2.d_2 continuation) {
        // Each run uses a fresh instance that carries the same series and repository; only the
        // continuation differs.
        return new SeriesInfoFetcher(this.$series, this.this$0, continuation);
    }

    @Override
    public final Object j(Object result) {
        m2.a_2 suspended = m2.a_2.COROUTINE_SUSPENDED;
        U2.l_2.R(result);
        Series series = this.$series;
        List<Episode> episodes = series.getEpisodes();
        // Series that already carry episodes never trigger a request. Genre and cast stay null
        // here, and an empty episode list gives an empty season list.
        if (episodes != null) {
            String plot = series.getPlot();
            String year = series.getYear();
            String rating = series.getRating();
            ArrayList seasons = new ArrayList<>(j2.j_2.u(episodes));
            for (Episode episode : episodes) {
                seasons.add(new Integer(episode.getSeason()));
            }
            // The LinkedHashSet drops repeated season numbers and keeps their first-seen order,
            // e.g. seasons 1,1,2,1 become 1,2.
            List seasonNumbers = j2.g_2.G(j2.g_2.K(new LinkedHashSet<>(seasons)));
            return new SeriesInfo(plot, null, year, rating, null, seasonNumbers, episodes);
        }
        XtreamApiMapper xtreamClient = this.this$0.xtreamClient;
        j2.p_2 emptyList = j2.p_2.h;
        // Without a client or a series id, only plot and rating are returned, with empty season
        // and episode lists, and nothing is requested.
        if (xtreamClient == null) {
            return new SeriesInfo(series.getPlot(), null, null, series.getRating(), null, emptyList, emptyList);
        }
        Integer xtreamSeriesId = series.getXtreamSeriesId();
        if (xtreamSeriesId == null) {
            return new SeriesInfo(series.getPlot(), null, null, series.getRating(), null, emptyList, emptyList);
        }
        // The id is appended in decimal, e.g. id 42 gives "&series_id=42".
        L1.r_2 response = xtreamClient.request("get_series_info", "&series_id=" + xtreamSeriesId.intValue()).d();
        L1.o_2 infoElement = response.i("info");
        L1.r_2 info;
        // Only an object under "info" is used; any other shape counts as absent, so every info
        // field below becomes null.
        if (infoElement != null) {
            if (!(infoElement instanceof L1.r_2)) {
                infoElement = null;
            }
            if (infoElement != null) {
                info = infoElement.d();
            } else {
                info = null;
            }
        } else {
            info = null;
        }
        ArrayList episodeList = new ArrayList<>();
        L1.o_2 episodesElement = response.i("episodes");
        // Only the two shapes handled below add episodes; any other shape leaves the list empty.
        if (episodesElement != null && !(episodesElement instanceof L1.q_2)) {
            if (episodesElement instanceof L1.r_2) {
                // Episodes grouped by season key
                Iterator iterator = ((N1.l_2) episodesElement.d().h.entrySet()).iterator();
                while (((N1.k_2) iterator).hasNext()) {
                    Map.Entry entry = ((N1.k_2) iterator).b();
                    String seasonKey = (String) entry.getKey();
                    for (L1.o_2 episodeElement : (ArrayList<L1.o_2>) XtreamApiMapper.asArray((L1.o_2) entry.getValue()).h) {
                        XtreamApiMapper.addEpisode(xtreamClient, episodeList, seasonKey, episodeElement.d());
                    }
                }
            } else if (episodesElement instanceof L1.n_2) {
                // An array gives no season keys, so every episode is filed under season "1".
                Iterator iterator = episodesElement.c().h.iterator();
                while (iterator.hasNext()) {
                    for (L1.o_2 episodeElement : (ArrayList<L1.o_2>) XtreamApiMapper.asArray((L1.o_2) iterator.next()).h) {
                        XtreamApiMapper.addEpisode(xtreamClient, episodeList, "1", episodeElement.d());
                    }
                }
            }
        }
        // The season list is built from the sorted episodes, so the first-seen order of seasons
        // follows this sort.
        u2.l_2[] selectors = {new EpisodeSortKey(5), new EpisodeSortKey(6)};
        List sortedEpisodes = j2.g_2.H(episodeList, new k2.a_2(0, selectors));
        String plot = info != null ? XtreamApiMapper.optString(info, "plot") : null;
        String genre = info != null ? XtreamApiMapper.optString(info, "genre") : null;
        String releaseDate = info != null ? XtreamApiMapper.optString(info, "releaseDate") : null;
        String rating = info != null ? XtreamApiMapper.optString(info, "rating") : null;
        String cast = info != null ? XtreamApiMapper.optString(info, "cast") : null;
        ArrayList seasons = new ArrayList<>(j2.j_2.u(sortedEpisodes));
        Iterator iterator = sortedEpisodes.iterator();
        while (iterator.hasNext()) {
            seasons.add(Integer.valueOf(((Episode) iterator.next()).getSeason()));
        }
        List seasonNumbers = j2.g_2.G(j2.g_2.K(new LinkedHashSet<>(seasons)));
        return new SeriesInfo(plot, genre, releaseDate, rating, cast, seasonNumbers, sortedEpisodes);
    }
}
