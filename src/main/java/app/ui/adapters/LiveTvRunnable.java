/*
 * Runs one of three deferred tasks on the activity. It reads the activity's currentChannel,
 * fullOverlay, numberBuffer and content when it runs, not when it is posted.
 */
package app.ui.adapters;

import com.veldera.app.R;
import com.veldera.app.ui.live.LiveTvActivity;

// Runnable posted by LiveTvActivity. 'kind' selects the task:
//   0: focus the current channel.
//   1: hide the channel name in the full overlay.
//   other: finish numeric channel entry and switch to the typed channel number.
public final class LiveTvRunnable implements Runnable {

    public final int kind;
    public final LiveTvActivity activity;

    public LiveTvRunnable(LiveTvActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public void run() {
        switch (kind) {
            case 0:
                // currentChannel is passed as is, so a null value also reaches focusChannel.
                activity.focusChannel(activity.currentChannel);
                return;
            case 1: {
                android.view.View view = activity.fullOverlay;
                if (view == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fullOverlay");
                view.findViewById(R.id.channelName).setVisibility(android.view.View.GONE);
                return;
            }
            default: {
                StringBuilder buffer = activity.numberBuffer;
                // toIntOrNull gives null for empty, non-numeric or out-of-range text. For example
                // "12" gives 12 and "" gives null.
                String typed = buffer.toString();
                Number number = kotlin.text.StringsKt.toIntOrNull(typed);
                // The buffer is cleared and the entry view hidden before the lookup, so number
                // entry ends even when no channel matches.
                buffer.setLength(0);
                android.view.View view = activity.fullOverlay;
                if (view == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fullOverlay");
                android.widget.TextView entry = (android.widget.TextView) view.findViewById(R.id.channelsButton);
                entry.setVisibility(android.view.View.GONE);
                if (number == null) return;

                int targetNum = number.intValue();
                com.veldera.app.data.model.LoadedContent content = activity.content;
                if (content == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("content");
                java.util.List allChannels = content.getChannels();

                com.veldera.app.data.model.Channel target = null;
                java.util.Iterator iterator = allChannels.iterator();
                while (true) {
                    // Stops at the first channel whose number equals the target, so with duplicate
                    // numbers the earliest one in content order plays.
                    if (!iterator.hasNext()) break;
                    Object candidate = iterator.next();
                    if (((com.veldera.app.data.model.Channel) candidate).getNum() == targetNum) {
                        target = (com.veldera.app.data.model.Channel) candidate;
                        break;
                    }
                }

                // When no channel has that number, nothing plays and the overlay is not shown.
                if (target == null) return;
                activity.playChannel(target);
                activity.showOverlay();
                return;
            }
        }
    }
}
