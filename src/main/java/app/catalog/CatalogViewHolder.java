/*
 * Caches the four child views of one grid cell, looking each one up once when the holder is
 * created.
 */
package app.catalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldera.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogViewHolder extends RecyclerView.ViewHolder {

    public final ImageView badge;
    public final ImageView poster;
    public final TextView subtitleView;
    public final TextView title;

    public CatalogViewHolder(View itemView) {
        super(itemView);
        // Each lookup fails at once if the cell layout lacks that id, and the cast fails if the
        // view is of another type. badge_fav is stored in badge.
        View view = itemView.findViewById(R.id.poster);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.poster = (ImageView) view;
        View view2 = itemView.findViewById(R.id.item_title);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        this.title = (TextView) view2;
        View view3 = itemView.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(...)");
        this.subtitleView = (TextView) view3;
        View view4 = itemView.findViewById(R.id.badge_fav);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(...)");
        this.badge = (ImageView) view4;
    }
}
