package app.playlists.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A playlist row; the adapter looks its views up by id when it binds. */
class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view)
