package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.veldera.app.ui.live.LiveTvActivity;

// Runnable posted by LiveTvActivity for a channel. 'kind' 0 scrolls the channel
// list to the channel, any other kind focuses the channel.
public final class ChannelScrollRunnable implements Runnable {

    public final int kind;
    public final LiveTvActivity activity;
    public final com.veldera.app.data.model.Channel item;

    public ChannelScrollRunnable(LiveTvActivity activity, com.veldera.app.data.model.Channel item, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    /**
     * Kind 0 requires an initialized channelList and a non-null item; otherwise it throws.
     */
    @Override public void run() {
        switch (kind) {
            case 0: {
                RecyclerView channelList = activity.channelList;
                if (channelList == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("channelList");
                ChannelAdapter adapter = activity.getChannelAdapter();
                // Scrolling is by adapter position, so the channel must be present in the
                // adapter's current list to be reached.
                int index = adapter.indexOfChannel(item.getId());
                // Unknown channels scroll to the top.
                channelList.scrollToPosition(index < 0 ? 0 : index);
                return;
            }
            default: {
                activity.focusChannel(item);
                return;
            }
        }
    }
}
