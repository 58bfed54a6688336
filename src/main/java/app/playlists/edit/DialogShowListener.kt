/*
 * Installs the Save handling only once the dialog is shown, because AlertDialog creates its
 * buttons at that point.
 */
package app.playlists.edit

import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.veldera.app.data.model.Playlist
import com.veldera.app.ui.playlists.PlaylistsActivity

/** Once the playlist dialog shows, its Save button checks and stores the input; a mistake keeps it open. */
class DialogShowListener(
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
) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        // A listener set directly on the button replaces the dialog's own handling, which would
        // dismiss the dialog on every press. Closing is then up to PlaylistSaveListener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            PlaylistSaveListener(nameInput, serverInput, usernameInput, passwordInput, epgInput, m3uInput, typeGroup, playlist, activity, dialog)
        )
    }
}
