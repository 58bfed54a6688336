package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.ItemCallback;

import com.veldera.app.R;
import com.veldera.app.data.model.Channel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * channels and selectedIds start as j2.p_2.h and j2.r_2.h and are replaced by callers.
 */
public final class ChannelAdapter extends j1.y_2 {
    public java.util.List channels;
   public final app.common.ItemCallback onChannelClick;
   public final app.common.ItemCallback onChannelLongClick;
   public String selectedId;
   public java.util.Set selectedIds;

   public ChannelAdapter(ItemCallback onChannelClick, ItemCallback onChannelLongClick) {
      this.onChannelClick = onChannelClick;
      this.onChannelLongClick = onChannelLongClick;
      this.channels = j2.p_2.h;
      this.selectedIds = j2.r_2.h;
   }

   // Position of the channel with the given id, or -1 when it is not in the list.
   public int indexOfChannel(String id) {
      // Returns -1 for an id not in the list. ChannelScrollRunnable turns -1 into position 0.
      int index = 0;
      for (Channel channel : (List<Channel>) this.channels) {
         if (Intrinsics.areEqual(channel.getId(), id)) {
            return index;
         }
         index++;
      }
      return -1;
   }

   @Override
   public int a() {
      return this.channels.size();
   }

    @Override
    public j1.U_2 d(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_channel_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void c(j1.U_2 holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        Channel c = (Channel) this.channels.get(position);

        String num = String.valueOf(c.getNum());
        channelHolder.title.setText(num);
        String chName = c.getName();
        channelHolder.subtitle.setText(chName);

        // Load the channel logo, falling back to the app logo.
        String logoUrl = c.getLogo();
        ImageView iconView = channelHolder.logo;
        p1.j_2 loader = p1.a_2.a(iconView.getContext());
        z1.h_2 imgBuilder = new z1.h_2(iconView.getContext());
        imgBuilder.c = logoUrl;
        imgBuilder.d(iconView);
        imgBuilder.c(R.drawable.logo);
        imgBuilder.b(R.drawable.logo);
        imgBuilder.f = C1.e.a;
        loader.b(imgBuilder.a());

        // INVISIBLE rather than GONE keeps the icon's space, so row text lines up whether or not a
        // channel is a favorite.
        int favVis = this.selectedIds.contains(c.getId()) ? View.VISIBLE : View.INVISIBLE;
        channelHolder.favoriteIcon.setVisibility(favVis);

        android.view.View itemView = channelHolder.a;
        // Activated marks the one selected channel. Listeners are reset on every bind because
        // views are recycled.
        itemView.setActivated(Intrinsics.areEqual(c.getId(), selectedId));
        itemView.setOnClickListener(new app.activation.ActionClickListener(this, 4, c));
        itemView.setOnLongClickListener(new LongClickHandler(this, 1, c));
    }
}
