package com.veldera.app.ui;

import static com.veldera.app.StandIns.chooseItem;
import static com.veldera.app.StandIns.enterPin;
import static com.veldera.app.StandIns.latestDialog;
import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;
import com.veldera.app.ui.playlists.PlaylistsActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private StandIns standIns;
    private PlaylistsActivity screen;
    private RecyclerView list;
    private final Playlist portal = new Playlist("p1", "Portal list", PlaylistType.XTREAM, null, "http://h", "u", "p", null,
            PlaylistSource.PORTAL, true, "1234", 0L);

    @Before
    public void open() throws Exception {
        standIns = new StandIns();
        StandIns.activate(standIns.m3u(null));
        App.instance.getPlaylists().savedPlaylists = Arrays.asList(portal);
        screen = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        list = screen.findViewById(R.id.playlistList);
        layout();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 1600);
    }

    private String row(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private String activeId() {
        return App.instance.getPlaylists().getActivePlaylist().getId();
    }

    @Test
    public void listsSavedLocalAndDemoWithTheActiveOneMarked() {
        assertEquals(3, list.getChildCount());
        assertEquals("Portal list", row(0, R.id.text_name));
        assertEquals("Xtream Codes · http://h · u", row(0, R.id.text_detail));
        assertEquals(screen.getString(R.string.manage_source_portal), row(0, R.id.text_source));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_protected).getVisibility());
        assertEquals(screen.getString(R.string.manage_source_local), row(1, R.id.text_source));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_selected).getVisibility());
        assertEquals("Demo", row(2, R.id.text_source));
        String footer = ((TextView) screen.findViewById(R.id.tv_footer)).getText().toString();
        assertTrue(footer.startsWith("Version 1.0.0\nDevice: " + App.instance.getIdentity().second + "   Expires: "));
    }

    @Test
    public void activatingAProtectedPlaylistAsksItsPinOnce() throws Exception {
        App.instance.getContent().loadedContent = StandIns.await((scope, cont) -> App.instance.getContent().refreshAll((kotlin.coroutines.Continuation) cont));
        list.getChildAt(0).performClick();
        enterPin("0000");
        assertEquals("local-m3u", activeId());
        list.getChildAt(0).performClick();
        enterPin("1234");
        assertEquals("p1", activeId());
        assertNull(App.instance.getContent().loadedContent);
        assertEquals("Portal list · activated", ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).performClick();
        layout();
        list.getChildAt(0).performClick();
        assertEquals("p1", activeId());
    }

    @Test
    public void addChecksItsInputAndStoresANewLocalPlaylist() {
        screen.findViewById(R.id.btn_add_playlist).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        RadioGroup type = dialog.findViewById(R.id.radio_type);
        type.check(R.id.typeXtream);
        assertEquals(View.GONE, dialog.findViewById(R.id.group_m3u).getVisibility());
        ((EditText) dialog.findViewById(R.id.edit_host)).setText("provider.example:8080");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Server, username and password are required", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Mine");
        ((EditText) dialog.findViewById(R.id.edit_username)).setText("me");
        ((EditText) dialog.findViewById(R.id.edit_password)).setText("pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Playlist added = App.instance.getPlaylists().getActivePlaylist();
        assertTrue(added.getId().matches("local-[0-9a-f]{8}"));
        assertEquals("http://provider.example:8080", added.getHost());
        assertTrue(App.instance.getPrefs().sharedPreferences.getString("local_playlists_json", "").contains(added.getId()));

        screen.findViewById(R.id.btn_add_playlist).performClick();
        AlertDialog m3u = (AlertDialog) latestDialog();
        ((EditText) m3u.findViewById(R.id.edit_url)).setText("ftp://nope");
        m3u.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a valid http(s) M3U URL", ShadowToast.getTextOfLatestToast());
        assertTrue(m3u.isShowing());
    }

    @Test
    public void longPressEditsAndDeletesLocalPlaylists() {
        list.getChildAt(1).performLongClick();
        AlertDialog menu = (AlertDialog) latestDialog();
        assertEquals(3, menu.getListView().getAdapter().getCount());
        chooseItem(1);
        AlertDialog edit = (AlertDialog) latestDialog();
        assertEquals(standIns.base + "/playlist.m3u", ((EditText) edit.findViewById(R.id.edit_url)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Renamed");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Playlist> locals = (List<Playlist>) App.instance.getPlaylists().localPlaylists;
        assertEquals("local-m3u", locals.get(0).getId());
        assertEquals("Renamed", locals.get(0).getName());

        layout();
        list.getChildAt(1).performLongClick();
        chooseItem(2);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(((List<?>) App.instance.getPlaylists().localPlaylists).isEmpty());
        assertNull(App.instance.getPrefs().sharedPreferences.getString("active_playlist_id", null));
        list.getChildAt(0).performLongClick();
        assertEquals(1, ((AlertDialog) latestDialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void fetchingPortalPlaylistsFailsCleanlyAndEnablesTheButtonAgain() throws Exception {
        View fetch = screen.findViewById(R.id.btn_fetch_playlists);
        fetch.performClick();
        assertFalse(fetch.isEnabled());
        waitUntil(fetch::isEnabled);
        assertEquals(screen.getString(R.string.playlists_fetch_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
