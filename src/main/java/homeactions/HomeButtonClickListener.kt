/*
 * Handles a click on a home card according to its kind: it opens the licence screen in info-only
 * mode, runs a speed test, or refreshes the playlists. The speed test runs in the activity's
 * lifecycle scope, downloads on the IO dispatcher and shows its result on the main thread as a
 * message.
 */
package homeactions

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.veldera.app.App
import com.veldera.app.R
import com.veldera.app.data.model.PlaylistType
import com.veldera.app.ui.activation.ActivationActivity
import com.veldera.app.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.HttpFetcher
import okhttp3.Request
import util.Dialogs

/** The home cards: kind 0 licence info, 1 speed test, 2 refresh. */
class HomeButtonClickListener(private val activity: HomeActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, ActivationActivity::class.java).putExtra("info_only", true))
            1 -> activity.lifecycleScope.launch { speedTest() }
            else -> activity.refreshPlaylists(true, true)
        }
    }

    /** Downloads the active playlist's source (at most 8 MiB) and shows the speed in Mbit/s. */
    private suspend fun speedTest() {
        val playlist = App.instance.getPlaylists().activePlaylist
        // Xtream playlists are timed against player_api.php on their base; others use their URL,
        // and a missing one becomes an empty string that the request builder rejects, which is
        // reported as a failure.
        val url = if (playlist.type == PlaylistType.XTREAM) playlist.xtreamBase + "/player_api.php" else playlist.url ?: ""
        try {
            val mbits = withContext(Dispatchers.IO) {
                // Timing starts before the call, so connecting and waiting for the headers count
                // against the speed.
                val start = System.nanoTime()
                var bytes = 0L
                // A failed status or a missing body throws with the HTTP code, which the catch
                // below reports.
                HttpFetcher.client.value.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val input = response.body?.takeIf { response.isSuccessful }?.byteStream() ?: throw java.io.IOException("HTTP " + response.code)
                    val buffer = ByteArray(65536)
                    // The limit is checked before each read, so up to one 64 KiB buffer more than
                    // 8 MiB may be read.
                    while (bytes < 8L * 1024 * 1024) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        bytes += read
                    }
                }
                // Example: 8 MiB (8,388,608 bytes) in 2 s gives 8,388,608 × 8 / 1,000,000 = 67.1
                // Mbit, which over 2 s is about 33.6 Mbit/s; the floor of 1 ns keeps the division
                // finite.
                bytes * 8 / 1_000_000.0 / ((System.nanoTime() - start).coerceAtLeast(1L) / 1e9)
            }
            Dialogs.showMessage(activity, activity.getString(R.string.speed_result, mbits))
        } catch (e: Exception) {
            // A closed screen cancels the scope; its failure is not reported.
            currentCoroutineContext().ensureActive()
            Dialogs.showMessage(activity, activity.getString(R.string.speed_failed, e.message ?: "?"))
        }
    }
}
