/*
 * Covers the live TV screen: loading with PIN checks, category browsing, playback and its error
 * overlay, full-screen mode, typed channel numbers, menus, search and the programme guide. Each
 * test activates a playlist from StandIns before building LiveTvActivity, because the screen loads
 * whatever playlist is active when it is created. The open helper waits until content is set and
 * the spinner is hidden, then runs the main looper so posted UI work is done. Dialogs are answered
 * through StandIns' chooseItem, enterPin and latestDialog, and timed behaviour is driven by
 * advancing the main looper's clock.
 */
package com.veldera.app.ui;

import static com.veldera.app.StandIns.chooseItem;
import static com.veldera.app.StandIns.enterPin;
import static com.veldera.app.StandIns.latestDialog;
import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.PlaybackException;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.adapters.LiveTvPlayerListener;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Playlist;
import com.veldera.app.data.model.PlaylistSource;
import com.veldera.app.data.model.PlaylistType;
import com.veldera.app.ui.live.LiveTvActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    private StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /**
     * Content loads in the background; waiting only for the spinner could read before content is
     * set, hence both conditions, and idling afterwards lets lists and focus settle.
     */
    private LiveTvActivity open(Playlist playlist, Intent intent) throws Exception {
        StandIns.activate(playlist);
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        waitUntil(() -> live.content != null && live.findViewById(R.id.loading).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        return live;
    }

    /**
     * The URI of the current media item is the exact stream address the player was given.
     */
    private static String playing(LiveTvActivity live) {
        return live.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static List<Category> categories(LiveTvActivity live) {
        return (List<Category>) live.getCategoryAdapter().categories;
    }

    private static Category category(LiveTvActivity live, String name) {
        for (Category category : categories(live)) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Only a key-down event is sent; digit and back handling react to it without a matching
     * key-up.
     */
    private static void press(LiveTvActivity live, int keyCode) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void loadAsksThePinOfAProtectedPlaylistOnceAndClosesOnFailure() throws Exception {
        // The playlist is marked protected with PIN 4321, so loading must stop at a PIN dialog and
        // show no categories until it is entered.
        Playlist locked = new Playlist("local-pin", "Locked", PlaylistType.M3U, standIns.base + "/playlist.m3u", null, null, null,
                null, PlaylistSource.LOCAL, true, "4321", 0L);
        StandIns.activate(locked);
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        waitUntil(() -> latestDialog() != null);
        assertEquals(0, live.getCategoryAdapter().getItemCount());
        enterPin("4321");
        waitUntil(() -> live.getCategoryAdapter().getItemCount() == 6);
        // The unlocked id is remembered on the App instance, so the same playlist is not asked for
        // again.
        assertTrue(App.instance.unlockedPlaylistIds.contains("local-pin"));

        // The loaded content is dropped, the Xtream source stopped and the cache cleared, so no
        // copy is left to fall back on; the screen must then show the error and finish.
        StandIns.activate(standIns.m3u(null));
        App.instance.getContent().loadedContent = null;
        standIns.xtream.stop();
        App.instance.getContent().clearCache();
        LiveTvActivity failed = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        waitUntil(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Loading failed: "));
    }

    @Test
    public void categoriesListTheirChannelsAndLockedOnesAskThePin() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        // A category whose name holds a comma stays one category, and Search is listed with zero
        // channels until a search runs.
        assertEquals("Favourites:0 All channels:3 Search:0 News:1 News, UK:1 Music:1", String.join(" ",
                kotlin.collections.CollectionsKt.map(categories(live), c -> c.getName() + ":" + c.getCount())));
        live.selectCategory(category(live, "Music"), true);
        assertEquals("Music", ((TextView) live.findViewById(R.id.selected_category)).getText().toString());
        assertEquals("Music Three", live.visibleChannels.get(0).getName());

        // The parental PIN is written straight into the preferences so locking News takes effect
        // without the settings screen.
        App.instance.getPrefs().sharedPreferences.edit().putString("parental_pin", "1111").commit();
        App.instance.getPrefs().setCategoryLocked("local-m3u", "News", true);
        live.selectCategory(category(live, "News"), true);
        // Choosing a locked category leaves the previous one selected until the right PIN is
        // given.
        assertEquals("Music", ((TextView) live.findViewById(R.id.selected_category)).getText().toString());
        enterPin("1111");
        assertEquals("News", ((TextView) live.findViewById(R.id.selected_category)).getText().toString());
    }

    @Test
    public void clickingAChannelPlaysItAndErrorsShowTheOverlay() throws Exception {
        LiveTvActivity live = open(standIns.xtream("secret"), new Intent());
        live.selectCategory(category(live, "Sports"), false);
        RecyclerView channels = live.findViewById(R.id.channelList);
        // The list is laid out at a fixed size so rows exist to read and click.
        channels.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 600, 800);
        // The first Sports row shows channel number 2, and clicking it plays stream 102 with the
        // username and password in the path.
        assertEquals("2", ((TextView) channels.getChildAt(0).findViewById(R.id.number)).getText().toString());
        channels.getChildAt(0).performClick();
        assertEquals(standIns.base + "/live/demo/secret/102.m3u8", playing(live));
        // The live format is read when a channel is played, so Retry after the change builds the
        // same address with .ts.
        App.instance.getPrefs().sharedPreferences.edit().putString("live_format", "ts").commit();
        live.findViewById(R.id.btn_retry_channel).performClick();
        assertEquals(standIns.base + "/live/demo/secret/102.ts", playing(live));

        // A new listener attached to the same activity stands in for the player's own; an I/O bad
        // HTTP status error shows the overlay with the error code's name in lower case.
        LiveTvPlayerListener listener = new LiveTvPlayerListener(live);
        listener.onPlayerError(new PlaybackException("boom", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        assertEquals(View.VISIBLE, live.findViewById(R.id.playback_error_overlay).getVisibility());
        assertEquals("Playback error: io bad http status", ((TextView) live.findViewById(R.id.playback_error_text)).getText().toString());
        // State 3 is Player.STATE_READY in media3; reaching it again hides the error overlay.
        listener.onPlaybackStateChanged(3);
        assertEquals(View.GONE, live.findViewById(R.id.playback_error_overlay).getVisibility());
    }

    @Test
    public void fullScreenOverlayHidesAfterADelayAndBackReturns() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        live.playChannel(live.content.getChannels().get(0));
        live.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.browse_panel).getVisibility());
        View name = live.fullOverlay.findViewById(R.id.channelName);
        assertEquals(View.VISIBLE, name.getVisibility());
        // Advancing the main looper just past OVERLAY_MS runs the delayed hide; toggleOverlay then
        // shows the name again.
        ShadowLooper.idleMainLooper(LiveTvActivity.OVERLAY_MS + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, name.getVisibility());
        live.toggleOverlay();
        assertEquals(View.VISIBLE, name.getVisibility());
        // In full screen, Back returns to browsing without finishing the screen, and the
        // now-and-next line is hidden.
        press(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, live.findViewById(R.id.browse_panel).getVisibility());
        assertEquals(View.GONE, live.fullOverlay.findViewById(R.id.nowNext).getVisibility());
        assertFalse(live.isFinishing());
    }

    @Test
    public void typedNumbersSwitchToThatChannel() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        // A digit shows at once in the overlay, and only after NUMBER_ENTRY_MS with no further
        // digit does the screen switch to the channel with that number.
        press(live, KeyEvent.KEYCODE_7);
        assertEquals("7", ((TextView) live.fullOverlay.findViewById(R.id.channelsButton)).getText().toString());
        ShadowLooper.idleMainLooper(LiveTvActivity.NUMBER_ENTRY_MS + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("News One", live.currentChannel.getName());
        // 99 matches no channel, so the current channel stays and the entered digits are still
        // cleared for the next entry.
        press(live, KeyEvent.KEYCODE_9);
        press(live, KeyEvent.KEYCODE_9);
        ShadowLooper.idleMainLooper(LiveTvActivity.NUMBER_ENTRY_MS + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("News One", live.currentChannel.getName());
        assertEquals(0, live.numberBuffer.length());
    }

    @Test
    public void menusToggleFavouritesAndCategoryLocks() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        Channel music = live.content.getChannels().get(2);
        live.playChannel(music);
        // the buttons act on the playing channel while they hold the focus
        live.findViewById(R.id.btn_channel_menu).performClick();
        chooseItem(0);
        assertTrue(App.instance.getPrefs().getFavorites("local-m3u").contains(music.getId()));
        assertEquals(1, categories(live).get(0).getCount());
        assertEquals(live.getString(R.string.added_favorite), ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btn_favorite).performClick();
        assertEquals(live.getString(R.string.removed_favorite), ShadowToast.getTextOfLatestToast());
        live.showChannelMenu(music);
        // Item 1 plays the channel and goes to full screen, which hides the browse panel.
        chooseItem(1);
        assertEquals(music, live.currentChannel);
        assertEquals(View.GONE, live.findViewById(R.id.browse_panel).getVisibility());

        Category news = category(live, "News");
        // The category menu flips the lock with no dialog; each call changes both the stored lock
        // and the adapter's locked ids.
        live.categoryMenu(news);
        assertTrue(App.instance.getPrefs().isCategoryLocked("local-m3u", "News"));
        assertTrue(live.getCategoryAdapter().lockedIds.contains(news.getId()));
        live.categoryMenu(news);
        assertFalse(live.getCategoryAdapter().lockedIds.contains(news.getId()));
    }

    @Test
    public void searchFiltersByNameOrNumber() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        // The queries pair with expected first results by index: name matching ignores case, a
        // number finds the channel with that number, and null means no match.
        String[] queries = {"three", "7", "nothing"};
        String[] found = {"Music Three", "News One", null};
        for (int i = 0; i < queries.length; i++) {
            live.showSearchDialog();
            AlertDialog dialog = (AlertDialog) latestDialog();
            StandIns.find(dialog.getWindow().getDecorView(), EditText.class).setText(queries[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            if (found[i] == null) {
                assertTrue(live.visibleChannels.isEmpty());
                assertEquals("No Channels", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(found[i], live.visibleChannels.get(0).getName());
            }
        }
    }

    @Test
    public void currentChannelShowsItsGuide() throws Exception {
        LiveTvActivity live = open(standIns.m3u(null), new Intent());
        live.playChannel(live.content.getChannels().get(1));
        // Channel 1 has no programmes; six guide items must still appear, with the adapter's
        // selectedId equal to the no-programmes text.
        waitUntil(() -> live.guideAdapter.getItemCount() == 6);
        assertEquals(live.getString(R.string.no_programs), live.guideAdapter.selectedId);
        live.playChannel(live.content.getChannels().get(0));
        // Channel 0 has two programmes, both on one day, so the overlay starts with the current
        // one and the day list holds a single day.
        waitUntil(() -> live.programs.size() == 2);
        assertTrue(((TextView) live.fullOverlay.findViewById(R.id.nowNext)).getText().toString().startsWith("Morning News"));
        assertEquals(1, live.dayAdapter.getDays().size());
        assertEquals(2, live.guideAdapter.items.size());
    }

    @Test
    public void epgScreenStartsOnItsChannelInFullScreen() throws Exception {
        // The id is c followed by the hash of the stream URL joined with the channel name, the
        // form the requested id must take to match a channel; fullscreen makes the screen start in
        // the full player.
        LiveTvActivity live = open(standIns.m3u(null), new Intent()
                .putExtra("channel_id", "c" + (standIns.base + "/streams/music.m3u8" + "Music Three").hashCode()).putExtra("fullscreen", true));
        assertNotNull(live.currentChannel);
        assertEquals("Music Three", live.currentChannel.getName());
        assertEquals(View.VISIBLE, live.findViewById(R.id.fullPlayer).getVisibility());
    }
}
