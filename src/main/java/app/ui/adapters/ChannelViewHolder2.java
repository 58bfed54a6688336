package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.veldera.app.R;

import j1.U_2;

/**
 * Views are looked up once per holder. The layout must contain channel_title and channel_subtitle
 * as TextViews or the casts throw; channel_logo may be any View.
 */
public final class ChannelViewHolder2 extends U_2 {
    public final View logoView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ChannelViewHolder2(View view) {
        super(view);
        View title = view.findViewById(R.id.channel_title);
        v2.h_2.d(title, "findViewById(...)");
        this.titleView = (TextView) title;
        View subtitle = view.findViewById(R.id.channel_subtitle);
        v2.h_2.d(subtitle, "findViewById(...)");
        this.subtitleView = (TextView) subtitle;
        View logo = view.findViewById(R.id.channel_logo);
        v2.h_2.d(logo, "findViewById(...)");
        this.logoView = logo;
    }
}
