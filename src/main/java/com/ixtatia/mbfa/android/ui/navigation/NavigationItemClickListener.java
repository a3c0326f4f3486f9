/*
 * Handles a debounced drawer click. It stores a new OpenNavigationItemRunnable on the activity as
 * pendingIconAction, posts it 300 ms later on the activity's handler, and refreshes the activity
 * at once. DebouncedClickListener.onClick always passes position -1 here.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.view.View;

final class NavigationItemClickListener extends DebouncedClickListener {

   final MainActivity activity;

   final boolean animated;

   NavigationItemClickListener(MainActivity activity, boolean animated) {
      this.activity = activity;
      this.animated = animated;
   }

   @Override
   public final void onItemClick(View view, int position) {
      this.activity.pendingIconAction = new OpenNavigationItemRunnable(this, position);
      this.activity.handler.postDelayed(this.activity.pendingIconAction, 300L);
      this.activity.refresh();
   }
}
