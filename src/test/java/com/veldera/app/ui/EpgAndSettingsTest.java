/*
 * Drives the guide and settings screens against the Xtream source that StandIns activates before
 * each test and stops after it. Guide tests open EpgActivity, wait for its spinner to go, then lay
 * out the channel list at a fixed size so rows exist to read and click. Settings tests find rows
 * by their title text, click them, and check both the stored preference and the value shown in the
 * row. Preference changes made directly on App.instance.getPrefs() only reach the settings list
 * after buildSettingsList() rebuilds it.
 */
package com.veldera.app.ui;

import static com.veldera.app.StandIns.chooseItem;
import static com.veldera.app.StandIns.latestDialog;
import static com.veldera.app.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.StandIns;
import com.veldera.app.data.model.Category;
import com.veldera.app.ui.activation.ActivationActivity;
import com.veldera.app.ui.epg.EpgActivity;
import com.veldera.app.ui.live.LiveTvActivity;
import com.veldera.app.ui.settings.SettingsActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import util.Dialogs;

@RunWith(RobolectricTestRunner.class)
public class EpgAndSettingsTest {
    private StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns();
        StandIns.activate(standIns.xtream("secret"));
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /**
     * The guide loads in the background, so the spinner going to GONE is the sign that categories
     * and channels are ready to read.
     */
    private EpgActivity openEpg() throws Exception {
        EpgActivity epg = Robolectric.buildActivity(EpgActivity.class).setup().get();
        waitUntil(() -> epg.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return epg;
    }

    /**
     * A RecyclerView makes no child rows until it is measured and laid out, so this fixes it at
     * 1600 by 900 pixels; without it getChildAt(0) would return null.
     */
    private static RecyclerView laidOut(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 900);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void epgOpensOnFavouritesOrTheFirstCategoryAndShowsNowAndNext() throws Exception {
        EpgActivity epg = openEpg();
        // Favourites comes first even with zero channels; All channels counts the three channels
        // across News, Sports and Other.
        List<Category> categories = (List<Category>) ((app.ui.adapters.CategoryAdapter) epg.categoryAdapter.getValue()).categories;
        assertEquals("Favourites:0 All channels:3 News:1 Sports:1 Other:1", String.join(" ",
                kotlin.collections.CollectionsKt.map(categories, c -> c.getName() + ":" + c.getCount())));
        assertEquals("1 EPG channels", ((TextView) epg.findViewById(R.id.lastEpgLoadTime)).getText().toString());
        View row = laidOut(epg, R.id.rv_epg_channels).getChildAt(0);
        assertEquals("News One", text(row, R.id.channelName));
        assertTrue(text(row, R.id.currentProgram).endsWith("   Morning News"));
        assertTrue(text(row, R.id.nextProgram).startsWith("Next: "));
        // The three-argument assertEquals compares as doubles, so any progress from 48 to 52
        // passes; the current programme should be about half over, and the slack covers time
        // passing during the test.
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress(), 2);

        // Index 4 is Other in the order asserted above, a category whose channel has no current
        // programme.
        EpgActivity.loadChannelsForCategory(epg, categories.get(4));
        View other = laidOut(epg, R.id.rv_epg_channels).getChildAt(0);
        assertEquals(epg.getString(R.string.no_current_program), text(other, R.id.currentProgram));

        App.instance.getPrefs().toggleFavorite("local-xt", "x103");
        // Marking an unknown id as favourite must not raise the count, so Favourites below counts
        // 1 and not 2.
        App.instance.getPrefs().toggleFavorite("local-xt", "gone");
        // A fresh screen is needed because the favourites chosen above are only read when
        // categories load; it then opens on Favourites since that list is no longer empty.
        EpgActivity favourites = openEpg();
        List<Category> favCategories = (List<Category>) ((app.ui.adapters.CategoryAdapter) favourites.categoryAdapter.getValue()).categories;
        assertEquals(1, favCategories.get(0).getCount());
        assertEquals("Music Three", text(laidOut(favourites, R.id.rv_epg_channels).getChildAt(0), R.id.channelName));
        laidOut(favourites, R.id.rv_epg_channels).getChildAt(0).performClick();
        Intent live = shadowOf(favourites).getNextStartedActivity();
        assertEquals(LiveTvActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("x103", live.getStringExtra("channel_id"));
        assertTrue(live.getBooleanExtra("fullscreen", false));
    }

    @Test
    public void epgLoadFailureShowsTheMessageAndCloses() throws Exception {
        // With the Xtream source stopped before the screen is built, the guide load fails, and the
        // screen must hide its spinner, show the reason and finish on its own.
        standIns.xtream.stop();
        EpgActivity epg = Robolectric.buildActivity(EpgActivity.class).setup().get();
        waitUntil(epg::isFinishing);
        assertEquals(View.GONE, epg.findViewById(R.id.pb_loading).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the guide: "));
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Children without a title view, such as the PLAYBACK section header at index 0, are skipped;
     * the AssertionError carries the missing title so a failure names the row.
     */
    private static View row(SettingsActivity settings, String title) {
        for (int i = 0; i < settings.container.getChildCount(); i++) {
            View child = settings.container.getChildAt(i);
            if (child.findViewById(R.id.title) != null && text(child, R.id.title).equals(title)) {
                return child;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void settingsToggleFormatClockAndBuffer() {
        SettingsActivity settings = settings();
        assertEquals("PLAYBACK", ((TextView) settings.container.getChildAt(0)).getText().toString());
        // One click moves the live format on to ts, and the row's value text changes to match.
        row(settings, "Live stream format").performClick();
        assertEquals("ts", App.instance.getPrefs().sharedPreferences.getString("live_format", null));
        assertEquals("MPEG-TS (.ts)", text(row(settings, "Live stream format"), R.id.value));

        // 21 × 3,600,000 = 75,600,000 ms is 21:00 UTC on the epoch day; subtracting the default
        // zone's offset at time 0 turns it into 21:00 local time, so the check passes in any zone.
        long ninePm = 21L * 3_600_000 - java.util.TimeZone.getDefault().getOffset(0);
        assertEquals("21:00", Dialogs.formatTime(settings, ninePm));
        // The clock starts in 24-hour form, so one click switches formatTime to 12-hour output.
        row(settings, "24-hour clock").performClick();
        assertEquals("9:00 PM", Dialogs.formatTime(settings, ninePm));

        row(settings, "Buffer").performClick();
        AlertDialog choice = (AlertDialog) latestDialog();
        // The dialog preselects item 1, the same default getInt falls back to above; choosing item
        // 2 stores 2 and the row then reads High (stable).
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        chooseItem(2);
        assertEquals(2, App.instance.getPrefs().sharedPreferences.getInt("buffer_level", 1));
        assertEquals("High (stable)", text(row(settings, "Buffer"), R.id.value));
    }

    @Test
    public void pinIsSetChangedAndRemovedWithTheLockedCategories() {
        SettingsActivity settings = settings();
        // The short input comes first, so the null check proves a rejected PIN stores nothing
        // before the valid one is saved.
        String[] inputs = {"12", "4321"};
        for (String input : inputs) {
            row(settings, "Parental PIN").performClick();
            AlertDialog dialog = (AlertDialog) latestDialog();
            StandIns.find(dialog.getWindow().getDecorView(), EditText.class).setText(input);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's work is posted to the main looper, so it is run before the toast and
            // stored PIN are read.
            ShadowLooper.idleMainLooper();
            if (input.length() != 4) {
                assertEquals("PIN must be 4 digits", ShadowToast.getTextOfLatestToast());
                assertNull(App.instance.getPrefs().getPin());
            }
        }
        assertEquals("4321", App.instance.getPrefs().getPin());
        App.instance.getPrefs().setCategoryLocked("local-xt", "News", true);
        // The lock was set straight on the preferences, which the settings rows do not follow, so
        // the list is rebuilt to show the new count.
        settings.buildSettingsList();
        assertEquals("1", text(row(settings, "Locked categories"), R.id.value));
        row(settings, "Parental PIN").performClick();
        // With a PIN set, the row opens a list instead of the entry dialog; item 1 removes the
        // PIN, and that also clears every locked category.
        chooseItem(1);
        assertNull(App.instance.getPrefs().getPin());
        assertTrue(App.instance.getPrefs().sharedPreferences.getStringSet("locked_categories", null).isEmpty());
        assertEquals("0", text(row(settings, "Locked categories"), R.id.value));
    }

    @Test
    public void dataAndLicenceRows() throws Exception {
        SettingsActivity settings = settings();
        // Both refreshes are suspend functions, run to the end through StandIns.await, so the
        // content and guide caches are full before Clear data runs.
        StandIns.await((scope, cont) -> App.instance.getContent().refreshAll((kotlin.coroutines.Continuation) cont));
        StandIns.await((scope, cont) -> App.instance.getContent().refreshEpg((kotlin.coroutines.Continuation) cont));
        row(settings, "Clear data").performClick();
        assertNull(App.instance.getContent().loadedContent);
        assertTrue(App.instance.getEpg().programmesByChannel.isEmpty());
        // Clearing must remove the cache files as well as the in-memory content and guide; no file
        // starting with content_ or epg_ may remain.
        assertEquals(0, App.instance.getCacheDir().list((dir, name) -> name.startsWith("content_") || name.startsWith("epg_")).length);
        row(settings, "Licence").performClick();
        Intent licence = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), licence.getComponent().getClassName());
        assertTrue(licence.getBooleanExtra("info_only", false));
        // The MAC address row only shows the device identity, so a click must start no screen.
        row(settings, "MAC address").performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(App.instance.getIdentity().second, text(row(settings, "MAC address"), R.id.value));
    }
}
