package com.ixtatia.mbfa.android.ui.common.search;

/**
 * Interface for delivering the "onQueryChanged" event that is debounced (via
 * {@link DebouncedTextWatcher}) to avoid too many querying actions
 */
public interface SearchListener {

    /**
     * Callback that returns the search text to update the results
     *
     * @param searchText The new text to be used for filtering the current list
     */
    void onQueryChanged(final String searchText);
}
