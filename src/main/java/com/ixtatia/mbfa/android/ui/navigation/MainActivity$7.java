package com.ixtatia.mbfa.android.ui.navigation;

import android.view.View;

final class MainActivity$7 extends DebouncedClickListener {

   final MainActivity activity;

   final boolean animated;

   MainActivity$7(MainActivity activity, boolean animated) {
      this.activity = activity;
      this.animated = animated;
   }

   @Override
   public final void onItemClick(View view, int position) {
      this.activity.pendingIconAction = new MainActivity$7$1(this, position);
      this.activity.handler.postDelayed(this.activity.pendingIconAction, 300L);
      this.activity.refresh();
   }
}
