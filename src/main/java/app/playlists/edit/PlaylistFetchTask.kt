/*
 * Refreshes the app licence on the IO dispatcher, then reloads the activity's playlists and shows
 * a success or failure message. The given view is re-enabled once the attempt ends.
 */
package app.playlists.edit

import android.view.View
import com.veldera.app.App
import com.veldera.app.R
import com.veldera.app.ui.playlists.PlaylistsActivity
import util.Dialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class PlaylistFetchTask(
    private val activity: PlaylistsActivity,
    private val view: View
) {
    suspend fun execute() {
        try {
            val licence = App.instance.licence
            withContext(Dispatchers.IO) { licence.refresh() }
            activity.refreshPlaylists()
            Dialogs.showMessage(activity, activity.getString(R.string.playlists_fetched))
        } catch (e: Exception) {
            // A closed screen cancels the scope; its failure is not reported.
            currentCoroutineContext().ensureActive()
            Dialogs.showMessage(activity, activity.getString(R.string.playlists_fetch_failed))
        }
        // Not reached when ensureActive rethrows on cancellation, so a closed screen leaves the
        // view disabled.
        view.isEnabled = true
    }
}
