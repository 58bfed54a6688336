package app.ui.adapters;

import com.veldera.app.ui.live.LiveTvActivity;

// Click listener shared by the LiveTvActivity buttons. 'kind' selects the action
// and 'activity' is the receiver.
public final class LiveTvClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final LiveTvActivity activity;

    public LiveTvClickListener(LiveTvActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                activity.showSearchDialog();
                return;
            }
            case 1: {
                // Move focus back to the category list.
                android.view.View cl = activity.categoryList;
                // The throw call never returns, so requestFocus is reached only with an
                // initialized categoryList.
                if (cl == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                cl.requestFocus();
                return;
            }
            case 2: {
                // Open the menu of the focused channel, if any.
                com.veldera.app.data.model.Channel ch = activity.getFocusedChannel();
                // While this button holds the focus, no channel row does: the playing channel's
                // menu opens, as the MENU key does. With neither channel the click does nothing.
                if (ch == null) ch = activity.currentChannel;
                if (ch != null) activity.showChannelMenu(ch);
                return;
            }
            case 3: {
                // Fullscreen only makes sense while a channel is active.
                if (activity.currentChannel != null) activity.enterFullscreen();
                return;
            }
            case 4: {
                activity.toggleOverlay();
                return;
            }
            case 5: {
                // Play the current channel again.
                com.veldera.app.data.model.Channel c = activity.currentChannel;
                if (c != null) activity.playChannel(c);
                return;
            }
            // Covers every kind above 5. Unlike kind 2, it passes the focused channel on even when
            // it is null.
            default: {
                com.veldera.app.data.model.Channel c = activity.getFocusedChannel();
                // The playing channel when the button, not a channel row, holds the focus.
                if (c == null) c = activity.currentChannel;
                activity.toggleFavorite(c);
                return;
            }
        }
    }
}
