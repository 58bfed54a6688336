/*
 * Refreshes all content, stores it on the catalog activity, then opens the catalog. A protected
 * playlist with a PIN that this container has not yet unlocked gets a PIN prompt instead. In that
 * case the catalog is not loaded here, and the prompt's callback handles what follows. Any
 * failure, unless the coroutine was cancelled, hides the loading view, shows the error and closes
 * the activity.
 */
package app.catalog

import android.view.View
import app.ui.adapters.PlaylistActionCallback
import com.veldera.app.R
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import util.AppContainer
import util.Dialogs

object PlaylistLoader {

    suspend fun load(activity: CatalogBaseActivity, loadingView: View) {
        try {
            val repo = AppContainer.get().content
            val content = repo.refreshAll()
            activity.content = content
            loadingView.visibility = View.GONE

            val playlist = activity.content.playlist
            // A protected playlist with a PIN asks for it unless it was already unlocked
            if (playlist.protected &&
                !playlist.pin.isNullOrBlank() &&
                playlist.id !in AppContainer.get().unlockedPlaylistIds
            ) {
                Dialogs.showPinDialog(
                    activity,
                    playlist.pin!!,
                    activity.getString(R.string.enter_pin) + " · " + playlist.name,
                    PlaylistActionCallback(activity, playlist, 4)
                )
                return
            }
            activity.loadCatalog()
        } catch (e: Exception) {
            // A closed screen cancels the scope; its failure is not reported.
            currentCoroutineContext().ensureActive()
            loadingView.visibility = View.GONE
            // An exception without a message still gives the formatted error a visible
            // placeholder.
            val msg = e.message ?: "?"
            Dialogs.showMessage(activity, activity.getString(R.string.catalog_error, msg))
            activity.finish()
        }
    }
}
