/*
 * Resolves the number, logo, name and favourite views of a channel row once, so each bind reuses
 * them instead of searching the view tree.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldera.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;
   public final ImageView logo;
   public final TextView subtitle;
   public final ImageView favoriteIcon;

   public ChannelViewHolder(android.view.View view) {
      super(view);
      View numberView = view.findViewById(R.id.number);
      // Each of the four views is required. A layout missing any of them fails here with an
      // exception when the holder is built.
      Intrinsics.checkNotNullExpressionValue(numberView, "findViewById(...)");
      this.title = (TextView)numberView;
      View logoView = view.findViewById(R.id.logo);
      Intrinsics.checkNotNullExpressionValue(logoView, "findViewById(...)");
      this.logo = (ImageView)logoView;
      View nameView = view.findViewById(R.id.text);
      Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
      // The name goes into the field called subtitle, and the channel number into title.
      this.subtitle = (TextView)nameView;
      View favoriteView = view.findViewById(R.id.icon2);
      Intrinsics.checkNotNullExpressionValue(favoriteView, "findViewById(...)");
      this.favoriteIcon = (ImageView)favoriteView;
   }
}
