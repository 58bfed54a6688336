/*
 * A RecyclerView adapter for the catalog grid. The owner replaces items and favorites, and
 * onBindViewHolder turns each CatalogItem into a tile: title, subtitle, a favourite badge and a
 * poster loaded through Coil. Each bind also installs that tile's click and long-press listeners.
 * The RecyclerView is captured on attach, so setFocusedPosition can move focus to a laid-out
 * child. The focused position is also remembered so callers can read it back.
 */
package app.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ItemCallback;
import app.ui.adapters.LongClickHandler;

import coil.Coil;
import coil.request.ImageRequest;

import com.veldera.app.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The catalog grid: one poster tile per item, with a badge on favourites. A click goes to onClick, a
 * long press to onLongClick.
 */
public final class PlaylistRef extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ItemCallback onClick;
    public final ItemCallback onLongClick;
    /**
     * Each element must be a CatalogItem, because onBindViewHolder casts it. After replacing the
     * list, the owner must notify the adapter before the grid redraws.
     */
    public List items = Collections.emptyList();
    /**
     * Holds item ids: a tile shows its badge exactly when its item's id is in this set.
     */
    public Set favorites = new HashSet();
    private int focusedPosition;
    /**
     * Stays null until onAttachedToRecyclerView runs. Before that, setFocusedPosition only records
     * the position.
     */
    private RecyclerView recyclerView;

    public PlaylistRef(ItemCallback onClick, ItemCallback onLongClick) {
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    /** Moves focus to the tile at this position when it is laid out. */
    public void setFocusedPosition(int position) {
        focusedPosition = position;
        // getChildAt indexes the RecyclerView's laid-out children. When no child exists at that
        // index, only the stored position changes.
        View child = recyclerView != null ? recyclerView.getChildAt(position) : null;
        if (child != null) {
            child.requestFocus();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog, parent, false);
        // The focus listener is attached once, when the view is created, so a recycled tile keeps
        // it.
        view.setOnFocusChangeListener(new FocusScaleListener());
        return new CatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogViewHolder tile = (CatalogViewHolder) holder;
        CatalogItem item = (CatalogItem) items.get(position);
        tile.title.setText(item.name);
        // A null subtitle is set to empty text so a recycled tile does not keep the previous
        // item's subtitle.
        tile.subtitleView.setText(item.subtitle != null ? item.subtitle : "");
        // GONE rather than INVISIBLE, so the badge takes no space on tiles that are not
        // favourites.
        tile.badge.setVisibility(favorites.contains(item.id) ? View.VISIBLE : View.GONE);
        // The same placeholder drawable shows while the poster loads and when the load fails.
        Coil.imageLoader(tile.poster.getContext()).enqueue(new ImageRequest.Builder(tile.poster.getContext())
                .data(item.poster).target(tile.poster)
                .placeholder(R.drawable.poster_placeholder).error(R.drawable.poster_placeholder).build());
        // Both listeners are rebuilt on every bind, so a recycled tile always refers to the item
        // now bound to it.
        tile.itemView.setOnClickListener(new app.activation.ActionClickListener(this, 9, item));
        tile.itemView.setOnLongClickListener(new LongClickHandler(this, 3, item));
    }
}
