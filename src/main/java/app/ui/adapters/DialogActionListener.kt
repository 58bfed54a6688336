/*
 * Handles dialog clicks for several screens, where action picks the case and fixes which activity
 * and target the caller must pass, since each case casts them without checking. Cases 0, 3 and 5
 * read text from an EditText target. Cases 1, 4 and the rest read which as the chosen list entry.
 * Each case updates preferences or the screen's adapters directly and then returns.
 */
package app.ui.adapters

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import app.catalog.CatalogBaseActivity
import app.catalog.CatalogItem
import app.iptv.api.PreferencesHolder
import com.veldera.app.App
import util.Dialogs
import com.veldera.app.R
import com.veldera.app.data.model.Category
import com.veldera.app.data.model.Channel
import com.veldera.app.data.model.Playlist
import base.BaseActivity
import com.veldera.app.ui.live.LiveTvActivity
import com.veldera.app.ui.playlists.PlaylistsActivity
import com.veldera.app.ui.settings.SettingsActivity

class DialogActionListener(
	private val activity: BaseActivity,
	private val target: Any,
	private val action: Int
) : DialogInterface.OnClickListener {

	/**
	 * The argument order differs from the primary constructor, and the text field becomes target.
	 */
	constructor(text: EditText, activity: BaseActivity, action: Int) : this(activity, text, action)

	override fun onClick(dialog: DialogInterface, which: Int) {
		when (action) {
			0 -> {
				val liveTv = this.activity as LiveTvActivity
				val input = (this.target as EditText).text.toString()
				val query = input.trim().lowercase()
				// Blank input finds nothing. Otherwise a channel matches when its lower-cased name
				// contains the query or its number equals the query exactly, so "12" matches
				// channel 12 by number but not 120.
				val channelsFound = if (query.isEmpty()) emptyList() else liveTv.content.channels.filter {
					(it.name.lowercase().contains(query) || it.num.toString() == query)
				}
				// A pseudo-category with id __search__ holds the result, labelled with the raw
				// input and the match count.
				liveTv.selectedCategory = Category("__search__", liveTv.getString(R.string.search_title) + ": $input", channelsFound.size)
				liveTv.categoryAdapter.setSelectedCategory("__search__")
				liveTv.findViewById<TextView>(R.id.selected_category)?.text = liveTv.selectedCategory!!.name
				liveTv.visibleChannels = channelsFound
				liveTv.channelAdapter.channels = channelsFound
				liveTv.channelAdapter.notifyDataSetChanged()
				if (channelsFound.isEmpty()) {
					Dialogs.showMessage(liveTv, liveTv.getString(R.string.no_programs).replace("Program", "Channel"))
					return
				} else {
					// Posted so the first match is selected only after the list has handled the
					// data change.
					liveTv.channelList.post {
						liveTv.channelAdapter.setSelectedChannel(channelsFound[0].id)
					}
					return
				}
			}
			1 -> {
				val liveTv = this.activity as LiveTvActivity
				val channelItem = target as Channel
				// Entry 0 toggles the favorite, 1 plays the channel fullscreen and 2 opens search.
				when (which) {
					0 -> {
						liveTv.toggleFavorite(channelItem)
					}
					1 -> {
						liveTv.playChannel(channelItem)
						liveTv.enterFullscreen()
					}
					2 -> {
						liveTv.showSearchDialog()
					}
				}
				return
			}
			2 -> {
				val playlistsScreen = this.activity as PlaylistsActivity
				val playlist = target as Playlist
				val store = App.instance.playlists
				val id = playlist.id
				// The playlist is removed in memory first, then the saved JSON list is rewritten.
				// The active id is cleared only if it named this playlist.
				val remaining = store.items.filter { it.id != id }
				store.items = remaining
				val json = store.serializer.toJson(remaining)
				val prefs = store.settings.sharedPreferences
				prefs.edit().putString("local_playlists_json", json).apply()
				if (prefs.getString("active_playlist_id", null) == id) {
					prefs.edit().putString("active_playlist_id", null).apply()
				}
				store.notifyListeners()
				val content = App.instance.content
				content.loadedContent = null
				content.xtreamClient = null
				playlistsScreen.refreshPlaylists()
				return
			}
			3 -> {
				val settings = this.activity as SettingsActivity
				val input = (this.target as EditText).text.toString()
				// Only exactly four digits are saved, for example "0420". Input such as "42" or
				// "12a4" shows an error and leaves the old PIN.
				if (input.length == 4 && input.all { it.isDigit() }) {
					App.instance.prefs.sharedPreferences.edit().putString("parental_pin", input).apply()
					settings.buildSettingsList()
				} else {
					Dialogs.showMessage(settings, "PIN must be 4 digits")
				}
				return
			}
			4 -> {
				val settings = this.activity as SettingsActivity
				val prefsHolder = target as PreferencesHolder
				// Entry 0 changes the PIN. Any other entry clears both the PIN and the locked
				// category set.
				if (which == 0) {
					settings.showPinDialog()
				} else {
					prefsHolder.sharedPreferences.edit().putString("parental_pin", null).apply()
					prefsHolder.sharedPreferences.edit().putStringSet("locked_categories", emptySet()).apply()
					settings.buildSettingsList()
				}
				return
			}
			5 -> {
				val catalog = this.activity as CatalogBaseActivity
				// Unlike case 0, the title shows the lower-cased query and the category count
				// stays 0.
				val query = (this.target as EditText).text.toString().trim().lowercase()
				catalog.selectedCategory = Category("__search__", catalog.getString(R.string.search_title) + ": $query", 0)
				catalog.categoryAdapter.setSelectedCategory("__search__")
				catalog.findViewById<TextView>(R.id.cat_title)?.text = catalog.selectedCategory!!.name
				catalog.catalogAdapter.items = if (query.isEmpty()) emptyList() else (catalog.items as List<CatalogItem>).filter {
					it.name.lowercase().contains(query)
				}
				catalog.catalogAdapter.notifyDataSetChanged()
				// Focus moves to the first result after the grid processes the change.
				catalog.grid.post {
					catalog.catalogAdapter.focusedPosition = 0
				}
				return
			}
			else -> {
				val catalog: CatalogBaseActivity = this.activity as CatalogBaseActivity
				val item: CatalogItem = this.target as CatalogItem
				// Entry 0 toggles the favorite. Any other entry only closes the dialog.
				if (which == 0) {
					// Favorites are keyed as keyPrefix + item id. The adapter set strips that
					// prefix back off: "vod_" + "42" is stored as "vod_42" and shown as "42".
					val toggleFavorite = App.instance.prefs.toggleFavorite(catalog.content.playlist.id, catalog.keyPrefix + item.id)
					catalog.catalogAdapter.favorites = App.instance.prefs.getFavorites(catalog.content.playlist.id)
						.filter { it.startsWith(catalog.keyPrefix) }
						.map { it.removePrefix(catalog.keyPrefix) }
						.toMutableSet()
					catalog.catalogAdapter.notifyDataSetChanged()
					// Only the __fav__ category gets a new count, equal to the updated favorites
					// size. All other categories are copied unchanged.
					catalog.categoryAdapter.categories = (catalog.categoryAdapter.categories as List<Category>).map { if (it.id == "__fav__") it.copy(count = catalog.catalogAdapter.favorites.size) else it }.toMutableList()
					catalog.categoryAdapter.notifyDataSetChanged()
					// When the favorites list is on screen, it is selected again so the toggled
					// item appears or disappears.
					if (catalog.selectedCategory?.id == "__fav__") {
						catalog.selectCategory(catalog.selectedCategory!!, false)
					}
					// A true result from toggleFavorite means the item was added.
					Dialogs.showMessage(catalog, catalog.getString(if (toggleFavorite) R.string.added_favorite else R.string.removed_favorite))
				} else {
					dialog.dismiss()
				}
				return
			}
		}
	}
}
