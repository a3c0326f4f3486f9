/*
 * Click listener that passes its fragment and the fixed BREAKDOWN_NUMBERS_FRAGMENT action to
 * BreakdownContentFragment.access$6700 on every click, whichever view was clicked.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.view.View;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;

/**
 * Navigates to the breakdown numbers screen.
 */
final class BreakdownNumbersClickListener implements View.OnClickListener {

    /**
     * Fragment handed along with the action; held for the listener's lifetime.
     */
    final BreakdownContentFragment fragment;

    BreakdownNumbersClickListener(final BreakdownContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        BreakdownContentFragment.access$6700(fragment, Action.BREAKDOWN_NUMBERS_FRAGMENT);
    }

}
