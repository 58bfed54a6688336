/*
 * Binds each guide row with the channel number, the name, a Coil-loaded logo with a placeholder on
 * load or error, and the current and next programme from the loaded EPG. The programme list is
 * fetched by a key resolved from the channel's EPG id and name, lowercased with Locale.ROOT. That
 * list is then scanned for the first programme that has not yet ended. Clicking a row opens the
 * activity's action menu for that channel.
 */
package app.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import util.AppContainer
import com.veldera.app.R
import com.veldera.app.data.model.Channel
import com.veldera.app.data.model.Program
import util.Dialogs
import com.veldera.app.ui.epg.EpgActivity
import java.util.Locale

class EpgChannelAdapter(private val activity: EpgActivity) : RecyclerView.Adapter<ChannelViewHolder>() {

    /**
     * Assigned from outside, and the adapter does not notify itself, so the caller must notify
     * after changing it.
     */
    @JvmField
    var channels: List<Channel> = emptyList()

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_channel_epg, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = channels[position]
        with(holder) {
            itemView.findViewById<TextView>(R.id.channelNumber).text = item.num.toString()
            itemView.findViewById<TextView>(R.id.channelName).text = item.name
            itemView.findViewById<ImageView>(R.id.channelLogo).load(item.logo) {
                placeholder(R.drawable.channel_placeholder)
                error(R.drawable.channel_placeholder)
            }
            val epg = EpgActivity.getApp(activity).getEpg()
            val epgKey = AppContainer.get().getEpg().resolveChannelId(item.epgId, item.name)
            val now = System.currentTimeMillis()
            val data: List<Program> = if (epgKey != null) {
                epg.programmesByChannel[epgKey.lowercase(Locale.ROOT)] ?: emptyList()
            } else {
                emptyList()
            }
            // The first program that has not ended is the current one if it has already started, otherwise it is the next one
            val matched: Pair<Program?, Program?> = if (data.isEmpty()) {
                null to null
            } else {
                // Assumes programmes are ordered by time. At 10:30 with 9-10, 10-11 and 11-12,
                // index 1 has started, so current is 10-11 and next is 11-12. With 9-10 and 11-12
                // instead, index 1 has not started, so current is null and next is 11-12. When the
                // running programme is last, next is null.
                val index = data.indexOfFirst { it.end > now }
                if (index < 0) {
                    null to null
                } else {
                    val candidate = data[index]
                    val running = if (candidate.start > now) null else candidate
                    running to (if (running != null) data.getOrNull(index + 1) else data[index])
                }
            }
            val current = matched.first
            val next = matched.second
            itemView.findViewById<TextView>(R.id.currentProgram).text = if (current == null) {
                activity.getString(R.string.no_current_program)
            } else {
                "${Dialogs.formatTime(activity, current.start)} - ${Dialogs.formatTime(activity, current.end)}   ${current.title}"
            }
            // Cleared rather than left as it is, since recycled rows keep their previous text.
            itemView.findViewById<TextView>(R.id.nextProgram).text = if (next == null) {
                ""
            } else {
                "${activity.getString(R.string.next)}: ${Dialogs.formatTime(activity, next.start)}   ${next.title}"
            }
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.setProgress(current?.progress() ?: 0)
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            progressBar.visibility = if (current == null) View.INVISIBLE else View.VISIBLE
            // Set on every bind so a recycled row acts on its current channel.
            itemView.setOnClickListener { activity.actionMenu(item) }
        }
    }

}

/** A guide row; the adapter looks its views up by id when it binds. */
class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view)
