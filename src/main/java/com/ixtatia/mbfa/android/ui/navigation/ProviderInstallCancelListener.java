/*
 * Runs when the Google Play Services resolution dialog opened in onProviderInstallFailed is
 * canceled. It replaces that dialog with the app's own error dialog, whose confirmation finishes
 * the splash activity.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.content.DialogInterface;

final class ProviderInstallCancelListener implements DialogInterface.OnCancelListener {

   final SplashActivity activity;

   ProviderInstallCancelListener(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showPlayServicesError();
   }
}
