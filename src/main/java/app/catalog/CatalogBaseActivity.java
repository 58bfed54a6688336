/*
 * Shows a catalog as a category list beside a grid of items, and lets the user filter, search,
 * favorite and PIN-lock entries. onCreate sets up both lists and starts PlaylistLoader in the
 * lifecycle scope. loadCatalog turns the loaded content into items, built-in and subclass
 * categories, favorite ids and locked ids, then selects a starting category. selectCategory
 * filters the items into the grid adapter. Key presses, long presses and dialogs all act on the
 * same two lazily built adapters. getContent throws while content is null, so content must be set
 * before loadCatalog or any category action.
 */
package app.catalog;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.DialogActionListener;
import app.ui.adapters.PlaylistActionCallback;
import base.BaseActivity;
import util.AppContainer;
import util.Dialogs;
import androidx.appcompat.app.AlertDialog;
import app.ui.listeners.ActivityClickListener;
import theme.ThemeColors;
import java.util.Collections;
import java.util.HashSet;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;

import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.LoadedContent;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for catalog screens. Subclasses supply the items, the categories, the title and the key
 * prefix returned by getKeyPrefix().
 */
public abstract class CatalogBaseActivity extends BaseActivity {

    /**
     * Position of the built-in All entry in the category list that loadCatalog builds.
     */
    public static final int ALL_CATEGORY_INDEX = 0;

    /**
     * Built on the first getCategoryAdapter() call by ItemHandlerFactory kind 0 and reused
     * afterwards. It holds the category list, the locked ids and the highlighted id.
     */
    public final Lazy categoryAdapter$delegate
            ;
    /**
     * Built on the first getCatalogAdapter() call by ItemHandlerFactory kind 1. It holds the rows
     * shown in the grid and the set of favorite item ids.
     */
    public final Lazy catalogAdapter$delegate;
    /**
     * Never assigned in this class. getContent() throws while it is null, and onResume skips its
     * refresh.
     */
    public LoadedContent content;
    /**
     * Every item from loadItems, empty until loadCatalog runs. All shows this list as is, and the
     * other categories filter it.
     */
    public List items;
    /**
     * Both lists are looked up in onCreate. Reading them earlier throws the uninitialized-property
     * error seen in each null check.
     */
    public RecyclerView categoryList;
    public RecyclerView grid;
    /**
     * Last category shown in the grid. The Search entry and PIN-guarded picks leave it unchanged.
     */
    public Category selectedCategory;

    /**
     * Only the factories are made here. The adapters wait until first use, because the category
     * factory reads resources.
     */
    public CatalogBaseActivity() {
        ItemHandlerFactory categoryFactory = new ItemHandlerFactory(this, 0);
        this.categoryAdapter$delegate = LazyKt.lazy(categoryFactory);
        ItemHandlerFactory catalogFactory = new ItemHandlerFactory(this, 1);
        this.catalogAdapter$delegate = LazyKt.lazy(catalogFactory);
        this.items = Collections.emptyList();
    }

    public final void loadCatalog() {
        loadCatalog(this);
    }

    /**
     * Rebuilds all catalog state from content in this order: items, favorites, category list,
     * locked ids, then the starting selection and grid focus. Favorites must be in the adapter
     * first, because the Favorites count below reads them.
     */
    public static final void loadCatalog(CatalogBaseActivity activity) {
        // getContent() throws if content is still null, so this must run only after the load has
        // stored it.
        activity.items = activity.loadItems(activity.getContent());
        PlaylistRef adapter = activity.getCatalogAdapter();
        App app = App.instance;
        // Favorite keys are stored per playlist with a prefix. Only keys starting with
        // getKeyPrefix() are kept, and that prefix is stripped off to leave item ids. For
        // example, with prefix "movie:" the key "movie:42" becomes "42".
        Iterable keys = AppContainer.get().getPrefs().getFavorites(activity.getContent().getPlaylist().getId());
        ArrayList strippedList = new ArrayList();
        for (Object element : keys) {
            if (((String) element).startsWith(activity.getKeyPrefix())) {
                strippedList.add(element);
            }
        }
        Iterable stripped = strippedList;
        int size = strippedList.size();
        ArrayList mappedStripped = new ArrayList(size);
        for (Object item : stripped) {
            mappedStripped.add(StringsKt.removePrefix((String) item, activity.getKeyPrefix()));
        }
        // A HashSet drops duplicates, so two keys that strip to the same id count once.
        adapter.favorites = new HashSet(mappedStripped);
        adapter.notifyDataSetChanged();
        // The first three entries are always All, Favorites and Search, in that order.
        // selectCategory recognises them by their fixed ids, and subclass categories follow from
        // index 3.
        List categories = new ArrayList();
        String allCategoryLabel = activity.getString(R.string.all);
        Intrinsics.checkNotNullExpressionValue(allCategoryLabel, "getString(...)");
        int allSize = activity.items.size();
        categories.add(new Category("__all__", allCategoryLabel, allSize));
        String favoritesLabel = activity.getString(R.string.favorites);
        Intrinsics.checkNotNullExpressionValue(favoritesLabel, "getString(...)");
        // Favorites counts the stored favorite ids rather than the filtered items, and Search
        // always shows 0.
        int favSize = activity.getCatalogAdapter().favorites.size();
        categories.add(new Category("__fav__", favoritesLabel, favSize));
        String searchLabel = activity.getString(R.string.search);
        Intrinsics.checkNotNullExpressionValue(searchLabel, "getString(...)");
        categories.add(new Category("__search__", searchLabel, 0));
        categories.addAll(activity.buildCategories(activity.getContent()));
        CategoryAdapter categoryAdapter = activity.getCategoryAdapter();
        categoryAdapter.categories = categories;
        categoryAdapter.notifyDataSetChanged();
        CategoryAdapter categoryAdapter2 = activity.getCategoryAdapter();
        // buildCategories runs a second time here. The locked ids match the list above only if
        // both calls return the same categories.
        Iterable contentCategories = activity.buildCategories(activity.getContent());
        ArrayList lockedCategoryIds = new ArrayList();
        // A category counts as locked when the prefs mark it for this playlist by name. The
        // adapter then tracks those categories by id.
        for (Object element : contentCategories) {
            Category category = (Category) element;
            App appInstance = App.instance;
            if (AppContainer.get().getPrefs().isCategoryLocked(activity.getContent().getPlaylist().getId(), category.getName())) {
                lockedCategoryIds.add(element);
            }
        }
        Iterable lockedCats = lockedCategoryIds;
        int lockedCategorySize = lockedCategoryIds.size();
        ArrayList mappedIds = new ArrayList(lockedCategorySize);
        for (Object item : lockedCats) {
            mappedIds.add(((Category) item).getId());
        }
        categoryAdapter2.lockedIds = new HashSet(mappedIds);
        categoryAdapter2.notifyDataSetChanged();
        // Index 3 is the first subclass category. For example, with [All, Favorites, Search,
        // Action, Drama] the grid opens on Action. If buildCategories returns none, only the three
        // built-ins exist and the fallback is All at index 0.
        Category defaultCategory = (Category) CollectionsKt.getOrNull(categories, 3);
        if (defaultCategory == null) {
            defaultCategory = (Category) categories.get(0);
            Intrinsics.checkNotNullExpressionValue(defaultCategory, "get(...)");
        }
        // requiresPin is false, so even a locked first category opens without the PIN dialog.
        activity.selectCategory(defaultCategory, false);
        View focusView = activity.grid;
        if (focusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        // Posted so the focus request runs after this method returns, once the grid has had a
        // chance to take the new rows. Kind 1 focuses the first child the grid holds.
        focusView.post(new GridFocusRunnable(activity, 1));
    }

    /**
     * The three built-in categories never ask for a pin. Any other category, when requiresPin is
     * set, a parental PIN exists and the prefs lock it by name, shows the PIN dialog and
     * returns without changing the selection.
     */
    public final void selectCategory(Category category, boolean requiresPin) {
        if (!SetsKt.setOf("__all__", "__fav__", "__search__").contains(category.getId()) && requiresPin) {
            App app = App.instance;
            // Both checks read prefs on every call, so a PIN set or a lock added after loadCatalog
            // takes effect at once.
            if (AppContainer.get().getPrefs().getPin() != null && AppContainer.get().getPrefs().isCategoryLocked(getContent().getPlaylist().getId(), category.getName())) {
                String pin = AppContainer.get().getPrefs().getPin();
                Intrinsics.checkNotNull(pin);
                PlaylistActionCallback pinCallback =
                        new PlaylistActionCallback(this, category, 3);
                Dialogs.showPinDialog(this, pin, getString(R.string.pin_required), pinCallback);
                return;
            }
        }

        // Search works as a command, not a filter. It opens the dialog and leaves the grid, the
        // highlight and selectedCategory as they were.
        if (Intrinsics.areEqual(category.getId(), "__search__")) {
            showSearchDialog();
            return;
        }
        selectedCategory = category;
        getCategoryAdapter().setSelectedCategory(category.getId());

        // The null check lets layouts without cat_title still select categories.
        TextView header = (TextView) findViewById(R.id.cat_title);
        if (header != null) {
            header.setText(category.getName());
        }
        PlaylistRef adapter = getCatalogAdapter();

        List rows;
        String id = category.getId();
        if (Intrinsics.areEqual(id, "__all__")) {
            // All hands the adapter the items list itself, not a copy.
            rows = items;
        } else if (Intrinsics.areEqual(id, "__fav__")) {
            Iterable filtered = (Iterable) items;
            ArrayList destination = new ArrayList();
            for (Object element : filtered) {
                CatalogItem it = (CatalogItem) element;
                // Keeps items whose id is in the adapter's stripped favorite set, in items order.
                // For example, favorites {"42"} keeps only the item with id 42.
                if (getCatalogAdapter().favorites.contains(it.id)) {
                    destination.add(element);
                }
            }
            rows = (List) destination;
        } else {
            Iterable filtered = (Iterable) items;
            ArrayList destination = new ArrayList();
            for (Object element : filtered) {
                // Any other category keeps items whose categoryId equals its id. An id that no
                // item carries gives an empty grid.
                if (Intrinsics.areEqual(((CatalogItem) element).categoryId, category.getId())) {
                    destination.add(element);
                }
            }
            rows = (List) destination;
        }
        Intrinsics.checkNotNullParameter(rows, "v");
        adapter.items = rows;
        adapter.notifyDataSetChanged();

        RecyclerView recycler = grid;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        // Each selection sends the grid back to its first row.
        recycler.scrollToPosition(0);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only key-down events for the listed keys are handled here, and they are consumed. The
        // matching key-up and every other key go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // MENU and the red key both open the menu for the focused
            // grid item.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_PROG_RED) {
                ViewGroup recycler = grid;
                if (recycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                View focused = recycler.getFocusedChild();
                if (focused == null) {
                    // With nothing focused in the grid, the key is still consumed and no menu
                    // opens.
                    return true;
                }
                List gridItems = getCatalogAdapter().items;
                RecyclerView recycler2 = grid;
                if (recycler2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                RecyclerView.ViewHolder holder = recycler2.findContainingViewHolder(focused);
                // A missing holder leaves position at -1. getOrNull returns null for that and for
                // any index past the list, so no menu opens.
                int position = -1;
                if (holder != null) {
                    position = holder.getAbsoluteAdapterPosition();
                }
                CatalogItem item = (CatalogItem) CollectionsKt.getOrNull(gridItems, position);
                if (item != null) {
                    showItemMenu(item);
                }
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                showSearchDialog();
            } else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
                View categories = categoryList;
                if (categories == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                    throw null;
                }
                categories.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
                showSearchDialog();
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        ((TextView) findViewById(R.id.title)).setText(getString(getTitleRes()));
        categoryList = (RecyclerView) findViewById(R.id.categoryList);
        grid = (RecyclerView) findViewById(R.id.grid);
        // 1 on TV and 0 elsewhere. It is passed as the orientation below, so the category list
        // runs vertically on TV and horizontally otherwise.
        int isTv = getResources().getBoolean(R.bool.is_tv) ? 1 : 0;
        RecyclerView recycler = categoryList;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryList");
            throw null;
        }
        recycler.setLayoutManager(new LinearLayoutManager(this, isTv, false));
        RecyclerView recycler2 = categoryList;
        if (recycler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryList");
            throw null;
        }
        recycler2.setAdapter(getCategoryAdapter());
        RecyclerView recycler3 = categoryList;
        if (recycler3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryList");
            throw null;
        }
        Dialogs.setupRecycler(recycler3);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // On TV, the category width resource in pixels is divided by the density cast to int, then
        // passed through dpToPx. For example, 400 px at density 2.0 gives 200 before conversion.
        // Off TV the category list takes no width from the grid.
        int categoryWidth = isTv != 0 ? Dialogs.dpToPx(this, getResources().getDimensionPixelSize(R.dimen.category_width) / (int) getResources().getDisplayMetrics().density) : 0;
        int contentWidth = screenWidth - categoryWidth;
        // Tile width is the poster width in dp plus 16, converted with dpToPx.
        int tileWidth = Dialogs.dpToPx(this, getResources().getDimensionPixelSize(R.dimen.poster_width) / (int) getResources().getDisplayMetrics().density + 16);
        // Columns are how many whole tiles fit, clamped to 2..8. For example, 1520 / 200 gives 7;
        // 300 / 200 gives 1, which is raised to 2; 2000 / 200 gives 10, which is cut to 8.
        int columns = RangesKt.coerceIn(contentWidth / tileWidth, 2, 8);

        RecyclerView recycler4 = grid;
        if (recycler4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        recycler4.setLayoutManager(new GridLayoutManager(this, columns));
        RecyclerView recycler5 = grid;
        if (recycler5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        recycler5.setAdapter(getCatalogAdapter());
        RecyclerView recycler6 = grid;
        if (recycler6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        Dialogs.setupRecycler(recycler6);
        findViewById(R.id.back_btn).setOnClickListener(new ActivityClickListener(6, this));
        View loadingView = findViewById(R.id.loading_view);
        // The loading view is shown before the load starts and is handed to the loader. The
        // coroutine runs in the lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        loadingView.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PlaylistLoader.INSTANCE.load(this, loadingView, (Continuation) cont));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While content is null nothing happens. Otherwise the stored favorites are re-read with
        // the same prefix filter as loadCatalog, so changes made while away reach the grid
        // adapter. Category counts and the rows already shown are not recomputed.
        if (content != null) {
            PlaylistRef adapter = getCatalogAdapter();
            App app = App.instance;
            Iterable keys = AppContainer.get().getPrefs().getFavorites(getContent().getPlaylist().getId());
            ArrayList destination = new ArrayList();
            for (Object element : keys) {
                if (((String) element).startsWith(getKeyPrefix())) {
                    destination.add(element);
                }
            }
            Iterable filtered = destination;
            ArrayList mapped = new ArrayList(destination.size());
            for (Object item : filtered) {
                mapped.add(StringsKt.removePrefix((String) item, getKeyPrefix()));
            }
            adapter.favorites = new HashSet(mapped);
            adapter.notifyDataSetChanged();
        }
    }

    /** Long press on a category: locks it behind the parental PIN, or unlocks it. */
    public final void categoryMenu(Category category) {
        // The lock state is read before any dialog and fixed into the toggle, so the toggle acts
        // on the state as it was when the menu opened.
        boolean locked = AppContainer.get().getPrefs().isCategoryLocked(getContent().getPlaylist().getId(), category.getName());
        app.ui.adapters.CategoryToggleAction toggle = new app.ui.adapters.CategoryToggleAction(this, category, locked, 1);
        // With a PIN set, locking or unlocking waits for it, as in Live TV.
        String pin = AppContainer.get().getPrefs().getPin();
        if (pin != null) {
            Dialogs.showPinDialog(this, pin, getString(R.string.verify_pin) + " · " + category.getName(), toggle);
        } else {
            // Without a PIN, the change applies at once.
            toggle.invoke();
        }
    }

    /**
     * Called twice per loadCatalog, so it should return the same categories each time. Their ids
     * must equal CatalogItem.categoryId for filtering to find items.
     */
    public abstract List buildCategories(LoadedContent loadedContent);

    /**
     * Keys without this prefix are ignored, and the rest are stripped to item ids.
     */
    public abstract String getKeyPrefix();

    public abstract int getTitleRes();

    /**
     * The result becomes items, which every category filters. Its order is the grid order.
     */
    public abstract ArrayList loadItems(LoadedContent loadedContent);

    /**
     * Called for a grid click through the click callback ItemHandlerFactory gives the catalog
     * adapter.
     */
    public abstract void onItemSelected(CatalogItem catalogItem);

    public final CategoryAdapter getCategoryAdapter() {
        // The first call builds the adapter through ItemHandlerFactory, and later calls return
        // that same instance.
        return (CategoryAdapter) categoryAdapter$delegate.getValue();
    }

    public final LoadedContent getContent() {
        LoadedContent loadedContent = content;
        if (loadedContent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        return loadedContent;
    }

    public final PlaylistRef getCatalogAdapter() {
        return (PlaylistRef) catalogAdapter$delegate.getValue();
    }

    public final void showItemMenu(CatalogItem item) {
        // The favorite state only picks the first option's label. The listener receives the chosen
        // index: 0 for the favorite action, 1 for close.
        boolean isFavorite = getCatalogAdapter().favorites.contains(item.id);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(item.name);
        CharSequence[] options = {isFavorite ? "Remove from favorites" : "Add to favorites", getString(R.string.close)};
        DialogActionListener listener =
                new DialogActionListener(this, item, 6);
        builder.setItems(options, listener);
        builder.show();
    }

    public final void showSearchDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(getString(R.string.search_hint));
        input.setTextColor(ThemeColors.getInputTextColor(this));
        FrameLayout container = new FrameLayout(this);
        container.setPadding(Dialogs.dpToPx(this, 24), Dialogs.dpToPx(this, 8), Dialogs.dpToPx(this, 24), 0);
        // Full width, natural height.
        container.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search);
        // The positive button's listener gets the EditText itself, not its text, since the dialog
        // is shown before anything is typed. The negative button has no listener and only closes
        // the dialog.
        builder.setView(container)
                .setPositiveButton(R.string.search, new DialogActionListener(input, this, 5))
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Focus is requested after show(), so the field is ready for typing.
        input.requestFocus();
    }
}
