package com.ixtatia.mbfa.android.ui.common.pagination;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;

/**
 * Forwards taps to the listener with the adapter position, which can be RecyclerView.NO_POSITION
 * while the item is being removed or laid out.
 */
public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
      View.OnLongClickListener {

    /** Listening object for this view holder (will be set after an instance was created) */
    public DebouncedClickListener listener;

    /**
     * Long clicks use the same onItemClick as taps, so the listener cannot tell them apart.
     */
    public boolean longClickEnabled;

    //**********************************************************************************************
    // Constructor
    //**********************************************************************************************

    /**
     * @param itemView The {@link View} to be used in this view holder
     */
    public ClickableViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    //**********************************************************************************************
    // View.OnClickListener implementation
    //**********************************************************************************************

    /**
     * Callback for on-click events <p> Forwards the click and the adapter position to the
     * listener if one is set
     *
     * @param view The {@link View} the event is reported from
     */
    @Override
    public void onClick(final View view) {
        if (listener != null) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickEnabled && listener != null) {
            listener.onItemClick(view, getAdapterPosition());

            // Consuming the event only when handled lets an unhandled long press fall through to
            // other handling.
            return true;
        }

        return false;
    }
}
