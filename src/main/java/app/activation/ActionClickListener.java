/*
 * Routes a click to one of several screen actions chosen by an integer action id, so one listener
 * class serves many views. The constructor stores a target, an id and an argument. onClick casts
 * the target and argument to the types that id expects and calls into that activity or adapter.
 * Most branches start another activity or invoke a callback, while the episode branch builds
 * parallel lists of stream URLs, titles and resume keys for the player. The casts are unchecked,
 * so a listener built with the wrong types for its id throws ClassCastException on click.
 */
package app.activation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.ChannelAdapter;
import app.ui.adapters.GuideAndPlaylistAdapter;

import kotlin.jvm.functions.Function1;

import util.AppContainer;
import util.Dialogs;

import com.veldera.app.R;
import com.veldera.app.data.ContentRepository;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.Program;
import com.veldera.app.data.model.Series;
import com.veldera.app.ui.activation.ActivationActivity;
import com.veldera.app.ui.epg.EpgActivity;
import com.veldera.app.ui.home.HomeActivity;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.player.PlayerActivity;
import com.veldera.app.ui.playlists.PlaylistsActivity;
import com.veldera.app.ui.series.SeriesDetailActivity;
import com.veldera.app.ui.vod.MovieDetailActivity;

import app.catalog.CatalogItem;
import app.catalog.PlaylistRef;

import kotlin.Result;
import kotlin.Unit;
import info.AppInfo;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Ids 0 to 8 have their own cases, and any other value falls
     * through to the catalog-item callback.
     */
    public final int actionId;
    /**
     * The object acted on; its expected type depends on actionId, and branch 0 does not use it.
     */
    public final Object target;
    /**
     * Data passed to the action; in branch 0 it is the activation activity itself rather than a
     * payload.
     */
    public final Object argument;

    public ActionClickListener(Object target, int actionId, Object argument) {
        this.target = target;
        this.actionId = actionId;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.actionId) {
            case 0:
                ActivationActivity activationActivity = (ActivationActivity) argument;
                // Open the activation page in a browser; if that fails, show its address instead.
                Object result;
                try {
                    // The second element of the identity pair becomes the mac query parameter. Any
                    // throwable here or from startActivity, for example when no app can handle the
                    // view intent, is caught below.
                    Uri uri = Uri.parse(AppInfo.getBaseUrl() + "/activate?mac=" + (String) AppContainer.get().getIdentity().second);
                    activationActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // The try/catch follows Kotlin's runCatching pattern: a Result.Failure value marks
                // the error path, and only then is the claim_description text, formatted with the
                // base URL, shown in a dialog.
                if (result instanceof Result.Failure) {
                    String string = activationActivity.getString(R.string.claim_description, AppInfo.getBaseUrl());
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Dialogs.showMessage(activationActivity, string);
                }
                break;
            case 1:
                EpgActivity epgActivity = (EpgActivity) target;
                // Opens the live TV screen in fullscreen on the chosen channel, passed by its id.
                epgActivity.startActivity(new Intent(epgActivity, LiveTvActivity.class).putExtra("channel_id", ((Channel) argument).getId()).putExtra("fullscreen", true));
                break;
            case 2:
                HomeActivity homeActivity = (HomeActivity) target;
                // Here the argument is the activity class to open.
                homeActivity.startActivity(new Intent(homeActivity, (Class) argument));
                break;
            case 3:
                CategoryAdapter categoryAdapter = (CategoryAdapter) target;
                ((Function1) categoryAdapter.onCategoryClick).invoke((Category) argument);
                break;
            case 4:
                ChannelAdapter channelAdapter = (ChannelAdapter) target;
                channelAdapter.onChannelClick.invoke((Channel) argument);
                break;
            case 5:
                GuideAndPlaylistAdapter guideAndPlaylistAdapter = (GuideAndPlaylistAdapter) target;
                // The adapter's getActivity() value is used as the program callback; when it is
                // null the click does nothing.
                Function1 categoryCallback = (Function1) (Object) guideAndPlaylistAdapter.getActivity();
                if (categoryCallback != null) {
                    categoryCallback.invoke((Program) argument);
                    break;
                }
                break;
            case 6:
                PlaylistsActivity playlistsActivity = (PlaylistsActivity) target;
                playlistsActivity.activatePlaylist((Playlist) argument);
                break;
            case 7:
                // Play every episode of the chosen episode's season, starting at the chosen one.
                SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) target;
                Episode episode = (Episode) argument;
                Iterable iterable = seriesDetailActivity.episodes;
                // Filters by season number only, so choosing S2E3 collects every season-2 episode
                // in the order the activity's list holds them.
                ArrayList seasonEpisodes = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((Episode) next).getSeason() == episode.getSeason()) {
                        seasonEpisodes.add(next);
                    }
                }
                // urls is index-aligned with seasonEpisodes, and the titles and resume-key arrays
                // built later follow the same order, so each index in the player extras refers to
                // one episode.
                ArrayList urls = new ArrayList(seasonEpisodes.size());
                for (Episode seasonEpisode : (ArrayList<Episode>) seasonEpisodes) {
                    ContentRepository contentRepository = AppContainer.get().getContent();
                    Intrinsics.checkNotNullParameter(seasonEpisode, "e");
                    XtreamApiMapper xtreamAccount = contentRepository.xtreamClient;
                    String url;
                    // Xtream episodes get a URL built from the account's base URL, username,
                    // password, episode id and container extension, with mp4 as the default
                    // extension. Otherwise the episode's own URL is used, and a missing one
                    // becomes an empty string so positions stay aligned.
                    if (xtreamAccount != null && seasonEpisode.getXtreamEpisodeId() != null) {
                        String xtreamEpisodeId = seasonEpisode.getXtreamEpisodeId();
                        String containerExt = seasonEpisode.getContainerExt();
                        Intrinsics.checkNotNullParameter(xtreamEpisodeId, "episodeId");
                        if (containerExt == null) {
                            containerExt = "mp4";
                        }
                        url = xtreamAccount.getBaseUrl() + "/series/" + xtreamAccount.getUsername() + "/" + xtreamAccount.getPassword() + "/" + xtreamEpisodeId + "." + containerExt;
                    } else {
                        url = seasonEpisode.getUrl();
                    }
                    if (url == null) {
                        url = "";
                    }
                    urls.add(url);
                }
                if (!urls.isEmpty()) {
                    // The loop only checks that some URL is non-empty. It skips empty entries and
                    // launches on the first non-empty one with the full list, then returns, so the
                    // dialog below appears only when every URL is empty or the season list is
                    // empty.
                    for (String url : (ArrayList<String>) urls) {
                        if (url.length() == 0) {
                            continue;
                        }
                        // If the chosen episode is not in the season list, playback starts at
                        // index 0; for example, choosing the third of five episodes gives
                        // start_index 2.
                        int startIndex = seasonEpisodes.indexOf(episode);
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        PreferencesHolder preferences = AppContainer.get().getPrefs();
                        LoadedContent activeContent = AppContainer.get().getContent().getActiveContent();
                        // Throws if no content is active, since the recent entry needs the active
                        // playlist id.
                        Intrinsics.checkNotNull(activeContent);
                        String playlistId = activeContent.getPlaylist().getId();
                        Series series = seriesDetailActivity.series;
                        if (series == null) {
                            // Throws UninitializedPropertyAccessException when the activity has
                            // not set its series yet.
                            Intrinsics.throwUninitializedPropertyAccessException("series");
                            throw null;
                        }
                        // Records the series, not the episode, as recently watched under the
                        // active playlist.
                        preferences.addRecent(playlistId, "series:" + series.getId());
                        Intent intent = new Intent(seriesDetailActivity, PlayerActivity.class).putExtra("urls", (String[]) urls.toArray(new String[0]));
                        ArrayList titles = new ArrayList(seasonEpisodes.size());
                        for (Episode titleEpisode : (ArrayList<Episode>) seasonEpisodes) {
                            Series titleSeries = seriesDetailActivity.series;
                            if (titleSeries == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("series");
                                throw null;
                            }
                            // A series named Foo with season 2, episode 3 titled Bar gives "Foo  ·
                            // S2E3  Bar".
                            titles.add(titleSeries.getName() + "  \u00b7  S" + titleEpisode.getSeason() + "E" + titleEpisode.getNum() + "  " + titleEpisode.getTitle());
                        }
                        Intent intentWithTitles = intent.putExtra("titles", (String[]) titles.toArray(new String[0]));
                        ArrayList resumeKeys = new ArrayList(seasonEpisodes.size());
                        for (Episode keyEpisode : (ArrayList<Episode>) seasonEpisodes) {
                            resumeKeys.add(seriesDetailActivity.buildEpisodeKey(keyEpisode));
                        }
                        Intent intentWithKeys = intentWithTitles.putExtra("resume_keys", (String[]) resumeKeys.toArray(new String[0])).putExtra("start_index", startIndex);
                        // Only the chosen episode's saved resume position is passed as start_ms;
                        // the other episodes are represented by their resume keys.
                        seriesDetailActivity.startActivity(intentWithKeys.putExtra("start_ms", AppContainer.get().getPrefs().getResumePosition(seriesDetailActivity.buildEpisodeKey(episode))));
                        return;
                    }
                }
                Dialogs.showMessage(seriesDetailActivity, "No stream URL");
                break;
            case 8:
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) target;
                PreferencesHolder moviePreferences = AppContainer.get().getPrefs();
                String movieKey = (String) argument;
                // Clears the saved position before playing, so this action always restarts the
                // movie from zero rather than resuming it.
                moviePreferences.putResumePosition(movieKey, 0L);
                movieDetailActivity.playMovie(movieKey, 0L);
                break;
            default:
                ((PlaylistRef) target).onClick.invoke((CatalogItem) argument);
                break;
        }
    }
}
