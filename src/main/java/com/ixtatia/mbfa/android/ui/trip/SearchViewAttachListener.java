package com.ixtatia.mbfa.android.ui.trip;

import android.view.Menu;
import android.view.View;

import com.ixtatia.mbfa.android.R;

/**
 * Shows the tabs and the date range while the search view is open; once it is closed the list shows all trips
 * again.
 */
final class SearchViewAttachListener implements View.OnAttachStateChangeListener {
    final TripListFragment fragment;
    final Menu menu;

    SearchViewAttachListener(TripListFragment fragment, Menu menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        fragment.showSearchMenu(menu);
    }

    /**
     * When the fragment is detached, nothing is reset.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Hides the tabs, shows the standard menu group and drops the search query.
        fragment.getActivity().findViewById(R.id.incl_tabhost).setVisibility(View.GONE);
        menu.setGroupVisible(R.id.menu_group_standard, true);
        fragment.searchQuery = null;
        // The list is cleared, drawerSelected is reset and setupListeners reloads all trips.
        fragment.adapter.clearItems();
        fragment.drawerSelected = false;
        fragment.setupListeners();
    }
}
