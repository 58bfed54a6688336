package com.veldera.app;

import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;

import java.io.File;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import stubs.LicencePortalStandIn;
import stubs.XtreamStandIn;

/** Test helper: the stubs/ stand-ins on 127.0.0.1, the app's settings pointed at them. */
public final class StandIns {
    public final XtreamStandIn xtream;
    public final LicencePortalStandIn portal = new LicencePortalStandIn();
    public final String base;
    public final String portalBase;

    public StandIns() throws Exception {
        xtream = new XtreamStandIn(new File("stubs"));
        base = xtream.start();
        portalBase = portal.start();
        App.instance.getPrefs().sharedPreferences.edit().putString("portal_url", portalBase).commit();
    }

    public void stop() {
        xtream.stop();
        portal.stop();
    }

    public Playlist m3u(String epgUrl) {
        return new Playlist("local-m3u", "Stand-in M3U", PlaylistType.M3U, base + "/playlist.m3u", null, null, null,
                epgUrl, PlaylistSource.LOCAL, false, null, 0L);
    }

    public Playlist xtream(String password) {
        return new Playlist("local-xt", "Stand-in Xtream", PlaylistType.XTREAM, null, base + "/", "demo", password,
                null, PlaylistSource.LOCAL, false, null, 0L);
    }

    /** Makes the playlist the only local one and the active one, as the playlists screen does. */
    public static void activate(Playlist playlist) {
        App app = App.instance;
        app.getPlaylists().localPlaylists = Collections.singletonList(playlist);
        app.getPrefs().sharedPreferences.edit().putString("active_playlist_id", playlist.getId()).commit();
    }

    /** Runs the main looper until the condition holds (background loads finish on their own threads). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The newest dialog on screen (appcompat or platform). */
    public static android.app.Dialog latestDialog() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The first view of this type in a view tree, or null. */
    public static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the PIN into the newest PIN prompt and confirms it. */
    public static void enterPin(String pin) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) latestDialog();
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(pin);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Clicks one item of the newest list dialog. */
    public static void chooseItem(int position) {
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Runs a suspending call of the app to its end on this thread. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Function2<Object, Object, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) call);
    }
}
