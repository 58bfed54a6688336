/*
 * Fetches extended details for the activity's movie and writes them into the detail screen's
 * views. The fetch runs on the IO dispatcher, and the view updates run back in the caller's
 * context, so the caller must be on the UI thread. A null result returns early and leaves every
 * view untouched. Otherwise the info fields win, and the activity's own movie fields fill any
 * gaps.
 */
package app.catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.veldera.app.R
import com.veldera.app.ui.vod.MovieDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.AppContainer

object MovieInfoLoader {

    suspend fun load(activity: MovieDetailActivity) {
        val repo = AppContainer.get().content
        val movie = activity.movie
        val info = withContext(Dispatchers.IO) {
            repo.fetchMovieInfo(movie)
        } ?: return

        // Plot
        val plotText = info.plot ?: activity.movie.plot ?: ""
        activity.findViewById<TextView>(R.id.plot).text = plotText

        // Meta
        activity.findViewById<TextView>(R.id.meta).text = listOfNotNull(
            info.releaseDate?.take(4) ?: activity.movie.year,
            (info.rating ?: activity.movie.rating)?.let { "★ $it" },
            info.duration, info.genre
        ).joinToString("   ·   ")

        // Cast / Director
        val castText = listOfNotNull(
            info.director?.let { "Director: $it" },
            info.cast?.let { "Cast: $it" }
        ).joinToString("\n")
        // Both entries drop out when director and cast are null, which leaves the text empty, so
        // the view is hidden.
        activity.findViewById<TextView>(R.id.tv_cast).apply {
            text = castText
            visibility = if (castText.isNotBlank()) View.VISIBLE else View.GONE
        }

        // Backdrop image
        info.backdrop?.let { backdropUrl ->
            val iv = activity.findViewById<ImageView>(R.id.parallax)
            iv.load(backdropUrl)
        }
    }
}
