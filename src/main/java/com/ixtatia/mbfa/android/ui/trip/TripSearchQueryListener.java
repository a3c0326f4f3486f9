/*
 * Reruns the trip search on every text change as well as on submit: each call stores the text as
 * the fragment's searchQuery, empties the adapter and hands the text to
 * TripListFragment.access$8700.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.support.v7.widget.SearchView;

/**
 * Searches the trips for the text entered in the search view.
 */
final class TripSearchQueryListener implements SearchView.OnQueryTextListener {
    final TripListFragment fragment;

    TripSearchQueryListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true marks the change as handled by this listener.
        search(newText);
        return true;
    }

    private void search(String query) {
        fragment.searchQuery = query;
        fragment.adapter.clearItems();
        TripListFragment.access$8700(fragment, query);
    }
}
