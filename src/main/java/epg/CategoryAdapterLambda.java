/*
 * Each invoke builds a new category adapter whose click handler casts the clicked item to Category
 * and passes it, with the activity given at construction, to EpgActivity.loadChannelsForCategory.
 * The kind field plays no part in what invoke builds.
 */
package epg;

import app.ui.adapters.CategoryAdapter;

import com.veldera.app.ui.epg.EpgActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Builds the EPG screen's category adapter (kind 0): a click lists the category's channels. */
public final class CategoryAdapterLambda implements Function0<CategoryAdapter> {
    private final int kind;
    private final EpgActivity activity;

    public CategoryAdapterLambda(int kind, EpgActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public CategoryAdapter invoke() {
        return new CategoryAdapter(true, category -> {
            EpgActivity.loadChannelsForCategory(activity, (com.veldera.app.data.model.Category) category);
            return Unit.INSTANCE;
        }, null);
    }
}
