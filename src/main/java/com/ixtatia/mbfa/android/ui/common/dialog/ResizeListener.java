package com.ixtatia.mbfa.android.ui.common.dialog;

/**
 * Interface for reporting a new dialog size
 */
public interface ResizeListener {

    /**
     * Called with the new size of the dialog
     *
     * @param dialogWidth The new dialog width
     * @param dialogHeight The new dialog height
     */
    void onResize(final int dialogWidth, final int dialogHeight);
}
