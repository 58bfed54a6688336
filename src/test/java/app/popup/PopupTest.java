package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Test
    public void runTellsTheListenerAndShowsTheAnchorOnlyOnceTheHostHasAWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchorView = new TextView(activity);
        activity.setContentView(anchorView);
        List<PopupRequest> heard = new ArrayList<>();
        ViewHost host = new ViewHost();
        host.request = new PopupRequest();
        host.request.listener = heard::add;
        PopupAnchor anchor = new PopupAnchor(anchorView, new TextView(activity));
        PopupRunnable run = new PopupRunnable(host, anchor);
        host.pending = run;

        host.view = new TextView(activity); // not attached: nothing shown
        run.run();
        assertEquals(1, heard.size());
        assertNull(host.shownAnchor);
        assertNull(host.pending);

        host.view = anchorView;
        run.run();
        assertTrue(anchor.isShowing());
        assertSame(anchor, host.shownAnchor);
    }

    @Test
    public void tooltipWindowIsBuiltFromItsPinnedResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaylistState tooltip = new PlaylistState(activity);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tooltip.defaultPlaylist;
        assertEquals(0x7f110004, params.windowAnimations);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, params.type);
        assertTrue(tooltip.listType instanceof TextView);
        assertSame(tooltip.listType, ((android.view.View) tooltip.json).findViewById(0x7f0a0130));
    }
}
