/*
 * Pairs a titled fragment with the string resource id for its title.
 */
package com.ixtatia.mbfa.android.ui.testdata;

public final class FragmentEntry {
    TitledFragment fragment;
    int titleResId;

    public FragmentEntry(TitledFragment fragment, int titleResId) {
        this.fragment = fragment;
        this.titleResId = titleResId;
    }
}
