/*
 * Shows the series screen's rows, either season numbers or episodes, in one row layout chosen by
 * the caller. Rows get their title text at bind time and pass clicks to the ContentClickListener
 * with the bound item. That listener also decides which season row is marked activated, so the
 * adapter itself keeps no selection.
 */
package app.series.load;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.FocusScaleListener;

import com.veldera.app.R;
import com.veldera.app.data.model.Episode;

import java.util.Collections;
import java.util.List;

/**
 * A row per item of the series screen: season numbers (Integer) or episodes, in the given row
 * layout; a click goes to the listener with the item.
 */
public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int layoutRes;
    public final ContentClickListener listener;
    /**
     * Each element must be an Episode or an Integer season number; anything else fails the Integer
     * cast in onBindViewHolder.
     */
    public List items = Collections.emptyList();

    public ContentAdapter(int layoutRes, ContentClickListener listener) {
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        // Each row gets its focus listener once, at creation, with 1.03 as its argument.
        row.setOnFocusChangeListener(new FocusScaleListener(1.03f));
        // An empty holder is enough, because onBindViewHolder finds its views through
        // itemView.findViewById.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        TextView title = holder.itemView.findViewById(R.id.title);
        if (item instanceof Episode) {
            Episode episode = (Episode) item;
            // episode_row is filled with the episode's number and title, in that order.
            title.setText(holder.itemView.getContext().getString(R.string.episode_row, episode.getNum(), episode.getTitle()));
        } else {
            title.setText(holder.itemView.getContext().getString(R.string.season_row, (Integer) item));
            // Only season rows set the activated state, and only mode 0 can make it true.
            holder.itemView.setActivated(listener.isSelected(item));
        }
        // The lambda captures this bind's item, so a recycled row always sends its current item.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, item));
    }
}
