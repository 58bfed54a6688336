/*
 * Fetches series details on the IO dispatcher and fills the detail screen with episodes, seasons,
 * plot, a metadata line and the first season's episodes. A failure shows a message with the
 * exception text. The loading overlay is hidden afterwards unless cancellation rethrows first.
 */
package app.series.load

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldera.app.App
import com.veldera.app.R
import com.veldera.app.ui.series.SeriesDetailActivity
import util.Dialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class SeriesInfoLoader(
    private val activity: SeriesDetailActivity
) {
    suspend fun load() {
        try {
            val content = App.instance.content
            val series = activity.series
            val info = withContext(Dispatchers.IO) {
                content.fetchSeriesInfo(series)
            }
            activity.episodes = info.episodes
            // Falls back to season 1 when none are returned, so first() below cannot fail on an
            // empty list.
            activity.seasons = info.seasons.ifEmpty { listOf(1) }
            info.plot?.let { activity.findViewById<TextView>(R.id.seriesPlot).text = it }
            // The first four characters of the release date serve as the year, so "2019-05-01"
            // gives "2019". Without a release date, the series' own year is used.
            val year = info.releaseDate?.take(4) ?: series.year
            val rating = info.rating?.let { "★ $it" }
            val genre = info.genre
            val seasonCount = activity.getString(R.string.seasons_count, activity.seasons.size)
            // Null parts are dropped. For example, year "2019", no rating and genre "Drama" give
            // "2019", "Drama" and the season count, joined by dots.
            val line = listOf(year, rating, genre, seasonCount).filterNotNull().joinToString("   ·   ")
            activity.findViewById<TextView>(R.id.seriesMeta).text = line
            activity.seasonAdapter.items = activity.seasons
            activity.seasonAdapter.notifyDataSetChanged()
            activity.filterEpisodes(activity.seasons.first())
            activity.findViewById<RecyclerView>(R.id.seasonList).post { activity.focusFirstSeason() }
        } catch (e: Exception) {
            // A closed screen cancels the scope; its failure is not reported.
            currentCoroutineContext().ensureActive()
            Dialogs.showMessage(activity, activity.getString(R.string.load_failed, e.message ?: "?"))
        }
        activity.findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
    }
}
