/*
 * Shows a horizontal strip of categories above a vertical list of guide channels. onCreate wires
 * both lists, shows the progress bar and launches a lifecycle-scoped loader coroutine that
 * receives this activity and the bar. loadChannelsForCategory reads the content field, which must
 * be assigned before it runs, and replaces the channel adapter's list.
 */
package com.veldera.app.ui.epg;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import app.ui.adapters.CategoryAdapter;

import base.BaseActivity;

import epg.CategoryAdapterLambda;
import app.epg.EpgChannelAdapter;
import app.epg.EpgLoaderLambda;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import app.iptv.api.PreferencesHolder;

import util.AppContainer;
import util.Dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.LoadedContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen EPG view.
 */
public final class EpgActivity extends BaseActivity {

    /**
     * Reading this while it is still null makes loadChannelsForCategory throw
     * UninitializedPropertyAccessException.
     */
    public LoadedContent content;

    /**
     * The adapter is built on the first getValue, which happens in onCreate when it is attached to
     * the category list.
     */
    public final Lazy categoryAdapter = LazyKt.lazy(new CategoryAdapterLambda(0, this));

    public final EpgChannelAdapter channelAdapter = new EpgChannelAdapter(this);

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_epg);
        final RecyclerView rvCategories = this.findViewById(R.id.rv_categories);
        // Categories scroll horizontally and channels vertically, and both get the shared recycler
        // setup.
        rvCategories.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvCategories.setAdapter((CategoryAdapter)this.categoryAdapter.getValue());
        Dialogs.setupRecycler(rvCategories);
        final RecyclerView rvChannels = this.findViewById(R.id.rv_epg_channels);
        rvChannels.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvChannels.setAdapter(this.channelAdapter);
        Dialogs.setupRecycler(rvChannels);
        final View pbLoading = this.findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> EpgLoaderLambda.EpgLoaderLambda(this, pbLoading, (Continuation) cont));
    }

    /**
     * Ignores its argument and returns the shared container's App.
     */
    public static final App getApp(final EpgActivity activity) {
        return AppContainer.get();
    }

    /**
     * Marks the category as selected, picks its channels by id and hands at most 600 of them to
     * the channel adapter. The id __all__ means every channel and __fav__ means the playlist's
     * favourites. Any other id is looked up in channelsByCategory, where a missing id gives an
     * empty list instead of null.
     */
    public static final void loadChannelsForCategory(final EpgActivity activity, final Category category) {
        ((CategoryAdapter)activity.categoryAdapter.getValue()).setSelectedCategory(category.getId());
        final String id = category.getId();
        List channels;
        if (Intrinsics.areEqual(id, "__all__")) {
            final LoadedContent content = activity.content;
            if (content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
                throw null;
            }
            channels = content.getChannels();
        }
        else if (Intrinsics.areEqual(id, "__fav__")) {
            final PreferencesHolder prefs = AppContainer.get().getPrefs();
            final LoadedContent content = activity.content;
            if (content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
                throw null;
            }
            // Favourites are stored per playlist id. A favourite id that matches no loaded channel
            // is dropped, and the result follows the playlist's channel order, not the order of
            // the set.
            final Set favoriteIds = prefs.getFavorites(content.getPlaylist().getId());
            final LoadedContent currentContent = activity.content;
            if (currentContent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
                throw null;
            }
            final Iterable allChannels = currentContent.getChannels();
            final ArrayList favorites = new ArrayList();
            for (final Object element : allChannels) {
                if (favoriteIds.contains(((Channel)element).getId())) {
                    favorites.add(element);
                }
            }
            channels = favorites;
        }
        else {
            final LoadedContent content = activity.content;
            if (content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
                throw null;
            }
            channels = content.getChannelsByCategory().get(category.getId());
            if (channels == null) {
                channels = EmptyList.INSTANCE;
            }
        }
        // show at most 600 channels of the category
        final List list = CollectionsKt.take(channels, 600);
        final EpgChannelAdapter channelAdapter = activity.channelAdapter;
        // The adapter's list is replaced whole, and notifyDataSetChanged redraws every row. For
        // example, a category of 750 channels shows its first 600 in list order.
        channelAdapter.channels = list;
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Instance form of the static method, for callers that hold the activity.
     */
    public final void loadChannelsForCategory(final Category category) {
        loadChannelsForCategory(this, category);
    }

    /** A click on a guide row opens Live TV full screen on that channel. */
    public final void actionMenu(final Channel channel) {
        // Runs the listener's click handler immediately with a null view; the listener is built
        // with index 1 and the chosen channel.
        new app.activation.ActionClickListener(this, 1, channel).onClick(null);
    }

}
