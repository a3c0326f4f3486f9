/*
 * One-shot pre-draw hook that scrolls the overview to the saved scrollPosition before the frame is
 * drawn. It then unregisters itself, so later draws leave the user's scrolling alone. Returning
 * true lets the frame proceed.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.view.ViewTreeObserver;

final class ScrollRestoreListener implements ViewTreeObserver.OnPreDrawListener
{
    final TestDataMainFragment outer;

    ScrollRestoreListener(TestDataMainFragment testdatamainfragment)
    {
        outer = testdatamainfragment;
    }

    @Override
    public final boolean onPreDraw()
    {
        outer.scrollView.scrollTo(0, outer.scrollPosition);
        android.view.ViewTreeObserver viewtreeobserver = outer.scrollView.getViewTreeObserver();
        viewtreeobserver.removeOnPreDrawListener(this);
        return true;
    }
}
