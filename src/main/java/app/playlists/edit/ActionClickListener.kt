/*
 * Routes a button click by kind: 0 opens the playlist dialog with no playlist, and any other kind
 * takes the fetch path.
 */
package app.playlists.edit

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.veldera.app.ui.playlists.PlaylistsActivity
import kotlinx.coroutines.launch

/** The playlists screen's buttons: kind 0 adds a playlist, 1 fetches the portal's playlists. */
class ActionClickListener(private val activity: PlaylistsActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            activity.showPlaylistDialog(null)
        } else {
            // Disabled while the fetch runs; PlaylistFetchTask enables it again.
            view.isEnabled = false
            // The task runs in the activity's lifecycleScope, so it is cancelled with the
            // activity.
            activity.lifecycleScope.launch { PlaylistFetchTask(activity, view).execute() }
        }
    }
}
