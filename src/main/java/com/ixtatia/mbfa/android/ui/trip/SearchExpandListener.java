/*
 * Mirrors the search menu item's expand and collapse into the fragment's searchVisible flag;
 * returning true from both callbacks lets the item expand and collapse.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Keeps whether the search is open.
 */
final class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final TripListFragment fragment;

    SearchExpandListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        fragment.searchVisible = true;
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.searchVisible = false;
        return true;
    }
}
