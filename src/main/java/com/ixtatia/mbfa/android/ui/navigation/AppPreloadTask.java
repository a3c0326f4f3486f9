/*
 * Loads app data off the main thread while the splash screen shows, then schedules the move to the
 * start screen. doInBackground initializes the preload service and asks the navigation service for
 * the start activity class. onPostExecute runs on the main thread, wraps that class in a
 * StartActivityRunnable and posts it with a delay.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.ixtatia.mbfa.android.R;

final class AppPreloadTask extends AsyncTask<Void, Void, Class<?>> {

   final SplashActivity activity;

   final long startUptime;

   AppPreloadTask(SplashActivity activity, long startUptime) {
      this.activity = activity;
      this.startUptime = startUptime;
   }

   @Override
   protected final Class<?> doInBackground(Void ... params) {
      this.activity.preloadService.initialize(this.activity);
      Class<?> startClass = this.activity.navigationService.getStartActivityClass();
      return startClass;
   }

   @Override
   protected final void onPostExecute(Class<?> startClass) {
      // Stored on the activity before it is posted, so SplashActivity.onPause can remove exactly
      // this runnable from the handler.
      activity.pendingRunnable = new StartActivityRunnable(this, startClass);
      // keeps the splash screen visible for at least the configured duration
      long delay = startUptime + (long)this.activity.getResources().getInteger(R.integer.splashDurationMs) - SystemClock.uptimeMillis();
      // For example, with a 2000 ms duration and a preload that took 500 ms, the delay is 1500 ms.
      // If the preload took 2500 ms the delay is -500 ms and the runnable runs as soon as
      // possible.
      this.activity.handler.postDelayed(this.activity.pendingRunnable, delay);
   }
}
