/*
 * Looks up the title, count and icon views of a category row once, so each bind reuses them.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldera.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;
   public final TextView count;
   public final ImageView icon;

   public CategoryViewHolder(View view) {
      super(view);
      View titleText = view.findViewById(R.id.text);
      // A layout without the text view fails here with an exception rather than later during
      // binding.
      Intrinsics.checkNotNullExpressionValue(titleText, "findViewById(...)");
      this.title = (TextView)titleText;
      // Count and icon are optional: not every category layout has them.
      this.count = (TextView)view.findViewById(R.id.text2);
      this.icon = (ImageView)view.findViewById(R.id.icon);
   }
}
