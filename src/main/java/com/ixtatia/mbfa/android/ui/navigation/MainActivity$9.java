/*
 * Runnable that calls MainActivity.access$8100 on its activity and then refreshes the content
 * through updateContent, skipping the refresh while the activity's paused flag is set.
 */
package com.ixtatia.mbfa.android.ui.navigation;

final class MainActivity$9 implements Runnable {

   final MainActivity activity;

   MainActivity$9(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MainActivity.access$8100(this.activity);
      if(!this.activity.paused) {
         this.activity.updateContent();
      }

   }
}
