/*
 * Shows Category rows in a grid or list form that is fixed at construction, and tracks one
 * selected id and a set of locked ids. Binding reads the current categories, selectedId and
 * lockedIds, marks the selected row as activated and sets click and long-press listeners on each
 * row. Callers replace the list or set and then notify the adapter. setSelectedCategory notifies
 * only the two affected rows itself.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veldera.app.R;
import com.veldera.app.data.model.Category;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * categories and lockedIds start empty and are replaced by callers.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as Object and cast to List on every read, so any value assigned here must be a List of
     * Category.
     */
    public Object categories;
   public final boolean gridLayout;
   public final Object onCategoryClick;
   public final Function1 onCategoryLongClick;
   public String selectedId;
   public java.util.Set lockedIds;

   public CategoryAdapter(boolean gridLayout, Function1 onCategoryClick, Function1 onCategoryLongClick) {
      this.gridLayout = gridLayout;
      this.onCategoryClick = onCategoryClick;
      this.onCategoryLongClick = onCategoryLongClick;
      this.categories = java.util.Collections.emptyList();
      this.lockedIds = java.util.Collections.emptySet();
   }

   // Position of the category with the given id, or -1 when it is not in the list.
   public int indexOfCategory(String id) {
      // Linear scan in list order. With duplicate ids the first match wins.
      Iterator iterator = ((List) this.categories).iterator();
      int index = 0;
      while (iterator.hasNext()) {
         if (Intrinsics.areEqual(((Category) iterator.next()).getId(), id)) {
            return index;
         }
         index++;
      }
      return -1;
   }

   public void setSelectedCategory(String id) {
      String oldId = this.selectedId;
      this.selectedId = id;
      // The old index comes from the saved old id, so both the previously selected row and the new
      // one are redrawn with their activated state.
      int oldIndex = this.indexOfCategory(oldId);
      notifyItemChanged(oldIndex);
      notifyItemChanged(this.indexOfCategory(id));
   }

   @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(gridLayout ? R.layout.view_category_grid_item
                        : R.layout.view_category_item, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder titleHolder = (CategoryViewHolder) holder;
        Category cat = (Category) ((List) categories).get(position);

        String titleStr = cat.getName();
        titleHolder.title.setText(titleStr);

        if (titleHolder.count != null) {
            // The search category, with id "__search__", shows an empty count instead of a number.
            String countStr = Intrinsics.areEqual(cat.getId(), "__search__") ? "" : String.valueOf(cat.getCount());
            titleHolder.count.setText(countStr);
        }

        if (titleHolder.icon != null) {
            // lockedIds holds locked category ids, as filled by CategoryToggleAction. Only
            // those rows show the icon.
            int vis = lockedIds.contains(cat.getId()) ? View.VISIBLE : View.GONE;
            titleHolder.icon.setVisibility(vis);
        }

        android.view.View itemView = titleHolder.itemView;
        itemView.setActivated(Intrinsics.areEqual(cat.getId(), selectedId));
        // Listeners are set again on every bind because recycled row views would otherwise keep
        // the previous category.
        itemView.setOnClickListener(new app.activation.ActionClickListener(this, 3, cat));
        itemView.setOnLongClickListener(new LongClickHandler(this, 0, cat));
    }

    @Override
    public int getItemCount() {
       return a();
    }

    /**
     * Returns the current list size through the same List cast the other members use.
     */
    public int a() {
       return ((List) categories).size();
    }
}
