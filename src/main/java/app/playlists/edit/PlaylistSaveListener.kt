/*
 * Handles the save click of a playlist dialog by building an Xtream or M3U playlist from the form,
 * according to the checked radio button. Invalid input shows a message and returns with the dialog
 * still open. A valid playlist keeps the edited playlist's id or gets a new local id. It replaces
 * any entry with that id in the shared state and is stored as JSON in shared preferences.
 * Listeners are then told, the dialog closes and the playlist is activated.
 */
package app.playlists.edit

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import com.veldera.app.App
import com.veldera.app.R
import com.veldera.app.data.model.Playlist
import com.veldera.app.data.model.PlaylistType
import com.veldera.app.ui.playlists.PlaylistsActivity
import util.Dialogs
import java.util.UUID

class PlaylistSaveListener(
    private val nameInput: EditText,
    private val serverInput: EditText,
    private val usernameInput: EditText,
    private val passwordInput: EditText,
    private val epgInput: EditText,
    private val m3uInput: EditText,
    private val typeGroup: RadioGroup,
    private val playlist: Playlist?,
    private val activity: PlaylistsActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val name = nameInput.text.toString().trim().ifBlank { "My playlist" }
        val isXtream = typeGroup.checkedRadioButtonId == R.id.typeXtream
        var updated = if (isXtream) {
            var server = serverInput.text.toString().trim().trim('/')
            if (server.isNotEmpty() && !server.startsWith("http")) {
                server = "http://$server"
            }
            if (server.isEmpty() || usernameInput.text.isNullOrBlank() || passwordInput.text.isNullOrBlank()) {
                Dialogs.showMessage(activity, "Server, username and password are required")
                return
            }
            Playlist(
                id = playlist?.id ?: "",
                name = name,
                type = PlaylistType.XTREAM,
                host = server,
                username = usernameInput.text.toString().trim(),
                password = passwordInput.text.toString().trim(),
                epgUrl = epgInput.text.toString().trim().ifEmpty { null })
                } else {
            val url = m3uInput.text.toString().trim()
            // Only the http prefix is checked, so https URLs pass as well.
            if (!url.startsWith("http")) {
                Dialogs.showMessage(activity, "Enter a valid http(s) M3U URL")
                return
            }
            Playlist(
                id = playlist?.id ?: "",
                name = name,
                type = PlaylistType.M3U,
                url = url,
                epgUrl = epgInput.text.toString().trim().ifEmpty { null })
        }
        val state = App.instance.playlists
        // An empty id marks a new playlist, which gets "local-" plus the first 8 characters of a
        // random UUID.
        if (updated.id.isBlank()) {
            updated = updated.copy(id = "local-" + UUID.randomUUID().toString().take(8))
        }
        // Replace any playlist with the same id, then persist the list as JSON
        val remaining = state.items.filter { it.id != updated.id }
        // The saved playlist goes to the end of the list, even when it replaces an existing entry.
        state.items = remaining + updated
        val json = state.serializer.toJson(state.items)
        state.settings.sharedPreferences.edit().putString("local_playlists_json", json).apply()
        state.notifyListeners()
        dialog.dismiss()
        activity.activatePlaylist(updated)
    }
}
