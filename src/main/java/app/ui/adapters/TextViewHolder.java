/*
 * Holds the title and subtitle views of a two-line row, found once when the holder is created.
 */
package app.ui.adapters;

import android.widget.TextView;

import com.veldera.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;
   public final TextView subtitle;

   public TextViewHolder(android.view.View view) {
      super(view);
      android.view.View titleView = view.findViewById(R.id.title);
      // Both views are required. A layout missing either one fails here with an exception.
      Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
      this.title = (TextView)titleView;
      android.view.View subtitleView = view.findViewById(R.id.subtitle);
      Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
      this.subtitle = (TextView)subtitleView;
   }
}
