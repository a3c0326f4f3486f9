/*
 * Runs the drawer click at a stored position. The listener's animated flag picks the list: the
 * header's adapter when set, the main adapter otherwise. The item's action then opens through the
 * activity's NavigationManager.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;

/**
 * Opens the item that was clicked in the drawer: of the vehicle list or of the main navigation.
 */
final class OpenNavigationItemRunnable implements Runnable {

   final NavigationItemClickListener listener;

   final int position;

   OpenNavigationItemRunnable(NavigationItemClickListener listener, int position) {
      this.listener = listener;
      this.position = position;
   }

   @Override
   public final void run() {
      NavigationManager navigationManager = this.listener.activity.navigationManager;
      NavigationItemVO item;
      if(this.listener.animated) {
         item = navigationManager.header.adapter.getItem(this.position);
      } else {
         item = navigationManager.adapter.getItem(this.position);
      }

      // A null item or a disabled one leads to no navigation.
      if(item != null && item.enabled) {
         navigationManager.navigateToAction(item.action, null, true, false, false);
      }
   }
}
