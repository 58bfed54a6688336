package app.ui.adapters;

import app.catalog.CatalogBaseActivity;
import util.AppContainer;

import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.playlists.PlaylistsActivity;

import kotlin.Unit;

import java.util.HashSet;

// Deferred action run for an activity. 'kind' selects the action:
//   0 / 3: select a category (LiveTvActivity / CatalogBaseActivity).
//   1 / 2 / other: mark a playlist as unlocked and load it again
//   (LiveTvActivity / PlaylistsActivity / CatalogBaseActivity).
public final class PlaylistActionCallback implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final base.BaseActivity owner;
    public final Object item;

    public PlaylistActionCallback(base.BaseActivity owner, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override public Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            // Passes false as the second argument, where CategorySelectFunction passes true.
            case 0: {
                ((LiveTvActivity) owner).selectCategory((com.veldera.app.data.model.Category) item, false);
                return unit;
            }
            case 1: {
                LiveTvActivity activity = (LiveTvActivity) owner;
                // The id is added to the shared unlockedPlaylistIds before loading, so the load sees
                // the mark. Adding the same id again has no effect on the HashSet.
                AppContainer.get().unlockedPlaylistIds.add(((Playlist) item).getId());
                LiveTvActivity.loadContent(activity);
                return unit;
            }
            case 2: {
                PlaylistsActivity activity = (PlaylistsActivity) owner;
                HashSet ids = AppContainer.get().unlockedPlaylistIds;
                Playlist playlist = (Playlist) item;
                ids.add(playlist.getId());
                // Here the playlist is marked and then activated rather than reloaded directly.
                activity.activatePlaylist(playlist);
                return unit;
            }
            case 3: {
                ((CatalogBaseActivity) owner).selectCategory((Category) item, false);
                return unit;
            }
            default: {
                CatalogBaseActivity catalog = (CatalogBaseActivity) owner;
                AppContainer.get().unlockedPlaylistIds.add(((Playlist) item).getId());
                CatalogBaseActivity.loadCatalog(catalog);
                return unit;
            }
        }
    }
}
