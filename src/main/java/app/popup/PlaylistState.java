/*
 * Keeps the playlists restored from preferences JSON and works out which one is active, falling
 * back to a built-in demo entry. The App constructor parses two stored JSON arrays with Gson, and
 * each falls back to an empty list when it is absent or fails to parse. getActivePlaylist then
 * searches the saved, local and demo playlists in that order. A second constructor reuses the same
 * fields to hold tooltip window state instead.
 */
package app.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldera.app.App;
import com.veldera.app.data.PlaylistListType;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;
import app.iptv.api.PreferencesHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PlaylistState {

    // The Context constructor reuses these fields for a tooltip window:
    // layout params, rect and location buffers, context, content view and text view.
    public final Object listeners;

    public final Object preferencesHolder;

    public final Object json;

    public final Object listType;

    public final Object defaultPlaylist;

    /**
     * Parsed from the portal_playlists_json preference and searched before the local playlists.
     */
    public Object savedPlaylists;

    /**
     * Parsed from the local_playlists_json preference and read and replaced through getItems and
     * setItems.
     */
    public Object localPlaylists;

    public PlaylistState(App app, PreferencesHolder preferencesHolder) {
        this.preferencesHolder = preferencesHolder;

        this.json = new Gson();

        // Both preference parses use this Type so Gson can build a list of playlists from the JSON
        // array.
        this.listType = new PlaylistListType().getType();

        // Returned by getActivePlaylist when no stored playlist exists, and selectable by its own
        // id.
        this.defaultPlaylist = new Playlist(
                "demo",
                "Demo test streams",
                PlaylistType.M3U,
                "https://playlists.example/demo/demo.m3u",
                null, null, null, null,
                PlaylistSource.DEMO,
                false, null, 0L
        );

        // Load saved playlists
        String savedPlaylistsJson = preferencesHolder.sharedPreferences.getString("portal_playlists_json", null);
        List defaultSavedList = Collections.emptyList();
        if (savedPlaylistsJson != null) {
            Object parsedResult;
            // Any throw from parsing is turned into a Kotlin Result failure instead of
            // propagating, so corrupt JSON does not stop construction.
            try {
                parsedResult = (List) ((Gson) json).fromJson(savedPlaylistsJson, (Type) listType);
            } catch (Throwable th) {
                parsedResult = ResultKt.createFailure(th);
            }
            // Both a failure and a JSON literal null, which Gson returns as null, become null here
            // and fall back to the empty list.
            List parsedPlaylists = (List) (parsedResult instanceof Result.Failure ? null : parsedResult);
            this.savedPlaylists = parsedPlaylists != null ? parsedPlaylists : defaultSavedList;
        } else {
            this.savedPlaylists = defaultSavedList;
        }

        // Load local playlists
        String localPlaylistsJson = ((PreferencesHolder) this.preferencesHolder).sharedPreferences.getString("local_playlists_json", null);
        List defaultLocalList = Collections.emptyList();
        if (localPlaylistsJson != null) {
            Object parsedResult;
            try {
                parsedResult = (List) ((Gson) json).fromJson(localPlaylistsJson, (Type) listType);
            } catch (Throwable th) {
                parsedResult = ResultKt.createFailure(th);
            }
            List parsedLocalPlaylists = (List) (parsedResult instanceof Result.Failure ? null : parsedResult);
            this.localPlaylists = parsedLocalPlaylists != null ? parsedLocalPlaylists : defaultLocalList;
        } else {
            this.localPlaylists = defaultLocalList;
        }

        // Holds Function0 callbacks run by notifyListeners and starts out empty.
        this.listeners = new ArrayList<>();
    }

    /**
     * Example: with active id "x" matching nothing, no saved playlists and local [A, B], the
     * search fails and A is returned; with both lists empty the demo playlist is returned.
     */
    public Playlist getActivePlaylist() {
        String activeId = ((PreferencesHolder) preferencesHolder).sharedPreferences.getString("active_playlist_id", null);
        Playlist defaultPlaylist = (Playlist) this.defaultPlaylist;
        if (activeId != null) {
            // The demo playlist is appended so its id can be matched; searching in this order
            // means a saved entry wins over a local one when ids are duplicated.
            List allPlaylists = CollectionsKt.plus(
                    CollectionsKt.plus((List) savedPlaylists, (List) localPlaylists),
                    defaultPlaylist
            );
            Object foundPlaylist = null;
            for (Object element : allPlaylists) {
                if (Intrinsics.areEqual(((Playlist) element).getId(), activeId)) {
                    foundPlaylist = element;
                    break;
                }
            }
            Playlist playlist = (Playlist) foundPlaylist;
            if (playlist != null) {
                return playlist;
            }
        }
        // Reached when no id is stored or the stored id matches nothing.
        Playlist playlist = (Playlist) CollectionsKt.firstOrNull(CollectionsKt.plus((List) savedPlaylists, (List) localPlaylists));
        return playlist != null ? playlist : defaultPlaylist;
    }

    /** The local playlists, as the editing screens name them. */
    public List<Playlist> getItems() {
        return (List<Playlist>) localPlaylists;
    }

    public void setItems(List<Playlist> items) {
        this.localPlaylists = items;
    }

    public Gson getSerializer() {
        return (Gson) json;
    }

    public PreferencesHolder getSettings() {
        return (PreferencesHolder) preferencesHolder;
    }

    public void notifyListeners() {
        // Iterates over a copy, so a callback that changes the listener list does not disturb this
        // loop.
        List callbacks = new ArrayList<>((ArrayList) listeners);
        for (Object callback : callbacks) {
            ((Function0) callback).invoke();
        }
    }

    // Sets up a non-focusable, non-touchable tooltip window with its inflated content.
    public PlaylistState(Context context) {
        // Here defaultPlaylist holds the window LayoutParams configured below, json holds the
        // inflated content view, and listType holds its text view.
        defaultPlaylist = new WindowManager.LayoutParams();
        savedPlaylists = new Rect();
        localPlaylists = new int[2];
        listeners = new int[2];
        // In this constructor preferencesHolder holds the Context rather than preferences.
        this.preferencesHolder = context;
        json = LayoutInflater.from(context).inflate(2131558427, null);
        listType = (TextView) ((View) json).findViewById(2131362096);
        ((WindowManager.LayoutParams) defaultPlaylist).setTitle(PlaylistState.class.getSimpleName());
        ((WindowManager.LayoutParams) defaultPlaylist).packageName = context.getPackageName();
        ((WindowManager.LayoutParams) defaultPlaylist).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        ((WindowManager.LayoutParams) defaultPlaylist).width = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) defaultPlaylist).height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((WindowManager.LayoutParams) defaultPlaylist).format = PixelFormat.TRANSLUCENT;
        ((WindowManager.LayoutParams) defaultPlaylist).windowAnimations = 2131820548;
        ((WindowManager.LayoutParams) defaultPlaylist).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }
}
