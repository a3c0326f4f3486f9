package com.ixtatia.mbfa.android.ui.navigation;

import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class SplashActivity$1 extends DialogCallback {

   final SplashActivity activity;

   SplashActivity$1(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirmed() {
      this.activity.finish();
   }
}
