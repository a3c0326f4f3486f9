package com.ixtatia.mbfa.android.ui.navigation;

final class DebouncedClickListener$1 implements Runnable {

   final DebouncedClickListener owner;


   DebouncedClickListener$1(DebouncedClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.clickInProgress = false;
   }
}
