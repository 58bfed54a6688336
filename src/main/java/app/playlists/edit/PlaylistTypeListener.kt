/*
 * Switches between two field groups on every radio change. Any checked id other than typeXtream,
 * including -1 when the check is cleared, shows the M3U fields.
 */
package app.playlists.edit

import android.view.View
import android.widget.RadioGroup
import com.veldera.app.R

/** Shows the M3U fields or the Xtream fields, as the type radio group says. */
class PlaylistTypeListener(
    private val group: RadioGroup,
    private val m3uFields: View,
    private val xtreamFields: View
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        val isXtream = checkedId == R.id.typeXtream
        m3uFields.visibility = if (isXtream) View.GONE else View.VISIBLE
        xtreamFields.visibility = if (isXtream) View.VISIBLE else View.GONE
    }
}
