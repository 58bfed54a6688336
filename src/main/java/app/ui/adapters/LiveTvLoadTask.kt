/*
 * Loads all content for the live TV screen, then either asks for the playlist PIN or sets the
 * screen up directly. On failure it hides the loading view, shows the error and closes the screen,
 * unless the scope was cancelled.
 */
package app.ui.adapters

import android.view.View
import com.veldera.app.App
import util.Dialogs
import com.veldera.app.R
import com.veldera.app.ui.live.LiveTvActivity
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class LiveTvLoadTask(
	private val tvActivity: LiveTvActivity,
	private val loadingView: View
) {
	suspend fun invokeSuspend() {
		try {
			this.tvActivity.content = App.instance.content.refreshAll()
			this.loadingView.visibility = View.GONE
			val playlist = this.tvActivity.content.playlist
			// A PIN is asked only for a protected playlist with a non-blank pin whose id is not in
			// unlockedPlaylistIds.
			if (playlist.protected && !playlist.pin.isNullOrBlank() && !App.instance.unlockedPlaylistIds.contains(playlist.id)) {
				Dialogs.showPinDialog(
					this.tvActivity,
					playlist.pin!!,
					this.tvActivity.getString(R.string.verify_pin) + " · " + playlist.name,
					PlaylistActionCallback(tvActivity, playlist, 1)
				)
			} else {
				LiveTvActivity.setupContent(this.tvActivity)
			}
		} catch (error: Exception) {
			// A closed screen cancels the scope; its failure is not reported.
			currentCoroutineContext().ensureActive()
			this.loadingView.visibility = View.GONE
			// When error.message is null, "?" fills the message.
			Dialogs.showMessage(this.tvActivity, this.tvActivity.getString(R.string.load_failed, error.message ?: "?"))
			this.tvActivity.finish()
		}
	}
}
