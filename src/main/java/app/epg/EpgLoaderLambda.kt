/*
 * Reloads content and the EPG, then fills the category adapter with a favourites entry and an
 * all-channels entry ahead of the live categories. It shows how many channels the EPG covers and
 * opens a default category. A failure other than cancellation shows the error text and finishes
 * the activity. The loading view is hidden after success or after such a failure.
 */
@file:JvmName("EpgLoaderLambda")

package app.epg

import android.view.View
import android.widget.TextView
import util.AppContainer
import app.iptv.api.PreferencesHolder
import app.ui.adapters.CategoryAdapter
import com.veldera.app.R
import com.veldera.app.data.model.Category
import com.veldera.app.data.model.LoadedContent
import util.Dialogs
import com.veldera.app.ui.epg.EpgActivity
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun EpgLoaderLambda(activity: EpgActivity, loadingView: View) {
    try {
        // activity.content must be set here first, as the rest of the function reads it back.
        activity.content = EpgActivity.getApp(activity).getContent().refreshAll()
        EpgActivity.getApp(activity).getContent().refreshEpg()
        val prefs: PreferencesHolder = EpgActivity.getApp(activity).getPrefs()
        val content: LoadedContent = activity.content
        val playlistId: String = content.getPlaylist().id
        val favorites: Set<String> = prefs.getFavorites(playlistId)
        val categories: MutableList<Category> = mutableListOf<Category>()
        val favTitle: String = activity.getString(R.string.favorite)
        // Counts only favourite ids still present among the loaded channels, so stale ids are
        // ignored.
        val favCount: Int = favorites.count { content.getChannelById().containsKey(it) }
        categories.add(Category("__fav__", favTitle, favCount))
        val allTitle: String = activity.getString(R.string.all_channels)
        val allCount: Int = content.getChannels().size
        categories.add(Category("__all__", allTitle, allCount))
        categories.addAll(content.getLiveCategories())
        val categoryAdapter = activity.categoryAdapter.value as CategoryAdapter
        categoryAdapter.categories = categories
        categoryAdapter.notifyDataSetChanged()
        val statusMessage: String
        val lastLoadTime: TextView = activity.findViewById<TextView>(R.id.lastEpgLoadTime)
        val epgChannels = AppContainer.get().getEpg().programmesByChannel
        if (epgChannels.isEmpty()) {
            statusMessage = activity.getString(R.string.vacant_epg_message)
        } else {
            statusMessage = "${epgChannels.size} EPG channels"
        }
        lastLoadTime.setText(statusMessage)
        val defaultCat: Category
        // Favourites open when any exist. Otherwise the first live category at index 2 opens, or
        // All channels when there are no live categories. For example, no favourites with live
        // categories News and Sports opens News.
        if (categories.get(0).count > 0) {
            defaultCat = categories.get(0)
        } else {
            defaultCat = categories.getOrNull(2) ?: categories[1]
        }
        activity.loadChannelsForCategory(defaultCat)
    } catch (e: Exception) {
        // A closed screen cancels the scope; its failure is not reported.
        currentCoroutineContext().ensureActive()
        Dialogs.showMessage(activity, activity.getString(R.string.vacant_content_message, e.message ?: "?"))
        activity.finish()
    }
    // This line is outside any finally block, so a rethrown cancellation skips it.
    loadingView.visibility = View.GONE
}
