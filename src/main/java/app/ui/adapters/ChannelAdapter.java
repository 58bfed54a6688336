/*
 * Shows Channel rows with number, name, logo and a favourite marker, and tracks one selected id
 * and a set of favourite ids. Binding reads the current channels, selectedId and favoriteIds.
 * Callers swap the list or set and then notify the adapter, while setSelectedChannel redraws only
 * the old and new rows. Each row gets click and long-press listeners bound to its channel.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.ItemCallback;

import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.request.ImageRequest;

import com.veldera.app.R;
import com.veldera.app.data.model.Channel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * channels and favoriteIds start empty and are replaced by callers.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public java.util.List channels;
   public final app.common.ItemCallback onChannelClick;
   public final app.common.ItemCallback onChannelLongClick;
   public String selectedId;
   public java.util.Set favoriteIds;

   public ChannelAdapter(ItemCallback onChannelClick, ItemCallback onChannelLongClick) {
      this.onChannelClick = onChannelClick;
      this.onChannelLongClick = onChannelLongClick;
      this.channels = java.util.Collections.emptyList();
      this.favoriteIds = java.util.Collections.emptySet();
   }

   // Position of the channel with the given id, or -1 when it is not in the list.
   public int indexOfChannel(String id) {
      int index = 0;
      // Linear scan in list order. The first channel with an equal id wins.
      for (Channel channel : (List<Channel>) this.channels) {
         if (Intrinsics.areEqual(channel.getId(), id)) {
            return index;
         }
         index++;
      }
      return -1;
   }

   // Marks the channel as the selected one and redraws the old and new rows.
   public void setSelectedChannel(String id) {
      String oldId = this.selectedId;
      this.selectedId = id;
      // The old row is found from the saved id, so the previous row loses its activated state and
      // the new one gains it.
      notifyItemChanged(indexOfChannel(oldId));
      notifyItemChanged(indexOfChannel(id));
   }

   @Override
   public int getItemCount() {
      return a();
   }

   /**
    * Size of the current channel list. Binding casts each element, so the list must hold Channel
    * objects.
    */
   public int a() {
      return this.channels.size();
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_channel_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        Channel channel = (Channel) this.channels.get(position);

        String num = String.valueOf(channel.getNum());
        channelHolder.title.setText(num);
        String name = channel.getName();
        channelHolder.subtitle.setText(name);

        // Load the channel logo, falling back to the app logo.
        String logoUrl = channel.getLogo();
        ImageView iconView = channelHolder.logo;
        coil.ImageLoader loader = Coil.imageLoader(iconView.getContext());
        ImageRequest.Builder imgBuilder = new ImageRequest.Builder(iconView.getContext());
        imgBuilder.data(logoUrl);
        imgBuilder.target(iconView);
        // Coil shows the app logo while the image loads and again if the request fails.
        imgBuilder.placeholder(R.drawable.logo);
        imgBuilder.error(R.drawable.logo);
        // With crossfade off, the loaded logo replaces the placeholder at once.
        imgBuilder.crossfade(false);
        loader.enqueue(imgBuilder.build());

        // INVISIBLE rather than GONE keeps the icon's space, so row contents line up whether or
        // not a channel is a favourite.
        int favVis = this.favoriteIds.contains(channel.getId()) ? View.VISIBLE : View.INVISIBLE;
        channelHolder.favoriteIcon.setVisibility(favVis);

        android.view.View itemView = channelHolder.itemView;
        // Listeners and the activated state are reset on every bind because recycled views would
        // keep the previous channel's values.
        itemView.setActivated(Intrinsics.areEqual(channel.getId(), selectedId));
        itemView.setOnClickListener(new app.activation.ActionClickListener(this, 4, channel));
        itemView.setOnLongClickListener(new LongClickHandler(this, 1, channel));
    }
}
