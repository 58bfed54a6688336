/*
 * Builds one of two LiveTvActivity list adapters each time it is invoked. Kind 0 yields a
 * CategoryAdapter and every other kind a ChannelAdapter. Each adapter gets callbacks bound to the
 * same host activity, so clicks and long presses in either list reach that activity.
 */
package app.ui.adapters;

import com.veldera.app.R;
import com.veldera.app.ui.live.LiveTvActivity;

// Lazy initializer for the LiveTvActivity adapters: 'kind' 0 builds the category
// adapter, any other kind the channel adapter.
public final class AdapterFactory implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final LiveTvActivity activity;

    public AdapterFactory(LiveTvActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0: {
                LiveTvActivity host = activity;

                // The grid flag is the inverse of the use_list_layouts resource. A true resource
                // value gives false here, so the adapter inflates the list-row layout.
                boolean gridLayout = !host.getResources().getBoolean(R.bool.use_list_layouts);

                // Kind 0 makes this click callback call LiveTvActivity.selectCategory on host.
                CategorySelectFunction onCategorySelect = new CategorySelectFunction(0, LiveTvActivity.class, host);
                app.common.ItemCallback onCategoryLongClick = new app.common.ItemCallback(1, host, LiveTvActivity.class, "categoryMenu", "categoryMenu(Lcom/veldera/app/data/model/Category;)V", 0, 2);

                return new CategoryAdapter(gridLayout, onCategorySelect, onCategoryLongClick);
            }
            default: {
                LiveTvActivity host = activity;
                app.common.ItemCallback onChannelClick = new app.common.ItemCallback(1, host, LiveTvActivity.class, "channelClicked", "channelClicked(Lcom/veldera/app/data/model/Channel;)V", 0, 3);
                app.common.ItemCallback onChannelLongClick = new app.common.ItemCallback(1, host, LiveTvActivity.class, "showChannelMenu", "showChannelMenu(Lcom/veldera/app/data/model/Channel;)V", 0, 4);

                return new ChannelAdapter(onChannelClick, onChannelLongClick);
            }
        }
    }
}
