package com.veldera.app.data;

import E2.F_2;
import E2.x_2;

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
import java.util.regex.Matcher;

public final class ContentRepository {
    public LoadedContent loadedContent;
    public XtreamApiMapper xtreamClient;
    public final App app;
    public final PreferencesHolder settings;
    public final PlaylistState profiles;
    public final GuideRepository cacheState;
    public final L1.m_2 jsonParser;
    public final L2.e lock;

    public ContentRepository(App app, PreferencesHolder settings, PlaylistState profiles, GuideRepository cacheState) {
        this.app = app;
        this.settings = settings;
        this.profiles = profiles;
        this.cacheState = cacheState;
        this.jsonParser = new L1.m_2();
        this.lock = new L2.e(false);
    }

    /**
     * Reads an M3U playlist into channels, movies and series. A missing URL raises
     * IllegalStateException, and any failure is rethrown unchanged through sneakyThrow.
     */
    public static final LoadedContent parsePlaylist(ContentRepository repository, Playlist playlist) {
        try {
            i2.g_2 httpClient = HttpFetcher.client;
            String url = playlist.getUrl();
            if (url == null) {
                throw new IllegalStateException("Playlist has no URL");
            }
            String text = HttpFetcher.fetchText(url);
            // Skip leading whitespace before checking the header
            int length = text.length();
            int start = 0;
            CharSequence trimmed;
            while (true) {
                if (start >= length) {
                    trimmed = "";
                    break;
                }
                if (!U2.d_2.N(text.charAt(start))) {
                    trimmed = text.subSequence(start, text.length());
                    break;
                }
                start++;
            }
            // The header test runs on the text without leading whitespace, but the #EXTINF test
            // runs on the full text. A file passing neither is rejected.
            if (!D2.n_2.g0(trimmed.toString(), "#EXTM3U", false) && !D2.f_2.i0(text, "#EXTINF")) {
                throw new IOException("Not an M3U playlist");
            }
            D2.e seasonEpisodePattern = MediaPatterns.seasonEpisodePattern;
            ArrayList<Channel> channels = new ArrayList<>();
            ArrayList<Movie> movies = new ArrayList<>();
            LinkedHashMap seriesMap = new LinkedHashMap<>();
            HashSet seenKeys = new HashSet<>();
            C2.m_2 lines = D2.f_2.r0(text);
            D2.c_2 lineSource = (D2.c_2) lines.b;
            D2.b_2 lineIterator = new D2.b_2(lineSource);
            String epgUrlFromHeader = null;
            String pendingInfo = null;
            String pendingGroup = null;
            int channelFallback = 0;
            // An #EXTINF line waits as pendingInfo until the next line that does not start with
            // "#", which is taken as its URL. Other "#" lines leave it pending, and a URL with
            // nothing pending is ignored.
            while (lineIterator.hasNext()) {
                Object rawLine = lineIterator.next();
                String line = D2.f_2.F0((String) ((D2.p_2) lines.c).b(rawLine)).toString();
                if (line.length() == 0) {
                    continue;
                }
                // A header line can appear more than once; the last one wins, and url-tvg takes
                // precedence over x-tvg-url.
                if (D2.n_2.g0(line, "#EXTM3U", false)) {
                    epgUrlFromHeader = MediaPatterns.extractAttribute(line, "url-tvg");
                    if (epgUrlFromHeader == null) {
                        epgUrlFromHeader = MediaPatterns.extractAttribute(line, "x-tvg-url");
                    }
                    continue;
                }
                if (D2.n_2.g0(line, "#EXTINF", false)) {
                    pendingInfo = line;
                    continue;
                }
                if (D2.n_2.g0(line, "#EXTGRP:", false)) {
                    pendingGroup = D2.f_2.F0(D2.f_2.A0(line, ":")).toString();
                    continue;
                }
                if (!D2.n_2.g0(line, "#", false) && pendingInfo != null) {
                    // A repeated URL plus info pair is skipped. Only pendingInfo is reset then, so
                    // a pending #EXTGRP group carries over to the next entry.
                    if (seenKeys.add(line + "|" + pendingInfo)) {
                        // Text before the comma holds the attributes and text after it the name,
                        // e.g. `#EXTINF:-1 tvg-id="x",News HD` yields the name "News HD".
                        int comma = D2.f_2.q0(pendingInfo, ',', 0, 6);
                        String attrPart = comma >= 0 ? pendingInfo.substring(0, comma) : pendingInfo;
                        String name;
                        if (comma >= 0) {
                            name = D2.f_2.F0(pendingInfo.substring(comma + 1)).toString();
                        } else {
                            name = "Channel";
                        }
                        // An empty name falls back to tvg-name, then to "Channel".
                        if (name.length() == 0) {
                            String tvgName = MediaPatterns.extractAttribute(attrPart, "tvg-name");
                            name = tvgName != null ? tvgName : "Channel";
                        }
                        String group = MediaPatterns.extractAttribute(attrPart, "group-title");
                        // group-title takes precedence over #EXTGRP, which takes precedence over
                        // "Uncategorized".
                        if (group == null) {
                            group = pendingGroup != null ? pendingGroup : "Uncategorized";
                        }
                        if (D2.f_2.p0(group)) {
                            group = "Uncategorized";
                        }
                        String logo = MediaPatterns.extractAttribute(attrPart, "tvg-logo");
                        String iconUrl = logo != null && !D2.f_2.p0(logo) ? logo : null;
                        String tvgId = MediaPatterns.extractAttribute(attrPart, "tvg-id");
                        String epgId = tvgId != null && !D2.f_2.p0(tvgId) ? tvgId : null;
                        String chnoAttr = MediaPatterns.extractAttribute(attrPart, "tvg-chno");
                        Integer channelNumber = chnoAttr != null ? D2.m_2.Z(chnoAttr) : null;
                        String daysAttr = MediaPatterns.extractAttribute(attrPart, "catchup-days");
                        Integer days;
                        int catchupDays;
                        // A numeric catchup-days gives the day count. If it is missing or not
                        // numeric, any catchup attribute gives 1, otherwise 0.
                        if (daysAttr != null && (days = D2.m_2.Z(daysAttr)) != null) {
                            catchupDays = days;
                        } else {
                            catchupDays = MediaPatterns.extractAttribute(attrPart, "catchup") != null ? 1 : 0;
                        }
                        String groupKey = group.toLowerCase(Locale.ROOT);
                        String lowerUrl = line.toLowerCase(Locale.ROOT);
                        String cleanUrl = D2.f_2.C0(D2.f_2.C0(D2.f_2.B0(lowerUrl, '.', ""), '?'), '/');
                        B.c_2 seasonMatch = D2.e.a(MediaPatterns.seasonEpisodePattern, name);
                        if (seasonMatch == null) {
                            seasonMatch = D2.e.a(MediaPatterns.seasonEpisodeAltPattern, name);
                        }
                        // Series is tested first, so a series group or a season/episode token in
                        // the name wins over any movie hint. Entries that match neither become
                        // live channels.
                        boolean isSeries = D2.f_2.i0(groupKey, "series")
                                || D2.f_2.i0(groupKey, "s\u00e9ries")
                                || D2.f_2.i0(lowerUrl, "/series/")
                                || seasonMatch != null;
                        boolean isMovie = !isSeries && (D2.f_2.i0(groupKey, "movie")
                                || D2.f_2.i0(groupKey, "vod")
                                || D2.f_2.i0(groupKey, "film")
                                || D2.f_2.i0(lowerUrl, "/movie/")
                                || D2.f_2.i0(lowerUrl, "/movies/")
                                || MediaPatterns.videoExtensions.contains(cleanUrl));
                        if (isSeries) {
                            String seasonText;
                            Integer parsedSeason;
                            int seasonNumber;
                            // Groups 1 and 2 of the match give the season and episode. Either one
                            // defaults to 1 when missing or not numeric.
                            if (seasonMatch != null && (seasonText = (String) ((D2.d_2) seasonMatch.R()).get(1)) != null
                                    && (parsedSeason = D2.m_2.Z(seasonText)) != null) {
                                seasonNumber = parsedSeason;
                            } else {
                                seasonNumber = 1;
                            }
                            String episodeText;
                            Integer parsedEpisode;
                            int episodeNumber;
                            if (seasonMatch != null && (episodeText = (String) ((D2.d_2) seasonMatch.R()).get(2)) != null
                                    && (parsedEpisode = D2.m_2.Z(episodeText)) != null) {
                                episodeNumber = parsedEpisode;
                            } else {
                                episodeNumber = 1;
                            }
                            String titlePart;
                            if (seasonMatch != null) {
                                Matcher matcher = (Matcher) seasonMatch.i_2;
                                titlePart = name.substring(0, U2.l_2.V(matcher.start(), matcher.end()).h);
                            } else {
                                titlePart = name;
                            }
                            String seriesName = D2.f_2.F0(D2.f_2.G0(D2.f_2.F0(titlePart).toString(), '-', '\u2013', ':', ' ',
                                    '|')).toString();
                            // If stripping separators leaves nothing, the full entry name is used
                            // as the series name.
                            if (seriesName.length() == 0) {
                                seriesName = name;
                            }
                            String episodeLabel;
                            if (seasonMatch != null) {
                                Matcher matcher = (Matcher) seasonMatch.i_2;
                                String rest = name.substring(U2.l_2.V(matcher.start(), matcher.end()).i + 1);
                                String trimmedRest = D2.f_2.F0(rest).toString();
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
                                episodeLabel = D2.f_2.F0(remainder.toString()).toString();
                            } else {
                                episodeLabel = "";
                            }
                            // The key joins group and name in lowercase, so the same title in two
                            // groups makes two series, while names that differ only in case merge.
                            String seriesKey = (group + "|" + seriesName).toLowerCase(Locale.ROOT);
                            // The id is derived from the hashCode of URL plus name, so the same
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
                                    null,
                                    736,
                                    null
                            );
                            Object bucket = seriesMap.get(seriesKey);
                            if (bucket == null) {
                                bucket = new ArrayList<>();
                                seriesMap.put(seriesKey, bucket);
                            }
                            // Every episode stores name, icon and group, but only the first
                            // episode's copy is read when the series is built.
                            i2.h_2 baseInfo = new i2.h_2(seriesName, iconUrl, group);
                            ((List) bucket).add(new i2.d_2(episode, baseInfo));
                        } else if (isMovie) {
                            B.c_2 yearMatch = D2.e.a(MediaPatterns.yearPattern, name);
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
                                    yearMatch != null ? (String) ((D2.d_2) yearMatch.R()).get(1) : null,
                                    null,
                                    0L,
                                    3520,
                                    null
                            );
                            movies.add(movie);
                        } else {
                            // The counter advances for every channel, including those with
                            // tvg-chno. A channel without one gets its position among channels,
                            // e.g. the third channel gets 3.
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
                                    null,
                                    512,
                                    null
                            );
                            channels.add(channel);
                        }
                        // Both pending values are reset, so a later URL line needs its own
                        // #EXTINF.
                        pendingInfo = null;
                        pendingGroup = null;
                        continue;
                    }
                    pendingInfo = null;
                }
            }

            // LinkedHashMap iteration keeps series in the order their first episode appeared in
            // the playlist.
            ArrayList<Series> seriesList = new ArrayList<>(seriesMap.size());
            for (Map.Entry entry : (Set<Map.Entry>) seriesMap.entrySet()) {
                String seriesKey = (String) entry.getKey();
                List items = (List) entry.getValue();
                i2.h_2 baseInfo = (i2.h_2) ((i2.d_2) j2.g_2.y(items)).i;
                String seriesName = (String) baseInfo.h;
                String group = (String) baseInfo.j;
                ArrayList episodes = new ArrayList<>(j2.j_2.u(items));
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    episodes.add((Episode) ((i2.d_2) iterator.next()).h);
                }
                u2.l_2[] selectors = {new EpisodeSortKey(3), new EpisodeSortKey(4)};
                List episodeList = j2.g_2.H(episodes, new k2.a_2(0, selectors));
                String seriesId = "s" + seriesKey.hashCode();
                String poster = (String) baseInfo.i;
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
                seriesList.add(new Series(seriesId, seriesName, poster, group, group, null, null, null, null, episodeList,
                        480, null));
            }

            ArrayList channelCategoryIds = new ArrayList<>(j2.j_2.u(channels));
            for (Channel channel : channels) {
                channelCategoryIds.add(channel.getCategoryId());
            }
            ArrayList channelCategories = MediaPatterns.countCategories(channelCategoryIds);
            ArrayList movieCategoryIds = new ArrayList<>(j2.j_2.u(movies));
            for (Movie movie : movies) {
                movieCategoryIds.add(movie.getCategoryId());
            }
            ArrayList movieCategories = MediaPatterns.countCategories(movieCategoryIds);
            ArrayList seriesCategoryIds = new ArrayList<>(j2.j_2.u(seriesList));
            for (Series series : seriesList) {
                seriesCategoryIds.add(series.getCategoryId());
            }
            ArrayList seriesCategories = MediaPatterns.countCategories(seriesCategoryIds);
            // A non-blank EPG URL set on the playlist takes precedence over the one from the
            // #EXTM3U header.
            String effectiveEpgUrl = playlist.getEpgUrl();
            if (effectiveEpgUrl != null) {
                if (D2.f_2.p0(effectiveEpgUrl)) {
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
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing when no content is loaded. Otherwise it collects lowercased EPG ids and returns
     * either the suspension marker or unit.
     */
    public static Object refreshEpg(ContentRepository repository, n2.g_2 continuation) {
        LoadedContent content = repository.loadedContent;
        Object unit = i2.j_2.a;
        if (content != null) {
            HashSet epgIds = new HashSet<>(content.getChannels().size());
            for (Channel channel : content.getChannels()) {
                String epgId = channel.getEpgId();
                if (epgId != null) {
                    epgIds.add(epgId.toLowerCase(Locale.ROOT));
                }
            }
            String epgUrl = content.getEpgUrl();
            GuideRepository guide = repository.cacheState;
            Object result = x_2.s(F_2.b, new EpgCacheLoader(guide, epgUrl, false, epgIds, null), continuation);
            m2.a_2 suspended = m2.a_2.COROUTINE_SUSPENDED;
            if (result != suspended) {
                result = unit;
            }
            if (result == suspended) {
                unit = result;
            }
        }
        return unit;
    }

    public static Object refreshAll(ContentRepository repository, n2.g_2 continuation) {
        return x_2.s(F_2.b, new PlaylistContentLoader(repository, false, null), continuation);
    }

    /**
     * Deletes cached content_ and epg_ files and resets the guide maps. It also drops the loaded
     * content and the Xtream client, so a later series lookup falls back to plot and rating only.
     */
    public final void clearCache() {
        File[] files = app.getCacheDir().listFiles();
        if (files != null) {
            ArrayList<File> contentFiles = new ArrayList<>();
            for (File file : files) {
                if (D2.n_2.g0(file.getName(), "content_", false)) {
                    contentFiles.add(file);
                }
            }
            for (File file : contentFiles) {
                file.delete();
            }
        }
        j2.q_2 emptyMap = j2.q_2.h;
        GuideRepository guide = cacheState;
        guide.programmesByChannel = emptyMap;
        guide.channelsById = emptyMap;
        guide.channelsByName = emptyMap;
        guide.programmeIndex = emptyMap;
        guide.loadedSource = null;
        File[] guideFiles = guide.app.getCacheDir().listFiles();
        if (guideFiles != null) {
            ArrayList<File> epgFiles = new ArrayList<>();
            for (File file : guideFiles) {
                if (D2.n_2.g0(file.getName(), "epg_", false)) {
                    epgFiles.add(file);
                }
            }
            for (File file : epgFiles) {
                file.delete();
            }
        }
        this.loadedContent = null;
        this.xtreamClient = null;
    }

    /**
     * Returns null when nothing is loaded or when the check against the active playlist's id
     * fails, so content from another playlist is not handed out.
     */
    public final LoadedContent getActiveContent() {
        LoadedContent content = this.loadedContent;
        return content == null || !v2.h_2.a(content.getPlaylist().getId(), this.profiles.getActivePlaylist().getId())
                ? null : content;
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, is thrown without being
     * declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
