/*
 * Backs a RecyclerView in one of two modes fixed at construction: a program guide list or a
 * playlist picker tied to a PlaylistsActivity. Callers fill items (Program objects in guide mode,
 * Playlist objects in picker mode) and selectedId, and rows are bound from them. In guide mode an
 * empty list is padded to six placeholder rows. Clicks and long clicks hand the bound item to
 * ActionClickListener or LongClickHandler with a numeric code.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activation.ActionClickListener
import app.playlists.edit.PlaylistViewHolder
import com.veldera.app.R
import com.veldera.app.data.model.Playlist
import com.veldera.app.data.model.PlaylistSource
import com.veldera.app.data.model.PlaylistType
import com.veldera.app.data.model.Program
import com.veldera.app.ui.playlists.PlaylistsActivity
import util.Dialogs

/** Program list and playlist list adapter. */
class GuideAndPlaylistAdapter private constructor(
    private val viewType: Int,
    private val activity: PlaylistsActivity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must hold only Program in guide mode and only Playlist in picker mode, or the casts in
     * onBindViewHolder throw ClassCastException; assigning it does not refresh rows, since no
     * notify call is made here.
     */
    @JvmField
    var items: List<Any> = emptyList()
    /**
     * In picker mode it is matched against playlist.id for the check icon and activated state; in
     * guide mode a non-empty value becomes the title of placeholder rows.
     */
    @JvmField
    var selectedId: String = ""

    /** The playlists screen, or null for the program list. */
    fun getActivity(): PlaylistsActivity? = activity

    /** Program list. */
    constructor() : this(VIEW_GUIDE, null)

    /** Playlist picker. */
    constructor(activity: PlaylistsActivity) : this(VIEW_PLAYLIST, activity)

    /**
     * Guide mode with no programs reports 6 placeholder rows, so 0 items gives 6 while 3 items
     * gives 3.
     */
    override fun getItemCount(): Int =
        when (viewType) {
            VIEW_GUIDE -> if (items.isEmpty()) 6
                          else items.size
            else       -> items.size
        }

    /**
     * The viewType argument is ignored: no getItemViewType override exists, so the holder class
     * follows the adapter's own mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (this.viewType) {
            VIEW_GUIDE -> ChannelViewHolder2(inflateRow(parent, R.layout.item_channel))
            else       -> PlaylistViewHolder(inflateRow(parent, R.layout.item_playlist_edit))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            VIEW_GUIDE -> {
                holder as ChannelViewHolder2
                val row = holder.itemView
                val ctx: Context = row.context
                // True exactly when getItemCount returned the six placeholders, so position then
                // runs 0 to 5 and items must not be indexed.
                val compact = items.isEmpty()
                val dim  = holder.logoView
                val sub  = holder.subtitleView
                val line = holder.titleView

                if (compact) {
                    // Placeholder row while there are no programs.
                    line.text = selectedId.ifEmpty { ctx.getString(R.string.loading) }
                    sub.text = "--:-- - --:--"
                    dim.alpha = LOADING_ALPHA.toFloat()
                    row.setOnClickListener(null)
                    // Only the first placeholder can take focus, so at most one row is focusable
                    // while loading.
                    row.isFocusable = position == 0
                    return
                }

                // Real program row.
                val program = items[position] as Program
                // A current program gets full alpha and the textTertiary colour; any other program
                // gets 0.5 alpha and textDisabled.
                val current   = program.isNow()
                line.text = program.title.ifBlank { ctx.getString(R.string.loading) }
                sub.text = Dialogs.formatTime(ctx, program.start) + " - " + Dialogs.formatTime(ctx, program.end)
                dim.alpha = if (current) ACTIVE_ALPHA.toFloat() else IDLE_ALPHA.toFloat()

                val textColor = if (current) R.color.textTertiary else R.color.textDisabled
                line.setTextColor(ctx.getColor(textColor))

                // A recycled row may come from a placeholder that cleared its click listener and
                // lost focusability, so both are set again here.
                row.isFocusable = true
                row.setOnClickListener(ActionClickListener(this, 5, program))
            }

            else -> {
                holder as PlaylistViewHolder
                val playlist = items[position] as Playlist
                val row = holder.itemView
                val activity = this.activity!! // non-null in the playlist picker

                row.findViewById<TextView>(R.id.text_name).text = playlist.name
                // Xtream playlists get a prefix from a string resource and others a fixed "M3U · "
                // prefix, followed by playlist.describe().
                row.findViewById<TextView>(R.id.text_detail).text =
                    (if (playlist.type == PlaylistType.XTREAM) activity.getString(R.string.guide_xtream) + " · " else "M3U · ") +
                    playlist.describe()
                row.findViewById<TextView>(R.id.text_source).text = when (playlist.source) {
                    PlaylistSource.PORTAL -> activity.getString(R.string.manage_source_portal)
                    PlaylistSource.LOCAL  -> activity.getString(R.string.manage_source_local)
                    PlaylistSource.DEMO   -> "Demo"
                }
                // INVISIBLE keeps the check icon's space on unselected rows, while GONE below
                // removes the lock icon's space entirely.
                row.findViewById<ImageView>(R.id.icon_selected).visibility =
                    if (playlist.id == selectedId) View.VISIBLE else View.INVISIBLE
                row.findViewById<ImageView>(R.id.icon_protected).visibility =
                    if (playlist.protected) View.VISIBLE else View.GONE
                // The activated state uses the same id match as the check icon, so at most one row
                // is activated when ids are distinct.
                row.isActivated = playlist.id == selectedId
                // Picker listeners target the activity, unlike guide rows, which pass the adapter
                // itself.
                row.setOnClickListener(ActionClickListener(activity, 6, playlist))
                row.setOnLongClickListener(LongClickHandler(activity, 2, playlist))
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is passed only so
     * that layout params resolve.
     */
    private fun inflateRow(parent: ViewGroup, res: Int): View =
        LayoutInflater.from(parent.context).inflate(res, parent, false)

    /**
     * The alpha constants are Doubles and are turned into Floats where View.alpha is set.
     */
    companion object {
        private const val VIEW_GUIDE    = 0
        private const val VIEW_PLAYLIST = 1
        const val LOADING_ALPHA = 0.4
        const val ACTIVE_ALPHA  = 1.0
        const val IDLE_ALPHA    = 0.5
    }
}
