package app.ui.adapters;

import app.catalog.CatalogBaseActivity;

import com.veldera.app.data.model.Category;
import com.veldera.app.ui.live.LiveTvActivity;

import kotlin.Unit;

// Toggles a category's locked state and refreshes the lock markers of the
// category adapter. 'kind' 0 works on LiveTvActivity, any other on CatalogBaseActivity.
public final class CategoryToggleAction implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final base.BaseActivity owner;
    public final com.veldera.app.data.model.Category category;
    /**
     * isLocked is fixed at creation and invoke writes its inverse. Running the same instance
     * twice writes the same value again rather than toggling back.
     */
    public final boolean isLocked;

    public CategoryToggleAction(base.BaseActivity owner,
                                com.veldera.app.data.model.Category category,
                                boolean isLocked,
                                int kind) {
        this.kind = kind;
        this.owner = owner;
        this.category = category;
        this.isLocked = isLocked;
    }

    @Override public Object invoke() {
        Unit unit = Unit.INSTANCE;
        boolean wasLocked = this.isLocked;
        com.veldera.app.data.model.Category category = (this.category);

        switch (kind) {
            case 0: {
                LiveTvActivity activity = (LiveTvActivity) owner;
                app.iptv.api.PreferencesHolder prefs = util.AppContainer.get().getPrefs();
                com.veldera.app.data.model.LoadedContent content = activity.content;
                if (content == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("content");
                String playlistId = content.getPlaylist().getId();

                // Locks are keyed by playlist id and category name, not category id. Two
                // categories with the same name in one playlist share one flag, while the adapter
                // set below holds ids.
                prefs.setCategoryLocked(playlistId, (category.getName()), !wasLocked);

                CategoryAdapter adapter = activity.getCategoryAdapter();

                // content is read and checked again before the category list is walked.
                content = activity.content;
                if (content == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("content");

                // Collect the ids of all categories that are now locked.
                java.util.List cats = content.getLiveCategories();
                java.util.ArrayList filtered = new java.util.ArrayList();
                for (Object c : cats) {
                    com.veldera.app.data.model.Category cat = (com.veldera.app.data.model.Category) c;
                    app.iptv.api.PreferencesHolder catPrefs = util.AppContainer.get().getPrefs();
                    com.veldera.app.data.model.LoadedContent current = activity.content;
                    if (current == null) kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("content");
                    if (catPrefs.isCategoryLocked(current.getPlaylist().getId(), (cat.getName()))) {
                        filtered.add(c);
                    }
                }

                java.util.ArrayList<String> mapped = new java.util.ArrayList<>(filtered.size());
                for (Object cat : filtered) mapped.add(((com.veldera.app.data.model.Category) cat).getId());
                // The whole set is replaced rather than edited, so rows of categories that stopped
                // being locked lose their icon too.
                adapter.lockedIds = new java.util.HashSet<>(mapped);
                adapter.notifyDataSetChanged();
                return unit;
            }
            default: {
                CatalogBaseActivity catalog = (CatalogBaseActivity) owner;
                util.AppContainer.get().getPrefs()
                        .setCategoryLocked(catalog.getContent().getPlaylist().getId(), (category.getName()), !wasLocked);

                CategoryAdapter adapter = catalog.getCategoryAdapter();

                // Collect the ids of all categories that are now locked.
                com.veldera.app.data.model.LoadedContent loaded = catalog.getContent();
                // Catalog categories come from buildCategories, so the locked set covers exactly
                // the categories that method returns for the loaded content.
                java.util.List categories = catalog.buildCategories(loaded);
                java.util.ArrayList filtered = new java.util.ArrayList();
                for (Object c : categories) {
                    com.veldera.app.data.model.Category cat = (Category) c;
                    if (util.AppContainer.get().getPrefs()
                            .isCategoryLocked(catalog.getContent().getPlaylist().getId(), (cat.getName()))) {
                        filtered.add(c);
                    }
                }

                java.util.ArrayList<String> mapped = new java.util.ArrayList<>(filtered.size());
                for (Object cat : filtered) mapped.add(((com.veldera.app.data.model.Category) cat).getId());
                adapter.lockedIds = new java.util.HashSet<>(mapped);
                adapter.notifyDataSetChanged();
                return unit;
            }
        }
    }
}
