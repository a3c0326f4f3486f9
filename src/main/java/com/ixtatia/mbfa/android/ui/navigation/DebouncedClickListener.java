package com.ixtatia.mbfa.android.ui.navigation;

import android.view.View;

/**
 * Calls onItemClick at most once per debounce window. Clicks that arrive through onClick always
 * report position -1.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

   /**
    * Package-visible so that the reset runnable, which gets this listener, can clear the flag.
    */
   boolean clickInProgress = false;


   @Override
   public void onClick(View view) {
      // further clicks are ignored until the flag is reset 100 ms later
      if(!this.clickInProgress) {
         this.clickInProgress = true;
         this.onItemClick(view, -1);
         ClickResetRunnable reset = new ClickResetRunnable(this);
         view.postDelayed(reset, 100L);
      }
   }

   public abstract void onItemClick(View view, int position);

}
