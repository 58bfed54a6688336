/*
 * Builds one of the two catalog adapters when a Lazy first asks for it. Kind 0 gives the category
 * adapter, and any other kind gives the grid adapter. Each adapter receives callbacks that route
 * clicks back to methods of the owning activity.
 */
package app.catalog;

import app.common.ItemCallback;
import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.CategorySelectFunction;
import kotlin.jvm.functions.Function0;

import com.veldera.app.R;

public final class ItemHandlerFactory implements Function0 {

    public final CatalogBaseActivity activity;
    public final int kind;

    public ItemHandlerFactory(CatalogBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return createItemHandler();
    }

    public final Object createItemHandler() {
        switch (kind) {
            case 0:
                // Reads is_tv, so this needs the activity's resources. CategoryAdapter receives
                // true off TV and false on TV.
                boolean useGrid = !activity.getResources().getBoolean(R.bool.is_tv);
                CategorySelectFunction categoryClick =
                        new CategorySelectFunction(1, CatalogBaseActivity.class, activity);
                ItemCallback categoryLongClick =
                        new ItemCallback(1, activity, CatalogBaseActivity.class, "categoryMenu",
                                "categoryMenu(Lcom/veldera/app/data/model/Category;)V", 0, 6);
                return new CategoryAdapter(useGrid, categoryClick, categoryLongClick);
            // Click and long-click on an item are routed to the activity's onItemSelected and
            // showItemMenu.
            default:
                CatalogBaseActivity target1 = activity;
                ItemCallback onItemClick =
                        new ItemCallback(1, target1, CatalogBaseActivity.class, "onItemSelected",
                                "onItemSelected(Lapp/catalog/CatalogItem;)V", 0, 7);
                CatalogBaseActivity target2 = activity;
                ItemCallback onItemLongClick =
                        new ItemCallback(1, target2, CatalogBaseActivity.class, "showItemMenu",
                                "showItemMenu(Lapp/catalog/CatalogItem;)V", 0, 8);
                return new PlaylistRef(onItemClick, onItemLongClick);
        }
    }
}
