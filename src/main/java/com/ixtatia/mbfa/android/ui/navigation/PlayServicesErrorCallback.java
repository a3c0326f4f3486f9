/*
 * Finishes the splash activity when the user confirms the error dialog built by
 * SplashActivity.showPlayServicesError.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class PlayServicesErrorCallback extends DialogCallback {

   final SplashActivity activity;

   PlayServicesErrorCallback(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirmed() {
      this.activity.finish();
   }
}
