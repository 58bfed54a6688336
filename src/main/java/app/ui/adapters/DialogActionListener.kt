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

/**
 * action picks the branch and fixes the required activity and target types, and a mismatch throws
 * ClassCastException. Actions 0, 3 and 5 need an EditText target.
 */
class DialogActionListener(
	private val activity: BaseActivity,
	private val target: Any,
	private val action: Int
) : DialogInterface.OnClickListener {

	constructor(text: EditText, activity: BaseActivity, action: Int) : this(activity, text, action)

	override fun onClick(dialog: DialogInterface, which: Int) {
		when (action) {
			0 -> {
				val activity5 = this.activity as LiveTvActivity
				val input = (this.target as EditText).text.toString()
				val query = input.trim().lowercase()
				// An empty query matches nothing rather than everything. Otherwise matching is a
				// case-insensitive name substring or an exact channel number.
				val channelsFound = if (query.isEmpty()) emptyList() else activity5.content.channels.filter {
					(it.name.lowercase().contains(query) || it.num.toString() == query)
				}
				// "__search__" is a synthetic category id, and its count is the number of matches.
				activity5.selectedCategory = Category("__search__", activity5.getString(R.string.search_title) + ": $input", channelsFound.size)
				activity5.categoryAdapter.setSelectedCategory("__search__")
				activity5.findViewById<TextView>(R.id.selected_category)?.text = activity5.selectedCategory!!.name
				activity5.visibleChannels = channelsFound
				activity5.channelAdapter.channels = channelsFound
				activity5.channelAdapter.notifyDataSetChanged()
				if (channelsFound.isEmpty()) {
					// Reuses the programs message by swapping the word "Program", so text without
					// that word is shown unchanged.
					Dialogs.showMessage(activity5, activity5.getString(R.string.no_programs).replace("Program", "Channel"))
					return
				} else {
					// Posted so the first match is selected after the list takes the new data.
					activity5.channelList.post {
						activity5.channelAdapter.setSelectedChannel(channelsFound[0].id)
					}
					return
				}
			}
			1 -> {
				val activity2 = this.activity as LiveTvActivity
				val channelItem = target as Channel
				when (which) {
					0 -> {
						activity2.toggleFavorite(channelItem)
					}
					1 -> {
						activity2.playChannel(channelItem)
						activity2.enterFullscreen()
					}
					2 -> {
						activity2.showSearchDialog()
					}
				}
				return
			}
			2 -> {
				val activity6 = this.activity as PlaylistsActivity
				val playlist = target as Playlist
				val store = App.instance.playlists
				val id = playlist.id
				// Removes the playlist by id, saves the rest, and clears the active id only if it
				// was the removed one.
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
				activity6.refreshPlaylists()
				return
			}
			3 -> {
				val activity4 = this.activity as SettingsActivity
				val input = (this.target as EditText).text.toString()
				// Only exactly four digits are stored: "0420" is accepted, while "42" or "12a4"
				// only show the toast.
				if (input.length == 4 && input.all { it.isDigit() }) {
					App.instance.prefs.sharedPreferences.edit().putString("parental_pin", input).apply()
					activity4.buildSettingsList()
				} else {
					Dialogs.showMessage(activity4, "PIN must be 4 digits")
				}
				return
			}
			4 -> {
				val activity3 = this.activity as SettingsActivity
				val prefsHolder = target as PreferencesHolder
				// Choice 0 changes the PIN. Any other choice removes it and also clears every
				// locked category.
				if (which == 0) {
					activity3.showPinDialog()
				} else {
					prefsHolder.sharedPreferences.edit().putString("parental_pin", null).apply()
					prefsHolder.sharedPreferences.edit().putStringSet("locked_categories", emptySet()).apply()
					activity3.buildSettingsList()
				}
				return
			}
			5 -> {
				val activity7 = this.activity as CatalogBaseActivity
				val query = (this.target as EditText).text.toString().trim().lowercase()
				// Unlike the channel search, the count is 0 and the title shows the trimmed,
				// lowercased query.
				activity7.selectedCategory = Category("__search__", activity7.getString(R.string.search_title) + ": $query", 0)
				activity7.categoryAdapter.setSelectedCategory("__search__")
				activity7.findViewById<TextView>(R.id.cat_title)?.text = activity7.selectedCategory!!.name
				activity7.catalogAdapter.items = if (query.isEmpty()) emptyList() else (activity7.items as List<CatalogItem>).filter {
					it.name.lowercase().contains(query)
				}
				activity7.catalogAdapter.notifyDataSetChanged()
				activity7.grid.post {
					activity7.catalogAdapter.focusedPosition = 0
				}
				return
			}
			else -> {
				val activity8: CatalogBaseActivity = this.activity as CatalogBaseActivity
				val item: CatalogItem = this.target as CatalogItem
				if (which == 0) {
					// Favorites are keyed as keyPrefix + item id. The adapter set strips that
					// prefix back off: "vod_" + "42" is stored as "vod_42" and shown as "42".
					val toggleFavorite = App.instance.prefs.toggleFavorite(activity8.content.playlist.id, activity8.keyPrefix + item.id)
					activity8.catalogAdapter.favorites = App.instance.prefs.getFavorites(activity8.content.playlist.id)
						.filter { it.startsWith(activity8.keyPrefix) }
						.map { it.removePrefix(activity8.keyPrefix) }
						.toMutableSet()
					activity8.catalogAdapter.notifyDataSetChanged()
					// Only the "__fav__" count changes. If favorites are on screen, reselecting
					// refreshes the list.
					activity8.categoryAdapter.categories = (activity8.categoryAdapter.categories as List<Category>).map { if (it.id == "__fav__") it.copy(count = activity8.catalogAdapter.favorites.size) else it }.toMutableList()
					activity8.categoryAdapter.notifyDataSetChanged()
					if (activity8.selectedCategory?.id == "__fav__") {
						activity8.selectCategory(activity8.selectedCategory!!, false)
					}
					Dialogs.showMessage(activity8, activity8.getString(if (toggleFavorite) R.string.added_favorite else R.string.removed_favorite))
				} else {
					dialog.dismiss()
				}
				return
			}
		}
	}
}
