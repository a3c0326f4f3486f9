package com.ixtatia.mbfa.android.ui.common.pagination;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.view.MBFARoundProgressBarView;

/**
 * Base class for {@link RecyclerView.ViewHolder} sub classes
 */
public abstract class BaseViewHolder extends ClickableViewHolder implements ProgressBarHolder {

    /**
     * Flag is set if {@link MBFARoundProgressBarView} is enabled for the given view
     */
    private final boolean hasProgressBar;

    /**
     * Optional implementation of a {@link MBFARoundProgressBarView} view
     * <p>
     * The {@link MBFARoundProgressBarView} is set when we want to use it as "loading" indicator in
     * an item of our {@link RecyclerView} adapters
     * </p>
     */
    private MBFARoundProgressBarView progressBar;

    //**********************************************************************************************
    // Constructor
    //**********************************************************************************************

    /**
     * @param itemView The {@link View} to be used in this view holder
     * @param hasProgressBar {@code true} if the given view uses a
     * {@link MBFARoundProgressBarView}
     */
    public BaseViewHolder(View itemView, boolean hasProgressBar) {
        // The superclass registers this holder as the item view's click listener, so onClick below
        // receives item taps.
        super(itemView);

        // progressBar stays null when hasProgressBar is false; otherwise the layout needs a view
        // with id progressbar.
        if ((this.hasProgressBar = hasProgressBar)) {
            progressBar = (MBFARoundProgressBarView) itemView.findViewById(R.id.progressbar);
        }
    }

    //**********************************************************************************************
    // ProgressBarHolder implementation
    //**********************************************************************************************

    @Override
    public final MBFARoundProgressBarView getProgressBar() {
        return progressBar;
    }

    //**********************************************************************************************
    // View.OnClickListener implementation
    //**********************************************************************************************

    /**
     * Callback for on-click events <p> Will only call the parent implementation if we have no
     * implementation of a {@link MBFARoundProgressBarView}
     *
     * @param view The {@link View} the event is reported from
     */
    @Override
    public void onClick(final View view) {
        // Holders built with a progress bar never forward taps, so loading rows cannot be clicked.
        // This depends only on the constructor flag.
        if (!hasProgressBar) {
            // disable click for items with progress bar
            super.onClick(view);
        }
    }
}
