/*
 * Opens the start screen chosen by AppPreloadTask once the splash delay has passed. It reads the
 * splash activity's settings and pause flag through the task, and does nothing when no start class
 * was found.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.content.Intent;

import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;

final class StartActivityRunnable implements Runnable {

   final AppPreloadTask task;
   final Class startClass;


   StartActivityRunnable(AppPreloadTask task, Class startClass) {
      this.task = task;
      this.startClass = startClass;
   }

   @Override
   public final void run() {
      Class target = this.startClass;
      if(target != null) {
         // With multiple app starts enabled, the screen opens with a slide transition, and this
         // path ignores whether the splash is paused.
         if(task.activity.settings.isMultipleAppStartsEnabled()) {
            TransitionUtils.startActivityWithSlide(this.task.activity, this.startClass, false);
            return;
         }

         // Otherwise a plain intent is used, and only while the splash activity is not paused.
         if(!task.activity.paused2) {
            StringBuilder logMessage = (new StringBuilder("app start with startClass=")).append(this.startClass);
            Intent intent = new Intent(this.task.activity, this.startClass);
            this.task.activity.startActivity(intent);
         }
      }

   }
}
