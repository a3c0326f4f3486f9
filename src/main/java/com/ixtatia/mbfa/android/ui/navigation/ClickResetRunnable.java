/*
 * Clears the clickInProgress flag of its DebouncedClickListener. onClick posts this runnable 100
 * ms after a handled click, so the next click is accepted again.
 */
package com.ixtatia.mbfa.android.ui.navigation;

final class ClickResetRunnable implements Runnable {

   final DebouncedClickListener owner;


   ClickResetRunnable(DebouncedClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.clickInProgress = false;
   }
}
