package com.ixtatia.mbfa.android.ui.common.utils;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls a ScrollView to one of the views inside it.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** Scrolls smoothly so that the view is at the top of the scroll view. */
    public static void scrollToView(ScrollView scrollView, View view) {
        scrollView.smoothScrollTo(0, offsetWithin(scrollView, view, false));
    }

    /**
     * @param bottom true for the offset at which the view's bottom edge is at the bottom of the scroll view,
     *               false for the offset at which its top edge is at the top
     * @return the scroll offset of the view inside the scroll view
     */
    public static int offsetWithin(ScrollView scrollView, View view, boolean bottom) {
        int top = 0;
        View current = view;
        while (current != null && current != scrollView) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        if (bottom) {
            return Math.max(0, top + view.getHeight() - scrollView.getHeight());
        }
        return top;
    }
}
