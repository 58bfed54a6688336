/*
 * Handles a long press by casting the stored target and item to the types its kind expects. It
 * then hands the item either to a callback held by the target or to a dialog built on the spot.
 * The boolean it returns tells Android whether the press was consumed.
 */
package app.ui.adapters;

import app.catalog.CatalogItem;
import app.catalog.PlaylistRef;
import app.playlists.edit.PlaylistEditClickListener;

import com.veldera.app.R;
import com.veldera.app.ui.playlists.PlaylistsActivity;

// Long-press listener shared by several lists. 'kind' selects the behaviour,
// 'target' is the owner of the callback and 'item' the entity that was pressed.
//   kind 0 - CategoryAdapter.onCategoryLongClick (target = adapter,  item = Category)
//   kind 1 - ChannelAdapter.onChannelLongClick   (target = adapter,  item = Channel)
//   kind 2 - playlist action dialog              (target = PlaylistsActivity, item = Playlist)
//   other  - PlaylistRef.onLongClick              (target = PlaylistRef, item = CatalogItem)
public final class LongClickHandler implements android.view.View.OnLongClickListener {

    public final int kind;
    public final Object target;
    public final Object item;

    public LongClickHandler(Object target, int kind, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override public boolean onLongClick(android.view.View view) {
        switch (kind) {
            case 0: {
                CategoryAdapter adapter = (CategoryAdapter) target;
                com.veldera.app.data.model.Category category = (com.veldera.app.data.model.Category) item;
                // onCategoryLongClick may be null. Then nothing runs and false reports the press
                // as unhandled.
                if (adapter.onCategoryLongClick != null) {
                    adapter.onCategoryLongClick.invoke(category);
                }
                return adapter.onCategoryLongClick != null;
            }
            case 1: {
                ChannelAdapter adapter = (ChannelAdapter) target;
                com.veldera.app.data.model.Channel channel = (com.veldera.app.data.model.Channel) item;
                // The press is always reported as handled here.
                adapter.onChannelLongClick.invoke(channel);
                return true;
            }
            case 2: {
                PlaylistsActivity activity = (PlaylistsActivity) target;
                com.veldera.app.data.model.Playlist playlist = (com.veldera.app.data.model.Playlist) item;
                java.util.ArrayList list = new java.util.ArrayList();
                // The activate entry is always present. Local playlists also get Edit and delete,
                // so the dialog has three entries for LOCAL and one otherwise.
                list.add(activity.getString(R.string.action_activate));
                // Only local playlists can be edited or deleted.
                if (playlist.getSource() == com.veldera.app.data.model.PlaylistSource.LOCAL) {
                    list.add("Edit");
                    list.add(activity.getString(R.string.action_delete));
                }

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle(playlist.getName());
                // The entries are copied to an array in list order for the dialog, and the
                // listener receives the list the array was built from.
                CharSequence[] array = (CharSequence[]) list.toArray(new String[0]);
                PlaylistEditClickListener listener = new PlaylistEditClickListener(list, activity, playlist);

                builder.setItems(array, listener);

                builder.show();
                return true;
            }
            default: {
                PlaylistRef ref = (PlaylistRef) target;
                CatalogItem titleItem = (CatalogItem) item;
                // Same handling as the category case: with no onLongClick set on the PlaylistRef,
                // the press stays unhandled.
                if (ref.onLongClick != null) {
                    ref.onLongClick.invoke(titleItem);
                }
                return ref.onLongClick != null;
            }
        }
    }
}
