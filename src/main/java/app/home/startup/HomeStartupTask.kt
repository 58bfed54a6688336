package app.home.startup

import android.content.Intent
import com.veldera.app.App
import util.Dialogs
import com.veldera.app.R
import com.veldera.app.ui.activation.ActivationActivity
import com.veldera.app.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Activation is checked on IO. Any exception from the check or later steps skips the rest and
 * lands in the catch, which still refreshes the status views.
 * A cancelled scope is passed on from the catch instead.
 */
class HomeStartupTask(
	private val activity: HomeActivity,
	private val clearData: Boolean,
	private val showMessage: Boolean
) {
	suspend fun invokeSuspend() {
		try {
			val licence = App.instance.getLicence()
			val response = withContext(Dispatchers.IO) {
				licence.checkActivation()
			}
			this.activity.isRefreshing = true
			// Caches are dropped only when clearData is set, before the status views update.
			if (this.clearData) {
				val content = App.instance.content
				content.loadedContent = null
				content.xtreamClient = null
				App.instance.content.clearCache()
			}
			this.activity.updateStatusViews()
			if (this.showMessage) {
				Dialogs.showMessage(this.activity, this.activity.getString(R.string.refresh_success))
			}
			// Home is not finished, so it stays underneath the activation screen.
			if (!response.isActivated) {
				val intent = Intent(this.activity, ActivationActivity::class.java)
				this.activity.startActivity(intent)
			}
		} catch (e: Exception) {
			// A closed screen cancels the scope; its failure is not reported.
			currentCoroutineContext().ensureActive()
			if (showMessage) {
				Dialogs.showMessage(this.activity, this.activity.getString(R.string.refresh_failed))
			}
			this.activity.updateStatusViews()
		}
	}
}
