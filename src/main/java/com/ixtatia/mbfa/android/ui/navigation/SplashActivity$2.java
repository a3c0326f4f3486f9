package com.ixtatia.mbfa.android.ui.navigation;

import android.content.DialogInterface;

final class SplashActivity$2 implements DialogInterface.OnCancelListener {

   final SplashActivity activity;

   SplashActivity$2(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showPlayServicesError();
   }
}
