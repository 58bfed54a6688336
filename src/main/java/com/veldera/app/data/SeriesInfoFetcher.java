/*
 * Builds the SeriesInfo for one series as a coroutine body. invoke creates a fresh instance bound
 * to the same series and repository and runs invokeSuspend. That body answers from the series' own
 * episode list when there is one. Otherwise it asks the Xtream player API through the repository's
 * xtreamClient, reading episodes either grouped by season or as a plain array. No branch suspends,
 * so the result comes straight back to the caller.
 */
package com.veldera.app.data;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;

import app.iptv.api.XtreamApiMapper;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.Series;
import com.veldera.app.data.model.SeriesInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class SeriesInfoFetcher extends ContinuationImpl implements Function2<Object, Object, Object> {
    /**
     * The series being described; it is copied, together with the repository that supplies the
     * Xtream client, into each instance that create makes.
     */
    public final Series $series;

    public final ContentRepository this$0;

    public SeriesInfoFetcher(Series series, ContentRepository contentRepository, Continuation continuation) {
        super(continuation);
        this.$series = series;
        this.this$0 = contentRepository;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a new instance and runs its body with Unit. Nothing of this instance is used
        // beyond the captured series and repository.
        return ((SeriesInfoFetcher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesInfoFetcher(this.$series, this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Series series = this.$series;
        List<Episode> episodes = series.getEpisodes();
        // A series parsed from a playlist already carries its episodes, so no request is made. The
        // year fills the release-date slot, and genre and cast stay null.
        if (episodes != null) {
            String plot = series.getPlot();
            String year = series.getYear();
            String rating = series.getRating();
            ArrayList seasons = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(episodes, 10));
            for (Episode episode : episodes) {
                seasons.add(new Integer(episode.getSeason()));
            }
            // Seasons are de-duplicated and then sorted. Example: episode seasons 2, 1, 2 give the
            // set {2, 1}, then the list [1, 2].
            List seasonNumbers = CollectionsKt.sorted(CollectionsKt.toList(new LinkedHashSet<>(seasons)));
            return new SeriesInfo(plot, null, year, rating, null, seasonNumbers, episodes);
        }
        XtreamApiMapper xtreamClient = this.this$0.xtreamClient;
        List emptyList = Collections.emptyList();
        // Without a client, or without an Xtream series id, only plot and rating are returned,
        // with empty season and episode lists.
        if (xtreamClient == null) {
            return new SeriesInfo(series.getPlot(), null, null, series.getRating(), null, emptyList, emptyList);
        }
        Integer xtreamSeriesId = series.getXtreamSeriesId();
        if (xtreamSeriesId == null) {
            return new SeriesInfo(series.getPlot(), null, null, series.getRating(), null, emptyList, emptyList);
        }
        // Blocking request; the response is read as a JSON object.
        JsonObject response = xtreamClient.requestPlayerApi("get_series_info", "&series_id=" + xtreamSeriesId.intValue()).getAsJsonObject();
        JsonElement infoElement = response.get("info");
        JsonObject info;
        if (infoElement != null) {
            // An info value that isn't a JSON object is treated as absent, which leaves plot,
            // genre, release date, rating and cast null.
            if (!(infoElement instanceof JsonObject)) {
                infoElement = null;
            }
            if (infoElement != null) {
                info = infoElement.getAsJsonObject();
            } else {
                info = null;
            }
        } else {
            info = null;
        }
        ArrayList episodeList = new ArrayList<>();
        JsonElement episodesElement = response.get("episodes");
        // Missing or null episodes give an empty list, and so does any shape other than an object
        // or an array.
        if (episodesElement != null && !(episodesElement instanceof JsonNull)) {
            if (episodesElement instanceof JsonObject) {
                // Episodes grouped by season key
                Iterator iterator = episodesElement.getAsJsonObject().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Each key names the season of the episodes under it. Its value is read as an
                    // array, and is empty when it isn't one.
                    String seasonKey = (String) entry.getKey();
                    for (JsonElement episodeElement : XtreamApiMapper.asArrayOrEmpty((JsonElement) entry.getValue())) {
                        XtreamApiMapper.addEpisode(xtreamClient, episodeList, seasonKey, episodeElement.getAsJsonObject());
                    }
                }
            } else if (episodesElement instanceof JsonArray) {
                Iterator iterator = episodesElement.getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    for (JsonElement episodeElement : XtreamApiMapper.asArrayOrEmpty((JsonElement) iterator.next())) {
                        // In the array form, each element is itself read as an array of episodes,
                        // and every one is passed the season key "1".
                        XtreamApiMapper.addEpisode(xtreamClient, episodeList, "1", episodeElement.getAsJsonObject());
                    }
                }
            }
        }
        Function1[] selectors = {new SortKeySelector(5), new SortKeySelector(6)};
        // Episodes are ordered by the two selector keys in turn, and the season numbers are then
        // collected in this order before being de-duplicated and sorted.
        List sortedEpisodes = CollectionsKt.sortedWith(episodeList, ComparisonsKt.compareBy(selectors));
        String plot = info != null ? XtreamApiMapper.optString(info, "plot") : null;
        String genre = info != null ? XtreamApiMapper.optString(info, "genre") : null;
        String releaseDate = info != null ? XtreamApiMapper.optString(info, "releaseDate") : null;
        String rating = info != null ? XtreamApiMapper.optString(info, "rating") : null;
        String cast = info != null ? XtreamApiMapper.optString(info, "cast") : null;
        ArrayList seasons = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedEpisodes, 10));
        Iterator iterator = sortedEpisodes.iterator();
        while (iterator.hasNext()) {
            seasons.add(Integer.valueOf(((Episode) iterator.next()).getSeason()));
        }
        List seasonNumbers = CollectionsKt.sorted(CollectionsKt.toList(new LinkedHashSet<>(seasons)));
        return new SeriesInfo(plot, genre, releaseDate, rating, cast, seasonNumbers, sortedEpisodes);
    }
}
