/*
 * Refreshes the guide data, then reloads programs for the channel on screen, if there is one.
 */
package app.ui.adapters

import com.veldera.app.App
import com.veldera.app.ui.live.LiveTvActivity

class LiveTvResumeTask(private val activity: LiveTvActivity) {
	suspend fun invokeSuspend() {
		App.instance.content.refreshEpg()
		val channel = this.activity.currentChannel
		if (channel != null) {
			this.activity.loadPrograms(channel)
		}
	}
}
