/*
 * Fetches a channel's programs on the IO dispatcher, then hands them to the live TV screen and
 * redraws its guide.
 */
package app.ui.adapters

import com.veldera.app.App
import com.veldera.app.data.model.Channel
import com.veldera.app.ui.live.LiveTvActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelProgramLoadTask(
	private val activity: LiveTvActivity,
	private val channel: Channel
) {
	suspend fun invokeSuspend() {
		val content = App.instance.content
		val channelPrograms = withContext(Dispatchers.IO) {
			content.getChannelPrograms(channel)
		}
		// The user may switch channels during the fetch, so a result for any other channel is
		// dropped.
		if (this.activity.currentChannel?.id == this.channel.id) {
			this.activity.programs = channelPrograms
			this.activity.updateEpgDisplay()
		}
	}
}
