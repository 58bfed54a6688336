/*
 * Wires the category, channel, day and guide lists and one shared ExoPlayer, then loads content in
 * the lifecycle scope; setupContent builds the category list and picks the first category.
 * selectCategory fills the channel list and visibleChannels; playChannel starts a stream, clears
 * programs and calls loadPrograms for the new guide; updateEpgDisplay and selectDay turn programs
 * into the day strip, guide rows and now/next line. Most methods read content and assume it is
 * set. A main-thread handler times the overlay and typed channel numbers, and onDestroy cancels it
 * and releases the player.
 */
package com.veldera.app.ui.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;
import app.ui.adapters.AdapterFactory;
import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.CategoryToggleAction;
import app.ui.adapters.ChannelAdapter;
import app.ui.adapters.ChannelProgramLoadTask;
import app.ui.adapters.ChannelScrollRunnable;
import app.ui.adapters.DayAdapter;
import app.ui.adapters.DialogActionListener;
import app.ui.adapters.GuideAndPlaylistAdapter;
import app.ui.adapters.LiveTvClickListener;
import app.ui.adapters.LiveTvLoadTask;
import app.ui.adapters.LiveTvPlayerListener;
import app.ui.adapters.LiveTvResumeTask;
import app.ui.adapters.LiveTvRunnable;
import app.ui.adapters.PlaylistActionCallback;

import base.BaseActivity;

import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.LoadedContent;
import com.veldera.app.data.model.Program;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import util.AppContainer;
import util.Dialogs;

/**
 * Live TV: categories, the channels of the selected one, an embedded player that can go full
 * screen with an overlay, the guide of the current channel with a day strip, search, channel
 * numbers typed on the remote, favourites and PIN-locked categories.
 */
public final class LiveTvActivity extends BaseActivity {
    /** How long the channel name stays on the full-screen overlay, and how long typed digits wait. */
    public static final long OVERLAY_MS = 4_000L;
    public static final long NUMBER_ENTRY_MS = 1_500L;

    /**
     * Null until set; dispatchKeyEvent and onResume skip their work while it is null, while the
     * other methods that read it assume it is set.
     */
    public LoadedContent content;
    /**
     * The channel playing now, compared by id in channelClicked; null until the first playChannel.
     */
    public Channel currentChannel;
    public RecyclerView channelList;
    public RecyclerView categoryList;
    public View fullOverlay;
    /**
     * Digits typed on the remote, in order, shown on the overlay until commitNumber runs.
     */
    public final StringBuilder numberBuffer = new StringBuilder();
    /**
     * The current channel's guide; playChannel empties it before the new guide loads, so the
     * previous channel's programmes leave the guide at once.
     */
    public List<Program> programs = Collections.emptyList();
    public Category selectedCategory;
    /**
     * Mirrors the channel adapter's list so that getFocusedChannel can turn an adapter position
     * back into a channel.
     */
    public List<Channel> visibleChannels = Collections.emptyList();
    public ExoPlayer player;
    public PlayerView previewPlayer;
    public PlayerView fullPlayer;
    /**
     * True while the full-screen player is shown; Back leaves full screen only while it is set.
     */
    public boolean fullscreen;
    /**
     * Main-thread handler for the overlay and number-entry timers; onDestroy drops all its
     * callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both adapters are built on first use through getCategoryAdapter and getChannelAdapter, kind
     * 0 for categories and kind 1 for channels.
     */
    public final Lazy categoryAdapter$delegate = LazyKt.lazy(new AdapterFactory(this, 0));
    public final Lazy channelAdapter$delegate = LazyKt.lazy(new AdapterFactory(this, 1));
    public final GuideAndPlaylistAdapter guideAdapter = new GuideAndPlaylistAdapter();
    /**
     * A tap on a day lists that day's programmes through selectDay.
     */
    public final DayAdapter dayAdapter = new DayAdapter(day -> {
        selectDay(day);
        return Unit.INSTANCE;
    });
    /**
     * Kept as fields so removeCallbacks can cancel exactly the posted instance before it is posted
     * again.
     */
    private final Runnable hideOverlay = new LiveTvRunnable(this, 1);
    private final Runnable commitNumber = new LiveTvRunnable(this, 2);

    public final CategoryAdapter getCategoryAdapter() {
        return (CategoryAdapter) categoryAdapter$delegate.getValue();
    }

    public final ChannelAdapter getChannelAdapter() {
        return (ChannelAdapter) channelAdapter$delegate.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        categoryList = findViewById(R.id.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryList.setAdapter(getCategoryAdapter());
        Dialogs.setupRecycler(categoryList);
        channelList = findViewById(R.id.channelList);
        channelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        channelList.setAdapter(getChannelAdapter());
        Dialogs.setupRecycler(channelList);
        // The day strip scrolls sideways; the other lists scroll vertically.
        RecyclerView dayList = findViewById(R.id.dayList);
        dayList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dayList.setAdapter(dayAdapter);
        RecyclerView guideList = findViewById(R.id.guideList);
        guideList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        guideList.setAdapter(guideAdapter);
        fullOverlay = findViewById(R.id.full_overlay);
        previewPlayer = findViewById(R.id.previewPlayer);
        fullPlayer = findViewById(R.id.fullPlayer);
        // Each button gets its own LiveTvClickListener kind, 0 to 6, and the kind decides the
        // action, so the numbers must stay matched to these views.
        findViewById(R.id.btn_search).setOnClickListener(new LiveTvClickListener(this, 0));
        findViewById(R.id.btn_categories).setOnClickListener(new LiveTvClickListener(this, 1));
        findViewById(R.id.btn_channel_menu).setOnClickListener(new LiveTvClickListener(this, 2));
        findViewById(R.id.btn_fullscreen).setOnClickListener(new LiveTvClickListener(this, 3));
        fullPlayer.setOnClickListener(new LiveTvClickListener(this, 4));
        findViewById(R.id.btn_retry_channel).setOnClickListener(new LiveTvClickListener(this, 5));
        findViewById(R.id.btn_favorite).setOnClickListener(new LiveTvClickListener(this, 6));
        // One player serves both views: it starts on the preview, and enterFullscreen and
        // exitFullscreen move it between the two.
        player = AppContainer.buildPlayer(this);
        player.addListener(new LiveTvPlayerListener(this));
        previewPlayer.setPlayer(player);
        // Called last, after every view and the player exist, because loading ends in
        // setupContent, which may play a channel and go full screen straight away.
        loadContent(this);
    }

    /** Loads the active playlist's content, then sets the screen up (after its PIN when protected). */
    public static void loadContent(LiveTvActivity activity) {
        View loadingView = activity.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        // Runs in the activity's lifecycle scope, so it is cancelled if the activity is destroyed
        // first; the task is given the loading view shown above.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> new LiveTvLoadTask(activity, loadingView).invokeSuspend((Continuation) cont));
    }

    /**
     * Favourites, all channels, search, then the live categories; opens on favourites when there
     * are any, else on the first live category. The EPG screen's channel_id and fullscreen extras
     * play that channel and go full screen.
     */
    public static void setupContent(LiveTvActivity activity) {
        PreferencesHolder prefs = App.instance.getPrefs();
        String playlistId = activity.content.getPlaylist().getId();
        Set<String> favorites = prefs.getFavorites(playlistId);
        List<Category> categories = new ArrayList<>();
        // The three fixed entries sit at positions 0, 1 and 2; selectCategory checks their ids and
        // toggleFavorite rewrites position 0, and the live categories start at position 3.
        categories.add(new Category("__fav__", activity.getString(R.string.favorite), favoriteCount(activity.content, favorites)));
        categories.add(new Category("__all__", activity.getString(R.string.all_channels), activity.content.getChannels().size()));
        categories.add(new Category("__search__", activity.getString(R.string.search), 0));
        categories.addAll(activity.content.getLiveCategories());
        CategoryAdapter categoryAdapter = activity.getCategoryAdapter();
        categoryAdapter.categories = categories;
        categoryAdapter.notifyDataSetChanged();
        // Lock icons on the PIN-locked categories.
        Set<String> locked = new java.util.HashSet<>();
        // Locks are stored by category name, but the adapter marks rows by id, so names are turned
        // into ids here.
        for (Category category : activity.content.getLiveCategories()) {
            if (prefs.isCategoryLocked(playlistId, category.getName())) {
                locked.add(category.getId());
            }
        }
        categoryAdapter.lockedIds = locked;
        activity.getChannelAdapter().favoriteIds = favorites;
        // An absent or unknown channel_id leaves requested null.
        Channel requested = activity.content.getChannelById().get(activity.getIntent().getStringExtra("channel_id"));
        // Example: a requested channel opens All channels so it is in the list; otherwise a
        // favourites count of 2 opens Favourites, a count of 0 opens the first live category at
        // position 3, and with no live categories (fewer than 4 entries) All channels opens.
        Category initial = requested != null || categories.size() < 4 ? categories.get(1)
                : categories.get(0).getCount() > 0 ? categories.get(0) : categories.get(3);
        // requiresPin is false, so the first category opens even when it is locked.
        activity.selectCategory(initial, false);
        if (requested != null) {
            activity.playChannel(requested);
            // Full screen follows only when a channel was found, whatever the fullscreen extra
            // says.
            if (activity.getIntent().getBooleanExtra("fullscreen", false)) {
                activity.enterFullscreen();
            }
        }
    }

    /**
     * Counts only favourite ids that exist in this playlist; for favourites {a, b, x} where x is
     * gone, the count is 2.
     */
    private static int favoriteCount(LoadedContent content, Set<String> favorites) {
        int count = 0;
        for (String id : favorites) {
            if (content.getChannelById().containsKey(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A locked category asks for the PIN first when requiresPin is set and a PIN exists; search
     * opens the search dialog; otherwise its channels are listed.
     */
    public void selectCategory(Category category, boolean requiresPin) {
        PreferencesHolder prefs = App.instance.getPrefs();
        String pin = prefs.getPin();
        // The PIN prompt comes only when requiresPin is set, a PIN exists and the category's name
        // is locked; setupContent passes false to skip it.
        if (requiresPin && pin != null && prefs.isCategoryLocked(content.getPlaylist().getId(), category.getName())) {
            Dialogs.showPinDialog(this, pin, getString(R.string.verify_pin) + " · " + category.getName(),
                    new PlaylistActionCallback(this, category, 0));
            return;
        }
        // Search is not a real selection: selectedCategory and the channel list stay as they were
        // while the dialog opens.
        if ("__search__".equals(category.getId())) {
            showSearchDialog();
            return;
        }
        selectedCategory = category;
        getCategoryAdapter().setSelectedCategory(category.getId());
        ((TextView) findViewById(R.id.selected_category)).setText(category.getName());
        List<Channel> channels;
        if ("__all__".equals(category.getId())) {
            channels = content.getChannels();
        } else if ("__fav__".equals(category.getId())) {
            // Favourites are read fresh from the preferences and listed in playlist order, not in
            // the order they were added; ids of channels no longer in the playlist drop out.
            Set<String> favorites = prefs.getFavorites(content.getPlaylist().getId());
            channels = new ArrayList<>();
            for (Channel channel : content.getChannels()) {
                if (favorites.contains(channel.getId())) {
                    channels.add(channel);
                }
            }
        } else {
            channels = content.getChannelsByCategory().get(category.getId());
            // A category with no channels mapped gets an empty list rather than null.
            if (channels == null) {
                channels = Collections.emptyList();
            }
        }
        // visibleChannels and the adapter get the same list, which getFocusedChannel relies on.
        visibleChannels = channels;
        ChannelAdapter channelAdapter = getChannelAdapter();
        channelAdapter.channels = channels;
        channelAdapter.notifyDataSetChanged();
        if (currentChannel != null) {
            // Posted so that it runs after the rebuilt list has been laid out; it is given the
            // playing channel.
            channelList.post(new ChannelScrollRunnable(this, currentChannel, 0));
        }
    }

    /** Long press on a category: lock or unlock it; with a PIN set, only after the PIN. */
    public void categoryMenu(Category category) {
        PreferencesHolder prefs = App.instance.getPrefs();
        // Read before the PIN prompt, so the toggle acts on the state at the time of the long
        // press.
        boolean locked = prefs.isCategoryLocked(content.getPlaylist().getId(), category.getName());
        CategoryToggleAction toggle = new CategoryToggleAction(this, category, locked, 0);
        // With a PIN set, the toggle runs only from the PIN dialog's callback; without one it runs
        // at once.
        if (prefs.getPin() != null) {
            Dialogs.showPinDialog(this, prefs.getPin(), getString(R.string.verify_pin) + " · " + category.getName(), toggle);
        } else {
            toggle.invoke();
        }
    }

    /** A click on the playing channel goes full screen; on another channel it plays it. */
    public void channelClicked(Channel channel) {
        // Channels are compared by id, not by object.
        if (currentChannel != null && currentChannel.getId().equals(channel.getId())) {
            enterFullscreen();
        } else {
            playChannel(channel);
        }
    }

    /** Favourite toggle, play full screen, search (DialogActionListener kind 1 acts on the choice). */
    public void showChannelMenu(Channel channel) {
        // The label follows the adapter's favoriteIds, which toggleFavorite keeps in step with the
        // preferences.
        boolean favorite = getChannelAdapter().favoriteIds.contains(channel.getId());
        // The listener receives the index of the chosen item, so this order (0 favourite, 1 full
        // screen, 2 search) decides which action runs.
        CharSequence[] items = {getString(favorite ? R.string.remove_favorite : R.string.add_favorite),
                getString(R.string.play_fullscreen), getString(R.string.search)};
        new AlertDialog.Builder(this).setTitle(channel.getName())
                .setItems(items, new DialogActionListener(this, channel, 1)).show();
    }

    public Channel getFocusedChannel() {
        // getFocusedChild gives the direct row holding focus, or null when focus is elsewhere.
        View focused = channelList.getFocusedChild();
        if (focused == null) {
            return null;
        }
        int position = channelList.getChildAdapterPosition(focused);
        // The bounds check covers a row with no adapter position (-1) and a list that has just
        // changed.
        return position >= 0 && position < visibleChannels.size() ? visibleChannels.get(position) : null;
    }

    public void focusChannel(Channel channel) {
        // A null or unknown channel gives -1, and Math.max turns that into the first row.
        int index = channel != null ? getChannelAdapter().indexOfChannel(channel.getId()) : -1;
        RecyclerView.ViewHolder holder = channelList.findViewHolderForAdapterPosition(Math.max(index, 0));
        // The holder is null when the row is not laid out, for example scrolled off screen; focus
        // then stays where it was.
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    /** Plays the channel: its own URL, or for Xtream the live URL in the "live_format" setting. */
    public void playChannel(Channel channel) {
        // Set first so that the adapter, the overlay and the guide loading below all refer to this
        // channel.
        currentChannel = channel;
        String url = channel.getUrl();
        XtreamApiMapper client = App.instance.getContent().xtreamClient;
        // The Xtream URL is used only when an Xtream client exists and the channel has a stream
        // id; otherwise the channel's own URL plays as it is.
        if (client != null && channel.getXtreamStreamId() != null) {
            String format = App.instance.getPrefs().sharedPreferences.getString("live_format", "m3u8");
            // Example: stream id 42 with format m3u8 gives {base}/live/{user}/{password}/42.m3u8;
            // the format comes from the live_format setting, or m3u8 when it is unset.
            url = client.getBaseUrl() + "/live/" + client.getUsername() + "/" + client.getPassword() + "/"
                    + channel.getXtreamStreamId() + "." + format;
        }
        // Setting a new item replaces the old stream, and prepare with playWhenReady starts the
        // new one.
        player.setMediaItem(AppContainer.createMediaItem(url, channel.getName(), true));
        player.prepare();
        player.setPlayWhenReady(true);
        // Hides any error overlay left by the previous channel.
        findViewById(R.id.playback_error_overlay).setVisibility(View.GONE);
        ((TextView) fullOverlay.findViewById(R.id.channelName)).setText(channel.getNum() + "  " + channel.getName());
        getChannelAdapter().setSelectedChannel(channel.getId());
        // The old guide is cleared and shown empty at once, then loadPrograms fetches the new one
        // in the background.
        programs = Collections.emptyList();
        updateEpgDisplay();
        loadPrograms(channel);
    }

    /** Shows the channel name on the overlay, hidden again after OVERLAY_MS. */
    public void showOverlay() {
        fullOverlay.findViewById(R.id.channelName).setVisibility(View.VISIBLE);
        fullOverlay.findViewById(R.id.nowNext).setVisibility(View.VISIBLE);
        // Cancelling first makes each call restart the 4 s timer instead of leaving an earlier,
        // sooner hide pending.
        handler.removeCallbacks(hideOverlay);
        handler.postDelayed(hideOverlay, OVERLAY_MS);
    }

    public void toggleOverlay() {
        // The channel name's visibility stands for the state of the whole overlay.
        if (fullOverlay.findViewById(R.id.channelName).getVisibility() == View.VISIBLE) {
            // Cancelled before it is run directly, so the posted hide doesn't fire again later.
            handler.removeCallbacks(hideOverlay);
            hideOverlay.run();
        } else {
            showOverlay();
        }
    }

    public void enterFullscreen() {
        fullscreen = true;
        // The browse lists are hidden before the player moves, so only the full-screen view shows.
        findViewById(R.id.browse_panel).setVisibility(View.GONE);
        fullPlayer.setVisibility(View.VISIBLE);
        // switchTargetView moves the same player to the other view without preparing the stream
        // again.
        PlayerView.switchTargetView(player, previewPlayer, fullPlayer);
        // Focus moves to the full player so that remote clicks reach its listener.
        fullPlayer.requestFocus();
        showOverlay();
    }

    /** Back from full screen: the lists return and the current channel takes focus. */
    public void exitFullscreen() {
        fullscreen = false;
        // The reverse of enterFullscreen: the player returns to the preview before the full view
        // is hidden.
        PlayerView.switchTargetView(player, fullPlayer, previewPlayer);
        fullPlayer.setVisibility(View.GONE);
        findViewById(R.id.browse_panel).setVisibility(View.VISIBLE);
        // The channel name is hidden at once rather than waiting for the timer.
        handler.removeCallbacks(hideOverlay);
        hideOverlay.run();
        // The now/next bar belongs to the full-screen overlay too.
        fullOverlay.findViewById(R.id.nowNext).setVisibility(View.GONE);
        // Posted rather than run now, so it runs after the browse panel that has just become
        // visible has been laid out.
        handler.post(new LiveTvRunnable(this, 0));
    }

    public void showSearchDialog() {
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(R.string.search_hint);
        // The field is wrapped in a FrameLayout so the 24 dp side and 8 dp top padding set it in
        // from the dialog edges.
        FrameLayout frame = new FrameLayout(this);
        frame.setPadding(Dialogs.dpToPx(this, 24), Dialogs.dpToPx(this, 8), Dialogs.dpToPx(this, 24), 0);
        frame.addView(input);
        // The search button's listener is given the input field; Cancel has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.search_title).setView(frame)
                .setPositiveButton(R.string.search, new DialogActionListener(input, this, 0))
                .setNegativeButton(R.string.cancel, null).show();
        // Focus goes to the field so typing can start at once.
        input.requestFocus();
    }

    /** Adds or removes the channel (by its bare id) from this playlist's favourites. */
    public void toggleFavorite(Channel channel) {
        if (channel == null) {
            return;
        }
        PreferencesHolder prefs = App.instance.getPrefs();
        String playlistId = content.getPlaylist().getId();
        // toggleFavorite reports whether the channel was added, which picks the message at the
        // end.
        boolean added = prefs.toggleFavorite(playlistId, channel.getId());
        // The set is read back after the toggle, so the adapter and the count both see what was
        // stored.
        Set<String> favorites = prefs.getFavorites(playlistId);
        ChannelAdapter channelAdapter = getChannelAdapter();
        channelAdapter.favoriteIds = favorites;
        // All rows are redrawn because the adapter's favourite set was replaced.
        channelAdapter.notifyDataSetChanged();
        // A copy replaces the adapter's list instead of editing it; position 0 is always
        // Favourites as built in setupContent, so only its count is rewritten, for example 3
        // becoming 4 after an add.
        List<Category> categories = new ArrayList<>((List<Category>) getCategoryAdapter().categories);
        categories.set(0, categories.get(0).copy("__fav__", categories.get(0).getName(), favoriteCount(content, favorites)));
        getCategoryAdapter().categories = categories;
        // Only the Favourites row is redrawn.
        getCategoryAdapter().notifyItemChanged(0);
        Dialogs.showMessage(this, getString(added ? R.string.added_favorite : R.string.removed_favorite));
    }

    public void loadPrograms(Channel channel) {
        // Runs in the lifecycle scope with the channel it was started for; each channel change
        // starts its own load.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> new ChannelProgramLoadTask(this, channel).invokeSuspend((Continuation) cont));
    }

    /** The day strip from the programmes' days, today's guide (or the first day's), and now/next. */
    public void updateEpgDisplay() {
        // Days are collected in the order their programmes first appear, each only once.
        List<Long> days = new ArrayList<>();
        for (Program program : programs) {
            // midnight gives every programme of one local calendar day the same key.
            long day = midnight(program.getStart());
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        dayAdapter.setDays(days);
        long today = midnight(System.currentTimeMillis());
        // Today is chosen when it has programmes or when there are none at all; otherwise the
        // first collected day, so a guide holding only the next two days opens on the first of
        // them in list order.
        selectDay(days.contains(today) || days.isEmpty() ? today : days.get(0));
        Program now = null;
        Program next = null;
        // now ends as the last programme airing at this moment, and next as the first non-airing
        // programme after the first airing one; with no airing programme the bar shows the
        // no-programmes text, and with no next one only the current title.
        for (Program program : programs) {
            if (program.isNow(System.currentTimeMillis())) {
                now = program;
            } else if (now != null && next == null) {
                next = program;
            }
        }
        ((TextView) fullOverlay.findViewById(R.id.nowNext)).setText(now == null ? getString(R.string.no_programs)
                : now.getTitle() + (next != null ? "   ·   " + getString(R.string.next) + ": " + next.getTitle() : ""));
    }

    /** Lists the guide of one day; with no programmes the rows say so. */
    public void selectDay(long day) {
        // The whole strip is redrawn so both the old and the new selected day update.
        dayAdapter.setSelectedTime(day);
        dayAdapter.notifyDataSetChanged();
        List<Object> ofDay = new ArrayList<>();
        for (Program program : programs) {
            // Matches by the same midnight key the day strip was built from.
            if (midnight(program.getStart()) == day) {
                ofDay.add(program);
            }
        }
        guideAdapter.items = ofDay;
        // The no-programmes text is set only when the channel has no programmes at all; an empty
        // day on a channel that has others gets an empty string.
        guideAdapter.selectedId = programs.isEmpty() ? getString(R.string.no_programs) : "";
        guideAdapter.notifyDataSetChanged();
    }

    private static long midnight(long timeMs) {
        // Calendar.getInstance uses the device's time zone, so days split at local midnight; for
        // example 14:35 on some day gives 00:00:00.000 of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped while content is null, as when loading has not yet finished.
        if (content != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> new LiveTvResumeTask(this).invokeSuspend((Continuation) cont));
        }
    }

    /** Digits choose a channel by number, MENU opens the channel menu, Back leaves full screen. */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and none before content is set; key-up events and all
        // other keys go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && content != null) {
            int keyCode = event.getKeyCode();
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Android's digit key codes are consecutive, so KEYCODE_7 minus KEYCODE_0, added
                // to '0', gives the character '7'.
                numberBuffer.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                TextView entry = fullOverlay.findViewById(R.id.channelsButton);
                entry.setText(numberBuffer);
                entry.setVisibility(View.VISIBLE);
                // Each digit restarts the 1.5 s wait, so "1" then "2" typed within it build "12",
                // and commitNumber runs once, 1.5 s after the 2.
                handler.removeCallbacks(commitNumber);
                handler.postDelayed(commitNumber, NUMBER_ENTRY_MS);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                Channel channel = getFocusedChannel();
                // The focused row's channel comes first and the playing channel second; MENU is
                // consumed even when there is neither.
                if (channel != null || (channel = currentChannel) != null) {
                    showChannelMenu(channel);
                }
                return true;
            }
            // Outside full screen, Back is left to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
                exitFullscreen();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every runnable still posted on this handler, so no timer or focus post touches the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        // The activity owns the player and releases it here; nothing may use it afterwards.
        player.release();
    }
}
