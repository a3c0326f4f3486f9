package com.ixtatia.mbfa.android.ui.common.pagination;

import com.ixtatia.mbfa.android.ui.common.view.MBFARoundProgressBarView;

/**
 * Lets PaginationAdapter restart a holder's loading animation without knowing its concrete type.
 */
public interface ProgressBarHolder {

    /**
     * Gets the progress bar view from this element implementing the {@link ProgressBarHolder}
     * interface
     *
     * @return The progress bar or {@code null}
     */
    MBFARoundProgressBarView getProgressBar();
}
