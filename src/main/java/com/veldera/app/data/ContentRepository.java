/*
 * Turns a playlist into loaded content and holds the state around it. parsePlaylist downloads an
 * M3U text, sorts each entry into a series episode, a movie or a live channel, groups episodes
 * into series, builds category lists and returns a LoadedContent with an effective guide URL. The
 * suspending entry points move work to the IO dispatcher through PlaylistContentLoader and
 * EpgCacheLoader, while the blocking movie and series lookups run their loaders inline.
 * loadedContent is read by refreshEpg and getActiveContent, and xtreamClient is read by the series
 * lookup. clearCache wipes both fields along with the content and guide cache files.
 */
package com.veldera.app.data;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;
import com.veldera.app.App;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Movie;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.Series;
import net.HttpFetcher;
import app.popup.PlaylistState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.veldera.app.data.model.MovieInfo;
import com.veldera.app.data.model.Program;
import com.veldera.app.data.model.SeriesInfo;
import com.veldera.app.data.model.Category;

import java.util.Collections;
import java.util.regex.Matcher;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class ContentRepository {
    /**
     * Last content loaded or parsed for some playlist, which may no longer be the active one; that
     * is why getActiveContent compares playlist ids before returning it. refreshEpg does nothing
     * while this is null.
     */
    public LoadedContent loadedContent;
    /**
     * Xtream client for the current playlist, or null. When it is null, fetchSeriesInfo answers a
     * series without its own episodes with empty season and episode lists. clearCache resets it to
     * null.
     */
    public XtreamApiMapper xtreamClient;
    public final App app;
    public final PreferencesHolder prefs;
    public final PlaylistState playlists;
    public final GuideRepository epg;
    public final Gson jsonParser;
    /**
     * Coroutine mutex, created in the unlocked state.
     */
    public final Mutex lock;

    public ContentRepository(App app, PreferencesHolder prefs, PlaylistState playlists, GuideRepository epg) {
        this.app = app;
        this.prefs = prefs;
        this.playlists = playlists;
        this.epg = epg;
        this.jsonParser = new Gson();
        this.lock = MutexKt.Mutex(false);
    }

    /**
     * Downloads the playlist text and parses it in one pass. Each #EXTINF line is held as pending
     * info until the next non-comment line, which is taken as that entry's stream URL. Any
     * exception, checked or not, leaves through sneakyThrow unchanged, so callers see the original
     * IOException or IllegalStateException.
     */
    public static final LoadedContent parsePlaylist(ContentRepository repository, Playlist playlist) {
        try {
            Lazy httpClient = HttpFetcher.client;
            String url = playlist.getUrl();
            // A playlist without a URL can't be fetched, so parsing stops before any network call.
            if (url == null) {
                throw new IllegalStateException("Playlist has no URL");
            }
            // The whole body is held in memory as one string and then scanned line by line below.
            String text = HttpFetcher.fetchText(url);
            // Skip leading whitespace before checking the header
            int length = text.length();
            int start = 0;
            CharSequence trimmed;
            while (true) {
                // An empty or all-whitespace body leaves trimmed as the empty string. Such a body
                // also has no #EXTINF, so it always ends in the IOException below.
                if (start >= length) {
                    trimmed = "";
                    break;
                }
                if (!CharsKt.isWhitespace(text.charAt(start))) {
                    trimmed = text.subSequence(start, text.length());
                    break;
                }
                start++;
            }
            // The text is accepted if it starts with #EXTM3U after leading whitespace
            // (case-sensitive), or if #EXTINF appears anywhere, so a list of entries without a
            // header still parses.
            if (!StringsKt.startsWith(trimmed.toString(), "#EXTM3U", false) && !StringsKt.contains(text, "#EXTINF", false)) {
                throw new IOException("Not an M3U playlist");
            }
            Regex seasonEpisodePattern = MediaPatterns.seasonEpisodePattern;
            ArrayList<Channel> channels = new ArrayList<>();
            ArrayList<Movie> movies = new ArrayList<>();
            // Series episodes keyed by lower-cased group|seriesName. Insertion order keeps the
            // series in the order their first episode appears.
            LinkedHashMap seriesMap = new LinkedHashMap<>();
            // Holds the url|#EXTINF pairs already handled, so a repeated entry with identical info
            // and URL is parsed only once.
            HashSet seenKeys = new HashSet<>();
            Iterator<String> lineIterator = StringsKt.lineSequence(text).iterator();
            String epgUrlFromHeader = null;
            String pendingInfo = null;
            String pendingGroup = null;
            // Running count of live channels, used as the number of any channel without a numeric
            // tvg-chno.
            int channelFallback = 0;
            while (lineIterator.hasNext()) {
                Object rawLine = lineIterator.next();
                String line = StringsKt.trim((CharSequence) rawLine).toString();
                if (line.length() == 0) {
                    continue;
                }
                // Header attributes supply the fallback guide URL: url-tvg first, then x-tvg-url
                // if url-tvg is absent. A later #EXTM3U line replaces the value.
                if (StringsKt.startsWith(line, "#EXTM3U", false)) {
                    epgUrlFromHeader = MediaPatterns.extractAttribute(line, "url-tvg");
                    if (epgUrlFromHeader == null) {
                        epgUrlFromHeader = MediaPatterns.extractAttribute(line, "x-tvg-url");
                    }
                    continue;
                }
                // Only the most recent #EXTINF is kept, so when two info lines come in a row the
                // first one never gets a URL.
                if (StringsKt.startsWith(line, "#EXTINF", false)) {
                    pendingInfo = line;
                    continue;
                }
                // #EXTGRP gives the group for the next entry when its #EXTINF has no group-title.
                // The value is the trimmed text after the first colon.
                if (StringsKt.startsWith(line, "#EXTGRP:", false)) {
                    pendingGroup = StringsKt.trim((CharSequence) StringsKt.substringAfter(line, ":", line)).toString();
                    continue;
                }
                // A non-comment line is the URL of the pending entry. Other lines starting with #
                // are ignored, and a URL with no pending info is dropped.
                if (!StringsKt.startsWith(line, "#", false) && pendingInfo != null) {
                    if (seenKeys.add(line + "|" + pendingInfo)) {
                        // The display name is the text after the last comma, and attributes are
                        // read from what comes before it. Example: '#EXTINF:-1
                        // group-title="News",Channel A' gives the name 'Channel A'. With no comma
                        // the name is 'Channel'; an empty name falls back to tvg-name, then to
                        // 'Channel'.
                        int comma = pendingInfo.lastIndexOf(',');
                        String attrPart = comma >= 0 ? pendingInfo.substring(0, comma) : pendingInfo;
                        String name;
                        if (comma >= 0) {
                            name = StringsKt.trim((CharSequence) pendingInfo.substring(comma + 1)).toString();
                        } else {
                            name = "Channel";
                        }
                        if (name.length() == 0) {
                            String tvgName = MediaPatterns.extractAttribute(attrPart, "tvg-name");
                            name = tvgName != null ? tvgName : "Channel";
                        }
                        // Group precedence is group-title, then the pending #EXTGRP, then
                        // 'Uncategorized'. A blank result from either source also becomes
                        // 'Uncategorized'.
                        String group = MediaPatterns.extractAttribute(attrPart, "group-title");
                        if (group == null) {
                            group = pendingGroup != null ? pendingGroup : "Uncategorized";
                        }
                        if (StringsKt.isBlank(group)) {
                            group = "Uncategorized";
                        }
                        String logo = MediaPatterns.extractAttribute(attrPart, "tvg-logo");
                        // Blank logo and tvg-id values are stored as null rather than as empty
                        // strings.
                        String iconUrl = logo != null && !StringsKt.isBlank(logo) ? logo : null;
                        String tvgId = MediaPatterns.extractAttribute(attrPart, "tvg-id");
                        String epgId = tvgId != null && !StringsKt.isBlank(tvgId) ? tvgId : null;
                        String chnoAttr = MediaPatterns.extractAttribute(attrPart, "tvg-chno");
                        // A non-numeric tvg-chno gives null here, so that channel takes the
                        // fallback counter instead.
                        Integer channelNumber = chnoAttr != null ? StringsKt.toIntOrNull(chnoAttr) : null;
                        String daysAttr = MediaPatterns.extractAttribute(attrPart, "catchup-days");
                        Integer days;
                        int catchupDays;
                        // An integer catchup-days wins. Otherwise any catchup attribute means 1
                        // day and none means 0. Example: catchup-days="7" gives 7, while
                        // catchup-days="x" with catchup="default" gives 1.
                        if (daysAttr != null && (days = StringsKt.toIntOrNull(daysAttr)) != null) {
                            catchupDays = days;
                        } else {
                            catchupDays = MediaPatterns.extractAttribute(attrPart, "catchup") != null ? 1 : 0;
                        }
                        String groupKey = group.toLowerCase(Locale.ROOT);
                        String lowerUrl = line.toLowerCase(Locale.ROOT);
                        String extension = StringsKt.substringAfterLast(lowerUrl, '.', "");
                        extension = StringsKt.substringBefore(extension, '?', extension);
                        String cleanExtension = StringsKt.substringBefore(extension, '/', extension);
                        // The season/episode pattern is tried first, then the word form. The match
                        // decides the classification, the numbering and the title split below.
                        MatchResult seasonMatch = MediaPatterns.seasonEpisodePattern.find(name, 0);
                        if (seasonMatch == null) {
                            seasonMatch = MediaPatterns.seasonEpisodeWordPattern.find(name, 0);
                        }
                        // Series takes priority over movie. A group containing 'series' or
                        // 'séries', a /series/ path, or a season match in the name is enough, even
                        // when the group is a movie group.
                        boolean isSeries = StringsKt.contains(groupKey, "series", false)
                                || StringsKt.contains(groupKey, "s\u00e9ries", false)
                                || StringsKt.contains(lowerUrl, "/series/", false)
                                || seasonMatch != null;
                        // A movie needs a movie, vod or film group, a /movie/ or /movies/ path, or
                        // a known video extension. Everything else becomes a live channel.
                        boolean isMovie = !isSeries && (StringsKt.contains(groupKey, "movie", false)
                                || StringsKt.contains(groupKey, "vod", false)
                                || StringsKt.contains(groupKey, "film", false)
                                || StringsKt.contains(lowerUrl, "/movie/", false)
                                || StringsKt.contains(lowerUrl, "/movies/", false)
                                || MediaPatterns.videoExtensions.contains(cleanExtension));
                        if (isSeries) {
                            String seasonText;
                            Integer parsedSeason;
                            int seasonNumber;
                            // The season comes from capture group 1 and the episode from group 2.
                            // A missing or non-numeric group defaults to 1, as does having no
                            // match at all.
                            if (seasonMatch != null && (seasonText = seasonMatch.getGroupValues().get(1)) != null
                                    && (parsedSeason = StringsKt.toIntOrNull(seasonText)) != null) {
                                seasonNumber = parsedSeason;
                            } else {
                                seasonNumber = 1;
                            }
                            String episodeText;
                            Integer parsedEpisode;
                            int episodeNumber;
                            if (seasonMatch != null && (episodeText = seasonMatch.getGroupValues().get(2)) != null
                                    && (parsedEpisode = StringsKt.toIntOrNull(episodeText)) != null) {
                                episodeNumber = parsedEpisode;
                            } else {
                                episodeNumber = 1;
                            }
                            String titlePart;
                            if (seasonMatch != null) {
                                IntRange range = seasonMatch.getRange();
                                // The series title is the part of the name before the match.
                                titlePart = name.substring(0, range.getFirst());
                            } else {
                                titlePart = name;
                            }
                            // Trailing separators are stripped after trimming. Example: 'Show - '
                            // trims to 'Show -', then loses the '-' and the space and ends as
                            // 'Show'. If nothing is left, the whole name becomes the series name.
                            String seriesName = StringsKt.trim((CharSequence) StringsKt.trimEnd(StringsKt.trim((CharSequence) titlePart).toString(), '-', '\u2013', ':', ' ',
                                    '|')).toString();
                            if (seriesName.length() == 0) {
                                seriesName = name;
                            }
                            String episodeLabel;
                            if (seasonMatch != null) {
                                IntRange range = seasonMatch.getRange();
                                // The episode label is the text after the match, trimmed, with
                                // leading '-', '–', ':', space and '|' characters dropped. An
                                // empty label becomes 'Episode N' below.
                                String rest = name.substring(range.getLast() + 1);
                                String trimmedRest = StringsKt.trim((CharSequence) rest).toString();
                                char[] separators = {'-', '\u2013', ':', ' ', '|'};
                                // Drop leading separator characters
                                int restLength = trimmedRest.length();
                                int index = 0;
                                CharSequence remainder = "";
                                while (index < restLength) {
                                    char ch = trimmedRest.charAt(index);
                                    int separatorIndex = -1;
                                    for (int i = 0; i < 5; i++) {
                                        if (ch == separators[i]) {
                                            separatorIndex = i;
                                            break;
                                        }
                                    }
                                    if (separatorIndex < 0) {
                                        remainder = trimmedRest.subSequence(index, trimmedRest.length());
                                        break;
                                    }
                                    index++;
                                }
                                episodeLabel = StringsKt.trim((CharSequence) remainder.toString()).toString();
                            } else {
                                episodeLabel = "";
                            }
                            // Lower-casing merges titles that differ only in case within one
                            // group, while the same title in two groups stays two separate series.
                            String seriesKey = (group + "|" + seriesName).toLowerCase(Locale.ROOT);
                            // Ids are a prefix letter plus the hash of URL and name, so the same
                            // entry gets the same id on every parse.
                            Episode episode = new Episode(
                                    "e" + (line + name).hashCode(),
                                    seasonNumber,
                                    episodeNumber,
                                    episodeLabel.length() == 0 ? "Episode " + episodeNumber : episodeLabel,
                                    line,
                                    null,
                                    null,
                                    null,
                                    iconUrl,
                                    null
                            );
                            Object bucket = seriesMap.get(seriesKey);
                            if (bucket == null) {
                                bucket = new ArrayList<>();
                                seriesMap.put(seriesKey, bucket);
                            }
                            // Every episode carries the name, logo and group, but only the first
                            // episode's triple is read when the series is built.
                            Triple baseInfo = new Triple(seriesName, iconUrl, group);
                            ((List) bucket).add(new Pair(episode, baseInfo));
                        } else if (isMovie) {
                            // The year is capture group 1 of the first yearPattern match in the
                            // name, or null.
                            MatchResult yearMatch = MediaPatterns.yearPattern.find(name, 0);
                            Movie movie = new Movie(
                                    "m" + (line + name).hashCode(),
                                    name,
                                    iconUrl,
                                    group,
                                    group,
                                    line,
                                    null,
                                    null,
                                    null,
                                    yearMatch != null ? yearMatch.getGroupValues().get(1) : null,
                                    null,
                                    0L
                            );
                            movies.add(movie);
                        } else {
                            // The counter advances for every channel, numbered or not. Example: of
                            // three channels, only the second has tvg-chno="50"; they get the
                            // numbers 1, 50 and 3.
                            channelFallback++;
                            Channel channel = new Channel(
                                    "c" + (line + name).hashCode(),
                                    channelNumber != null ? channelNumber.intValue() : channelFallback,
                                    name,
                                    iconUrl,
                                    group,
                                    group,
                                    line,
                                    epgId,
                                    catchupDays,
                                    null
                            );
                            channels.add(channel);
                        }
                        // Clearing both pending values makes each #EXTINF and #EXTGRP apply to one
                        // entry only.
                        pendingInfo = null;
                        pendingGroup = null;
                        continue;
                    }
                    // A duplicate URL and info pair clears the info but keeps any pending #EXTGRP.
                    pendingInfo = null;
                }
            }

            // Each bucket holds at least one episode, because it is created only when an episode
            // is added to it, so first() below always has an item.
            ArrayList<Series> seriesList = new ArrayList<>(seriesMap.size());
            for (Map.Entry entry : (Set<Map.Entry>) seriesMap.entrySet()) {
                String seriesKey = (String) entry.getKey();
                List items = (List) entry.getValue();
                Triple baseInfo = (Triple) ((Pair) CollectionsKt.first(items)).getSecond();
                String seriesName = (String) baseInfo.getFirst();
                String group = (String) baseInfo.getThird();
                ArrayList episodes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    episodes.add((Episode) ((Pair) iterator.next()).getFirst());
                }
                Function1[] selectors = {new SortKeySelector(3), new SortKeySelector(4)};
                // Episodes are ordered by the two selector keys in turn. sortedWith is stable, so
                // ties keep their file order.
                List episodeList = CollectionsKt.sortedWith(episodes, ComparisonsKt.compareBy(selectors));
                // The series id hashes the same lower-cased key used for grouping.
                String seriesId = "s" + seriesKey.hashCode();
                String poster = (String) baseInfo.getSecond();
                // The poster is the logo of the series' first episode in file order. The sorted
                // list is searched only when that logo is null.
                if (poster == null) {
                    // Fall back to the first episode that has an image
                    Episode withImage = null;
                    for (Object candidate : episodeList) {
                        if (((Episode) candidate).getImage() != null) {
                            withImage = (Episode) candidate;
                            break;
                        }
                    }
                    if (withImage != null) {
                        poster = withImage.getImage();
                    } else {
                        poster = null;
                    }
                }
                seriesList.add(new Series(seriesId, seriesName, poster, group, group, null, null, null, null, episodeList));
            }

            ArrayList channelCategoryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(channels, 10));
            for (Channel channel : channels) {
                channelCategoryIds.add(channel.getCategoryId());
            }
            // The category list for each content kind is built by countCategories from the
            // category ids of its items, in item order.
            ArrayList channelCategories = MediaPatterns.countCategories(channelCategoryIds);
            ArrayList movieCategoryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(movies, 10));
            for (Movie movie : movies) {
                movieCategoryIds.add(movie.getCategoryId());
            }
            ArrayList movieCategories = MediaPatterns.countCategories(movieCategoryIds);
            ArrayList seriesCategoryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(seriesList, 10));
            for (Series series : seriesList) {
                seriesCategoryIds.add(series.getCategoryId());
            }
            ArrayList seriesCategories = MediaPatterns.countCategories(seriesCategoryIds);
            // A non-blank guide URL on the playlist wins; otherwise the header's url-tvg or
            // x-tvg-url is used, which may be null. Example: an epgUrl of " " with a header
            // url-tvg="g.xml" gives "g.xml".
            String effectiveEpgUrl = playlist.getEpgUrl();
            if (effectiveEpgUrl != null) {
                if (StringsKt.isBlank(effectiveEpgUrl)) {
                    effectiveEpgUrl = null;
                }
                if (effectiveEpgUrl == null) {
                    effectiveEpgUrl = epgUrlFromHeader;
                }
            } else {
                effectiveEpgUrl = epgUrlFromHeader;
            }

            return new LoadedContent(playlist, channelCategories, channels, movieCategories, movies, seriesCategories,
                    seriesList, effectiveEpgUrl);
        } catch (Throwable thrown) {
            // Rethrows the caught throwable as it is, so checked exceptions escape without being
            // declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static body of the suspending refreshEpg. With no loaded content it returns Unit at once.
     * Otherwise it gathers the channels' guide ids and runs EpgCacheLoader for the content's guide
     * URL on the IO dispatcher.
     */
    public static Object refreshEpg(ContentRepository repository, Continuation continuation) {
        LoadedContent content = repository.loadedContent;
        Object unit = Unit.INSTANCE;
        if (content != null) {
            HashSet epgIds = new HashSet<>(content.getChannels().size());
            for (Channel channel : content.getChannels()) {
                String epgId = channel.getEpgId();
                if (epgId != null) {
                    // Ids are lower-cased with Locale.ROOT so that matching doesn't depend on case
                    // or on the device locale.
                    epgIds.add(epgId.toLowerCase(Locale.ROOT));
                }
            }
            String epgUrl = content.getEpgUrl();
            GuideRepository guide = repository.epg;
            Object result = BuildersKt.withContext(Dispatchers.getIO(),
                    (scope, cont) -> new EpgCacheLoader(guide, epgUrl, false, epgIds).load((Continuation) cont), continuation);
            // withContext either finishes and yields a value, which is replaced by Unit, or
            // returns the suspension marker. The marker must be passed up unchanged so that the
            // caller suspends.
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (result != suspended) {
                result = unit;
            }
            if (result == suspended) {
                unit = result;
            }
        }
        return unit;
    }

    /**
     * Runs PlaylistContentLoader on the IO dispatcher and returns its result, or the suspension
     * marker, to the caller.
     */
    public static Object refreshAll(ContentRepository repository, Continuation continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(),
                (scope, cont) -> new PlaylistContentLoader(repository, false).load((CoroutineScope) scope, (Continuation) cont), continuation);
    }

    /** Suspending from Kotlin: loads the active playlist's content (cached or fresh) on the IO dispatcher. */
    public final Object refreshAll(Continuation<? super LoadedContent> continuation) {
        return refreshAll(this, continuation);
    }

    /**
     * Runs the download and the parse on the calling thread.
     */
    public final LoadedContent parsePlaylist(Playlist playlist) {
        return parsePlaylist(this, playlist);
    }

    /** Suspending from Kotlin: loads the guide of the loaded content, reused while fresh. */
    public final Object refreshEpg(Continuation<? super Unit> continuation) {
        return refreshEpg(this, continuation);
    }

    /** Suspending from Kotlin: the guide of one channel, XMLTV first, then the Xtream short EPG. */
    public final Object getChannelPrograms(Channel channel, Continuation<? super List<Program>> continuation) {
        return new ChannelEpgLookup(this, channel).invoke(continuation);
    }

    /** Blocking: the Xtream VOD details of a movie, or null without a client, id or answer. */
    public final MovieInfo fetchMovieInfo(Movie movie) {
        return (MovieInfo) new MovieStreamLoader(this, movie, null).invoke(null, null);
    }

    /** Blocking: seasons and episodes of a series, from its own episodes or from the Xtream server. */
    public final SeriesInfo fetchSeriesInfo(Series series) {
        // The fetcher is invoked with no scope or completion. Its body never suspends, so invoke
        // returns the SeriesInfo directly.
        return (SeriesInfo) new SeriesInfoFetcher(series, this, null).invoke(null, null);
    }

    /**
     * Resets all cached playlist and guide state: the content_ files in the app cache, the guide's
     * lookup maps and last source, the epg_ files in the guide's cache directory, and the
     * in-memory content and Xtream client. If listFiles returns null, that group of files is left
     * as it is.
     */
    public final void clearCache() {
        File[] files = app.getCacheDir().listFiles();
        if (files != null) {
            ArrayList<File> contentFiles = new ArrayList<>();
            for (File file : files) {
                if (StringsKt.startsWith(file.getName(), "content_", false)) {
                    contentFiles.add(file);
                }
            }
            for (File file : contentFiles) {
                file.delete();
            }
        }
        // One shared immutable empty map replaces each guide index, so lookups find nothing until
        // the guide is filled again.
        Map emptyMap = Collections.emptyMap();
        GuideRepository guide = epg;
        guide.programmesByChannel = emptyMap;
        guide.channelsByNormalizedId = emptyMap;
        guide.channelsByName = emptyMap;
        guide.channelsByNormalizedName = emptyMap;
        guide.lastSource = null;
        File[] guideFiles = guide.app.getCacheDir().listFiles();
        if (guideFiles != null) {
            ArrayList<File> epgFiles = new ArrayList<>();
            for (File file : guideFiles) {
                if (StringsKt.startsWith(file.getName(), "epg_", false)) {
                    epgFiles.add(file);
                }
            }
            for (File file : epgFiles) {
                file.delete();
            }
        }
        // After this, getActiveContent returns null and fetchSeriesInfo has no client until these
        // fields are set again.
        this.loadedContent = null;
        this.xtreamClient = null;
    }

    /**
     * Returns the loaded content only when its playlist id equals the active playlist's id;
     * otherwise it returns null, so content parsed for another playlist isn't handed out.
     */
    public final LoadedContent getActiveContent() {
        LoadedContent content = this.loadedContent;
        return content == null || !Intrinsics.areEqual(content.getPlaylist().getId(), this.playlists.getActivePlaylist().getId())
                ? null : content;
    }

    /**
     * Declared to return RuntimeException so that callers can write throw sneakyThrow(...). The
     * cast to T is erased, so the original throwable is thrown unchanged and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Snapshot of one playlist's parsed content: the same lists and guide URL as LoadedContent,
     * keyed by playlist id, plus savedAt.
     */
    public static final class Cached {
        private final String playlistId;
        private final long savedAt;
        private final String epgUrl;
        private final List<Category> liveCategories;
        private final List<Channel> channels;
        private final List<Category> vodCategories;
        private final List<Movie> movies;
        private final List<Category> seriesCategories;
        private final List<Series> series;

        public Cached(String playlistId, long savedAt, String epgUrl, List<Category> liveCategories,
                List<Channel> channels, List<Category> vodCategories, List<Movie> movies, List<Category> seriesCategories,
                List<Series> series) {
            // Every field except epgUrl must be non-null; a null argument fails here through
            // Kotlin's parameter check.
            Intrinsics.checkNotNullParameter(playlistId, "playlistId");
            Intrinsics.checkNotNullParameter(liveCategories, "liveCategories");
            Intrinsics.checkNotNullParameter(channels, "channels");
            Intrinsics.checkNotNullParameter(vodCategories, "vodCategories");
            Intrinsics.checkNotNullParameter(movies, "movies");
            Intrinsics.checkNotNullParameter(seriesCategories, "seriesCategories");
            Intrinsics.checkNotNullParameter(series, "series");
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
}
