/*
 * Screen that lists playlists, lets the user add or edit one through a dialog, and makes one
 * active, guarding protected playlists with a PIN. onCreate wires the list, two action buttons and
 * a footer, then fills the list through refreshPlaylists. refreshPlaylists rebuilds the adapter's
 * items and selection from the shared playlist state and is called again after each activation.
 * activatePlaylist writes the chosen id to shared preferences, notifies the state's listeners and
 * clears cached content so it is not reused for the new playlist. showPlaylistDialog builds the
 * edit form and hands every input to a listener that runs when the dialog is shown.
 */
package com.veldera.app.ui.playlists;

import kotlin.text.StringsKt;

import app.ui.adapters.GuideAndPlaylistAdapter;
import app.ui.adapters.PlaylistActionCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.AppInfo;

import base.BaseActivity;

import com.veldera.app.App;
import com.veldera.app.data.ContentRepository;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistType;

import androidx.appcompat.app.AlertDialog;
import app.iptv.api.PreferencesHolder;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import app.playlists.edit.ActionClickListener;
import app.playlists.edit.DialogShowListener;
import app.playlists.edit.PlaylistTypeListener;

import app.popup.PlaylistState;

import util.AppContainer;
import util.Dialogs;

public final class PlaylistsActivity extends BaseActivity {
    /**
     * Created in the constructor with this activity; refreshPlaylists replaces its items and
     * selectedId directly rather than creating a new adapter.
     */
    public final GuideAndPlaylistAdapter adapter;

    public PlaylistsActivity() {
        this.adapter = new GuideAndPlaylistAdapter(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);
        RecyclerView list = (RecyclerView) findViewById(2131362088);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(this.adapter);
        Dialogs.setupRecycler(list);
        View addButton = findViewById(2131361889);
        Dialogs.setFocusable(addButton);
        // Both buttons use the same listener class, and the integer tells it which button was
        // pressed: 0 here, 1 for the second button.
        View.OnClickListener addListener = new ActionClickListener(this, 0);
        addButton.setOnClickListener(addListener);
        View fetchButton = findViewById(2131361898);
        Dialogs.setFocusable(fetchButton);
        View.OnClickListener fetchListener = new ActionClickListener(this, 1);
        fetchButton.setOnClickListener(fetchListener);
        TextView footer = (TextView) findViewById(2131362241);
        App app = App.instance;
        AppContainer.get().getLicence();
        // Builds a two-line footer: the formatted version on the first line, then the second part
        // of the identity pair and the licence expiry, separated by three spaces.
        footer.setText(getString(2131755141, AppInfo.getVersion()) + "\n" + getString(2131755136, AppContainer.get().getIdentity().second) + "   " + getString(2131755130, AppContainer.get().getLicence().getExpiry()));
        // Fills the list once at start; later changes refill it through the same method.
        refreshPlaylists();
    }

    /**
     * Only a protected playlist with a non-blank PIN whose id is not in unlockedPlaylistIds opens
     * the PIN dialog. A null or blank PIN such as "   ", or an id that is already unlocked, goes
     * straight to activation.
     */
    public final void activatePlaylist(Playlist playlist) {
        // A protected playlist asks for its PIN unless it was already unlocked
        if (playlist.getProtected()) {
            String pin = playlist.getPin();
            if (pin != null && !StringsKt.isBlank(pin)) {
                App app = App.instance;
                if (!AppContainer.get().unlockedPlaylistIds.contains(playlist.getId())) {
                    String playlistPin = playlist.getPin();
                    String title = getString(2131755134) + " · " + playlist.getName();
                    // Activation stops here, and what happens after the dialog is left to this
                    // callback, which gets the activity and the playlist.
                    PlaylistActionCallback action = new PlaylistActionCallback(this, playlist, 2);
                    Dialogs.showPinDialog(this, playlistPin, title, action);
                    return;
                }
            }
        }
        App app = App.instance;
        PlaylistState store = AppContainer.get().getPlaylists();
        String id = playlist.getId();
        ((PreferencesHolder) store.preferencesHolder).sharedPreferences.edit().putString("active_playlist_id", id).apply();
        store.notifyListeners();
        // Cached content belongs to the previously active playlist
        ContentRepository content = AppContainer.get().getContent();
        // Both the loaded content and the client are cleared so that nothing fetched for the
        // previous playlist is served for the new one.
        content.loadedContent = null;
        content.xtreamClient = null;
        // Rebuilds the list so the selection moves to the newly active playlist.
        refreshPlaylists();
        Dialogs.showMessage(this, playlist.getName() + " · " + getString(2131755039));
    }

    public final void refreshPlaylists() {
        App app = App.instance;
        PlaylistState store = AppContainer.get().getPlaylists();
        // Order is saved playlists, then local ones, then the default one last; for example, two
        // saved and one local give four rows, with the default at index 3.
        java.util.List list = CollectionsKt.plus(CollectionsKt.plus((java.util.Collection) store.savedPlaylists, (Iterable) store.localPlaylists), store.defaultPlaylist);
        GuideAndPlaylistAdapter adapter = this.adapter;
        adapter.items = list;
        adapter.notifyDataSetChanged();
        Playlist activePlaylist = AppContainer.get().getPlaylists().getActivePlaylist();
        // selectedId marks the row of the active playlist; the adapter is notified again after it
        // changes.
        adapter.selectedId = activePlaylist.getId();
        adapter.notifyDataSetChanged();
    }

    /**
     * A null playlist means a new one, so the form stays empty and the title differs; otherwise
     * the form is filled from the playlist.
     */
    public final void showPlaylistDialog(Playlist playlist) {
        View view = LayoutInflater.from(this).inflate(2131558439, null);
        EditText nameInput = (EditText) view.findViewById(2131361960);
        RadioGroup typeGroup = (RadioGroup) view.findViewById(2131362139);
        EditText urlInput = (EditText) view.findViewById(2131361962);
        EditText hostInput = (EditText) view.findViewById(2131361959);
        EditText usernameInput = (EditText) view.findViewById(2131361963);
        EditText passwordInput = (EditText) view.findViewById(2131361961);
        EditText epgInput = (EditText) view.findViewById(2131361958);
        View m3u = view.findViewById(2131361886);
        View xtream = view.findViewById(2131361887);
        typeGroup.setOnCheckedChangeListener(new PlaylistTypeListener(typeGroup, m3u, xtream));
        if (playlist != null) {
            nameInput.setText(playlist.getName());
            // XTREAM checks one radio button and any other type checks the other; for a new
            // playlist neither is checked here.
            typeGroup.check(playlist.getType() == PlaylistType.XTREAM ? 2131362135 : 2131362134);
            // Each missing field is shown as empty text instead of null.
            String url = playlist.getUrl();
            if (url == null) url = "";
            urlInput.setText(url);
            String host = playlist.getHost();
            if (host == null) host = "";
            hostInput.setText(host);
            String username = playlist.getUsername();
            if (username == null) username = "";
            usernameInput.setText(username);
            String password = playlist.getPassword();
            if (password == null) password = "";
            passwordInput.setText(password);
            String epgUrl = playlist.getEpgUrl();
            if (epgUrl == null) epgUrl = "";
            epgInput.setText(epgUrl);
        }
        // Only the fields of the selected playlist type are shown
        boolean isXtream = typeGroup.getCheckedRadioButtonId() == 2131362135;
        // Set here as well because the listener only runs on a check change: for a new playlist
        // check() is never called.
        m3u.setVisibility(isXtream ? View.GONE : View.VISIBLE);
        xtream.setVisibility(isXtream ? View.VISIBLE : View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int titleId = playlist == null ? 2131755040 : 2131755162;
        builder.setTitle(titleId);
        // Neither button gets a click listener here; the show listener receives the dialog along
        // with every input, the type group, the playlist and this activity.
        AlertDialog dialog = builder.setView(view).setPositiveButton(2131755162, null).setNegativeButton(2131755053, null).create();
        dialog.setOnShowListener(new DialogShowListener(nameInput, hostInput, usernameInput, passwordInput, epgInput, urlInput, typeGroup, playlist, this, dialog));
        dialog.show();
        // Puts the cursor in the name field once the dialog is up.
        nameInput.requestFocus();
    }
}
