/*
 * Click listener that passes its fragment's navigationAction field to
 * BreakdownContentFragment.access$6700, reading the field at click time, so later changes to it
 * take effect.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.view.View;

/**
 * Navigates to the fragment's configured navigation action.
 */
final class NavigationActionClickListener implements View.OnClickListener {

    final BreakdownContentFragment fragment;

    NavigationActionClickListener(final BreakdownContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        BreakdownContentFragment.access$6700(fragment, fragment.navigationAction);
    }

}
