/*
 * Holds one channel row's title, subtitle and logo views, looked up once from the row view when
 * the holder is built, so later binding can reuse them without searching again.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.veldera.app.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder2 extends RecyclerView.ViewHolder {
    public final View logoView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ChannelViewHolder2(View view) {
        super(view);
        View title = view.findViewById(R.id.channel_title);
        // Each lookup throws at once if the layout has no view with that ID, and the casts also
        // require the title and subtitle views to be TextViews.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
        this.titleView = (TextView) title;
        View subtitle = view.findViewById(R.id.channel_subtitle);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subtitle, "findViewById(...)");
        this.subtitleView = (TextView) subtitle;
        View logo = view.findViewById(R.id.channel_logo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(logo, "findViewById(...)");
        this.logoView = logo;
    }
}
