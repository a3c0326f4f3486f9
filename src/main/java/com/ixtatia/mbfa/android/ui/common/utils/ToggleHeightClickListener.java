/*
 * Click handler that toggles a target view's height and ties scrolling to the new state. When the
 * view expands, the clicked view is marked activated, the scroll view is locked and scrolled
 * toward the target. When it collapses, both are reversed.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.view.View;

import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;

final class ToggleHeightClickListener implements View.OnClickListener {
     final Activity activity;
     final View targetView;
     final int dimenRes;
     final View clickedView;
     final LockableScrollView scrollView;

     ToggleHeightClickListener(Activity activity1, View targetView1, int dimenRes1, View clickedView1, LockableScrollView scrollView1) {
         activity = activity1;
         targetView = targetView1;
         dimenRes = dimenRes1;
         clickedView = clickedView1;
         scrollView = scrollView1;
    }

     @Override
     public final void onClick(View view) {
         // True means the view is expanding; the height animation runs on after this returns, so
         // the smooth scroll starts alongside it.
         final boolean viewToggled = CollapsibleViewUtils.toggleViewHeight(activity, targetView, dimenRes);

        if (viewToggled) {
            clickedView.setActivated(true);
            scrollView.scrollEnabled = false;
            scrollView.smoothScrollTo(0, ScrollUtils.offsetWithin(scrollView, targetView, false));
         } else {
             clickedView.setActivated(false);
             scrollView.scrollEnabled = true;
        }
    }
}
