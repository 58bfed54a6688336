/*
 * Handles a choice in the playlist's long-press menu by looking up the chosen label. Delete asks
 * for confirmation in a second dialog before anything is removed.
 */
package app.playlists.edit

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.ui.adapters.DialogActionListener
import com.veldera.app.R
import com.veldera.app.data.model.Playlist
import com.veldera.app.ui.playlists.PlaylistsActivity

/** The long-press menu of a playlist: Activate, and for local playlists Edit and Delete (confirmed). */
class PlaylistEditClickListener(
    private val labels: List<String>,
    private val activity: PlaylistsActivity,
    private val playlist: Playlist
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Matches on label text rather than index, so the same code works whichever labels the
        // menu lists. Any label other than Activate or Delete opens the edit dialog.
        when (labels[which]) {
            activity.getString(R.string.action_activate) -> activity.activatePlaylist(playlist)
            // The positive button hands the playlist to DialogActionListener with kind 2. Cancel
            // has no listener, so it only closes the dialog.
            activity.getString(R.string.action_delete) -> AlertDialog.Builder(activity)
                .setTitle(playlist.name)
                .setMessage(R.string.delete_playlist_confirm)
                .setPositiveButton(R.string.action_delete, DialogActionListener(activity, playlist, 2))
                .setNegativeButton(R.string.cancel, null)
                .show()
            else -> activity.showPlaylistDialog(playlist)
        }
    }
}
