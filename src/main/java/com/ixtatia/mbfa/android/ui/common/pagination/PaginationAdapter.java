package com.ixtatia.mbfa.android.ui.common.pagination;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Generic base adapter class for implementing a page-based adapter
 *
 * @param <I> Type for an item from the lower layers (e.g. remote server)
 * @param <VO> Type for an item in the list (e.g. can be the same type <I> or a type from
 * pre-processing)
 * @param <VH> Type of the {@link RecyclerView.ViewHolder} to use
 */
public abstract class PaginationAdapter<I, VO, VH extends BaseViewHolder> extends
      RecyclerView.Adapter<VH> implements Pageable<VO> {

    /** Position of the loading item if currently required */
    private int loadingPosition;

    /** {@code true} if the loading item is added */
    private boolean loadingAdded = false;

    /** Layout manager used by this adapter */
    public RecyclerView.LayoutManager layoutManager;

    /** Hash map for optional additional explicit item access */
    public HashMap<String, I> itemsByKey = new HashMap<>();

    //**********************************************************************************************
    // Abstract methods (specific implementation of inheriting subclasses)
    //**********************************************************************************************

    /**
     * Creates the {@link RecyclerView.ViewHolder} for the loading item
     *
     * @param containerView The inflated loading item {@link View} or {@code null}
     * @return The new {@link RecyclerView.ViewHolder} instance
     */
    public abstract VH createLoadingViewHolder(View containerView);

    /**
     * Creates the {@link RecyclerView.ViewHolder} for an item
     *
     * @param parent The container {@link ViewGroup}
     * @return The new {@link RecyclerView.ViewHolder} instance
     */
    public abstract VH createItemViewHolder(ViewGroup parent);

    /**
     * Binds an item view holder to the specified item position
     *
     * @param holder The {@link RecyclerView.ViewHolder} for the item
     * @param position The position of the item
     * @param progressBarVisible {@code true} if the item at this position is the loading item
     */
    public abstract void bindItemViewHolder(VH holder, int position, boolean progressBarVisible);

    /**
     * @return The {@link List} of loaded and prepared items of this adapter
     */
    public abstract List<VO> getItems();

    //**********************************************************************************************
    // RecyclerView.Adapter implementation
    //**********************************************************************************************

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is the loading item
        return viewType == 1 ?
              createLoadingViewHolder(parent != null ?
                    LayoutInflater.from(parent.getContext())
                          .inflate(R.layout.item_progress, parent, false) : null) :
              createItemViewHolder(parent);
    }

    /**
     * Binds the item at the given position; for the loading item the progress bar animation is
     * restarted first
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the item at
     * the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The loading row's animation is restarted on every bind, including rebinds of recycled
        // holders.
        boolean progressBarVisible = isLoadingPosition(position);
        if (progressBarVisible && holder.getProgressBar() != null) {
            holder.getProgressBar().restartAnimation();
        }
        bindItemViewHolder(holder, position, progressBarVisible);
    }

    /**
     * A null entry in getItems() marks the loading row, so real items must never be null.
     */
    public final boolean isLoadingPosition(int position) {
        return getItems().get(position) == null;
    }

    //**********************************************************************************************
    // Public class methods: Pagination
    //**********************************************************************************************

    @Override
    public final void addLoadingFooter() {
        // At most one footer exists; a second call before removeLoadingFooter is ignored.
        if (!loadingAdded) {
            getItems().add(null);
            // E.g. with 10 items, null goes to index 10 and the list grows to 11.
            loadingPosition = getItems().size() - 1;
            notifyItemInserted(loadingPosition);
            loadingAdded = true;
        }
    }

    @Override
    public final void removeLoadingFooter() {
        if (loadingAdded) {
            // The stored index is only right if nothing was inserted before the footer meanwhile.
            // The size check avoids an out-of-range removal after the list shrank.
            if (getItems() != null && loadingPosition < getItems().size()) {
                // loadingPosition is an int, so this is List.remove(int index), not removal by
                // value.
                getItems().remove(loadingPosition);
                notifyItemRemoved(loadingPosition);
            }
            // The flag clears even if nothing was removed, so a new footer can be added.
            loadingAdded = false;
        }
    }

    //**********************************************************************************************
    // Public class methods: Additional items-by-key management
    //**********************************************************************************************

    public final void putItemByKey(String key, I item) {
        // The key map is separate from getItems(); changes here never notify the adapter.
        itemsByKey.put(key, item);
    }

    public final boolean containsKey(String key) {
        return itemsByKey.containsKey(key);
    }

    public final void removeItemByKey(String key) {
        itemsByKey.remove(key);
    }

    public final List<String> getKeys() {
        // Returns a copy, so callers may iterate it while keys are removed.
        return new ArrayList<>(itemsByKey.keySet());
    }

    //**********************************************************************************************
    // RecyclerView.Adapter implementation
    //**********************************************************************************************

    @Override
    public int getItemCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match onCreateViewHolder: 1 creates the loading holder, 0 an item holder.
        return isLoadingPosition(position) ? 1 : 0;
    }

    //**********************************************************************************************
    // Public class methods: Conventions
    //**********************************************************************************************

    /**
     * Clears complete list, keeps adapter instance and redraws the {@link RecyclerView}
     */
    public final void clearItems() {
        if (getItems() != null) {
            getItems().clear();
            // The footer was cleared with the list, so the flag is reset to allow a new one.
            loadingAdded = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the completely visible items and some surrounding ones if the layout manager is of
     * type {@link LinearLayoutManager}
     *
     * @see RecyclerView.Adapter#notifyItemRangeChanged(int, int)
     */
    public final synchronized void refreshVisibleItems() {
        // Does nothing unless layoutManager was set to a LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            new StringBuilder("BasePaginationAdapter: LinearLayoutManager=").append(linearManager);
            final int first = linearManager.findFirstCompletelyVisibleItemPosition();
            final int last = linearManager.findLastCompletelyVisibleItemPosition();
            // NO_POSITION means no item is completely visible, e.g. an empty list or a single row
            // taller than the view.
            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                // cache 3 items on each side of the visible range
                int start = first - 3;
                if (start <= 0) {
                    start = 0;
                }
                // E.g. first 5, last 9: start 2, count 5 + 6 = 11, covering positions 2 to 12.
                // Near the top the start is clamped to 0 but the count stays the same.
                int count = (last - first + 1) + 2 * 3;
                new StringBuilder("BasePaginationAdapter: notifyItemRangeChanged{\nfirst=").append(first)
                      .append(",\nlast=").append(last).append(",\nstart=").append(start)
                      .append(",\nITEM_CACHING_OFFSET=3,\ncount=").append(count).append("}");
                notifyItemRangeChanged(start, count);
            }
        }
    }

    /**
     * Invalidates the item at position 'pos' if it is not visible on the screen
     *
     * @param pos The position of the {@link RecyclerView} to be invalidated (if not visible)
     */
    public final void refreshItemIfOffscreen(final int pos) {
        // Uses partially visible bounds, so any row even slightly on screen is left alone.
        // Offscreen rows are marked changed and rebind when next shown.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            if (pos < ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() ||
                  pos > ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()) {
                notifyItemChanged(pos);
            }
        }
    }
}
